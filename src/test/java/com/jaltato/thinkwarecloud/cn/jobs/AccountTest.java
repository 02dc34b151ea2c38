/*
 * Robolectric tests for the account flows: sign up with e-mail confirmation, sign in, find and
 * change the password, sign out and withdraw, plus the toasts each failure shows. Each test starts
 * AppHost, seeds accounts with AppHost.cloud.addAccount, opens MainActivity through mainScreen,
 * and reaches LoginActivity through the More tab header. Results are checked on three sides: the
 * latest toast, AppHost.cloud's accounts, mails and sessions, and the session and login that
 * RuntimeEnv stores on the device. The helpers chain in a fixed order: openLogin leads to
 * loginFrom, then signIn, and next waits for a started activity before following it.
 */
package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.ChangePasswordActivty;
import com.jaltato.thinkwarecloud.cn.activity.ConfirmEmailActivity;
import com.jaltato.thinkwarecloud.cn.activity.FindPassActivity;
import com.jaltato.thinkwarecloud.cn.activity.LoginActivity;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.activity.RegistInActivity;
import com.jaltato.thinkwarecloud.cn.activity.RequestEmailActivity;
import com.jaltato.thinkwarecloud.cn.activity.WithDrawalActivity;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.database.DatabaseManager;
import com.jaltato.thinkwarecloud.cn.fragment.ManageAccountFrag;
import com.jaltato.thinkwarecloud.cn.util.SecurityKeyGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** Jobs 2 to 7: sign up, sign in, find and change the password, sign out, withdraw; and the errors they report. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Neither account exists until a test adds it, which findPasswordReportsAnUnknownEmail relies
	 * on.
	 */
	private static final String ANN = "ann@mail.example";
	private static final String BEN = "ben@mail.example";

	/**
	 * The Robolectric application, used for string lookups, the started-activity queue and the
	 * app's singletons.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.startStandIns();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		AppHost.stopStandIns();
	}

	@Test
	public void signUpThenResendTheConfirmationAndSignInOnceConfirmed() throws Exception {
		LoginActivity login = openLogin(mainScreen());
		login.findViewById(R.id.regi_in_btn).performClick();
		RegistInActivity regist = (RegistInActivity) AppHost.follow(login);
		fillSignUp(regist, ANN, "Ann", "secret123");
		ViewGroup terms = regist.findViewById(R.id.register_terms_layout);
		// Terms rows are ticked only after their text appears, because tickAll ticks only the rows
		// that exist when it runs.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(terms).contains("Privacy Policy"), 10000));
		tickAll(terms);
		regist.findViewById(R.id.btn_register).performClick();
		ConfirmEmailActivity confirm = (ConfirmEmailActivity) next(regist);
		assertEquals(ANN, text(confirm, R.id.confirm_email));
		assertFalse(AppHost.cloud.isConfirmed(ANN));
		// Registering leaves the account unconfirmed and sends one mail.
		assertEquals(1, AppHost.cloud.mails(ANN).size());

		confirm.findViewById(R.id.login_text).performClick();
		login = loginFrom(confirm);
		signIn(login, ANN, "secret123");
		// Signing in to the unconfirmed account opens the resend screen instead of finishing
		// sign-in.
		RequestEmailActivity request = (RequestEmailActivity) next(login);
		((EditText) request.findViewById(R.id.find_password_email)).setText(ANN);
		request.findViewById(R.id.request_email).performClick();
		confirm = (ConfirmEmailActivity) next(request);
		List<String> mails = AppHost.cloud.mails(ANN);
		assertEquals(2, mails.size());
		String link = mails.get(1).substring(mails.get(1).indexOf("http://"));
		try (InputStream page = new URL(link).openStream()) {
			page.readAllBytes();
		}
		assertTrue(AppHost.cloud.isConfirmed(ANN));

		confirm.findViewById(R.id.login_text).performClick();
		LoginActivity confirmed = loginFrom(confirm);
		signIn(confirmed, ANN, "secret123");
		assertTrue(AppHost.waitFor(confirmed::isFinishing, 10000));
		// The session id stored on the device belongs to this e-mail in the cloud.
		assertEquals(ANN, AppHost.cloud.sessionEmail(session()));
	}

	@Test
	public void signUpRefusesUntickedTermsAndAnEmailThatIsAlreadyRegistered() {
		AppHost.cloud.addAccount(BEN, "benpass12", "Ben", true);
		LoginActivity login = openLogin(mainScreen());
		login.findViewById(R.id.regi_in_btn).performClick();
		RegistInActivity regist = (RegistInActivity) AppHost.follow(login);
		ViewGroup terms = regist.findViewById(R.id.register_terms_layout);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(terms).contains("Terms of Service"), 10000));
		fillSignUp(regist, ANN, "Ann", "secret123");
		regist.findViewById(R.id.btn_register).performClick();
		// The terms toast is read after a fixed idle rather than polled.
		AppHost.idleFor(500);
		assertEquals(app.getString(R.string.event_terms_service), ShadowToast.getTextOfLatestToast());
		// No account was created, so the cloud has no password for it.
		assertNull(AppHost.cloud.password(ANN));

		tickAll(terms);
		fillSignUp(regist, BEN, "Ben", "other1234");
		regist.findViewById(R.id.btn_register).performClick();
		// The duplicate e-mail is refused: the screen stays open and the first account's password
		// is unchanged.
		assertTrue(AppHost.waitFor(() -> app.getString(R.string.event_email_duplicate).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(regist.isFinishing());
		assertEquals("benpass12", AppHost.cloud.password(BEN));
	}

	@Test
	public void signInWithOneAccountThenWithAnother() {
		AppHost.cloud.addAccount(ANN, "annpass12", "Ann", true);
		AppHost.cloud.addAccount(BEN, "benpass12", "Ben", true);
		MainActivity main = mainScreen();
		signInAsAnn(main);
		assertEquals(ANN, text(main, R.id.list_item_header_title));
		assertEquals(ANN, AppHost.cloud.sessionEmail(session()));

		signOut(main);
		LoginActivity login = openLogin(main);
		signIn(login, BEN, "benpass12");
		assertTrue(AppHost.waitFor(login::isFinishing, 10000));
		AppHost.returnTo(main);
		assertEquals(BEN, text(main, R.id.list_item_header_title));
		assertEquals(BEN, AppHost.cloud.sessionEmail(session()));
		// The key generator's e-mail follows the second sign-in as well.
		assertEquals(BEN, SecurityKeyGenerator.getInstance(app).getEmail());
	}

	@Test
	public void signInReportsAnEmptyFieldAndAWrongPassword() {
		AppHost.cloud.addAccount(ANN, "annpass12", "Ann", true);
		LoginActivity login = openLogin(mainScreen());
		signIn(login, ANN, "");
		// The empty-password toast is read right after signIn's 50 ms idle, without waiting.
		assertEquals(app.getString(R.string.event_password_input), ShadowToast.getTextOfLatestToast());
		signIn(login, ANN, "wrongpass1");
		assertTrue(AppHost.waitFor(() -> app.getString(R.string.event_email_password_input).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(login.isFinishing());
		// A failed sign-in leaves the stored session id empty.
		assertEquals("", session());
	}

	@Test
	public void findPasswordMailsANewPasswordThatSignsIn() {
		AppHost.cloud.addAccount(ANN, "annpass12", "Ann", true);
		MainActivity main = mainScreen();
		LoginActivity login = openLogin(main);
		login.findViewById(R.id.find_password_text).performClick();
		FindPassActivity find = (FindPassActivity) AppHost.follow(login);
		((EditText) find.findViewById(R.id.find_password_email)).setText(ANN);
		find.findViewById(R.id.find_password_btn).performClick();
		assertTrue(AppHost.waitFor(find::isFinishing, 10000));
		assertEquals(app.getString(R.string.confirm_email_guide_text1), ShadowToast.getTextOfLatestToast());
		// The greedy ".*: " removes everything up to the last ": " in the first line, so a mail
		// "a: b: c" yields "c". That remainder must equal the cloud's new password.
		String mailed = AppHost.cloud.mails(ANN).get(0).replaceFirst(".*: ", "");
		assertEquals(AppHost.cloud.password(ANN), mailed);

		AppHost.returnTo(main);
		login = openLogin(main);
		signIn(login, ANN, mailed);
		assertTrue(AppHost.waitFor(login::isFinishing, 10000));
		assertEquals(ANN, AppHost.cloud.sessionEmail(session()));
	}

	@Test
	public void findPasswordReportsAnUnknownEmail() {
		LoginActivity login = openLogin(mainScreen());
		login.findViewById(R.id.find_password_text).performClick();
		FindPassActivity find = (FindPassActivity) AppHost.follow(login);
		((EditText) find.findViewById(R.id.find_password_email)).setText(BEN);
		find.findViewById(R.id.find_password_btn).performClick();
		// For an e-mail with no account, the error toast shows and the screen stays open.
		assertTrue(AppHost.waitFor(() -> app.getString(R.string.event_non_identity_email).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(find.isFinishing());
	}

	@Test
	public void changePasswordSoTheNewOneSignsInAndTheOldOneDoesNot() {
		AppHost.cloud.addAccount(ANN, "annpass12", "Ann", true);
		MainActivity main = mainScreen();
		signInAsAnn(main);
		ManageAccountFrag manage = manageAccount(main);
		assertTrue(AppHost.tapRow(manage.getView().findViewById(R.id.frag_list_button_listview), app.getString(R.string.common_change_password)));
		// Changing the password first asks for sign-in again, and only then opens the change
		// screen.
		LoginActivity login = loginFrom(main);
		signIn(login, ANN, "annpass12");
		ChangePasswordActivty change = (ChangePasswordActivty) next(login);
		((EditText) change.findViewById(R.id.change_password)).setText("newpass123");
		((EditText) change.findViewById(R.id.change_password_confirm)).setText("newpass123");
		change.findViewById(R.id.change_password_save).performClick();
		assertTrue(AppHost.waitFor(change::isFinishing, 10000));
		assertEquals(app.getString(R.string.event_password_changed), ShadowToast.getTextOfLatestToast());
		assertEquals("newpass123", AppHost.cloud.password(ANN));

		AppHost.returnTo(main);
		signOut(main);
		login = openLogin(main);
		signIn(login, ANN, "annpass12");
		// After the change, the old password gets the wrong-password toast, and the new one signs
		// in.
		assertTrue(AppHost.waitFor(() -> app.getString(R.string.event_email_password_input).equals(ShadowToast.getTextOfLatestToast()), 10000));
		signIn(login, ANN, "newpass123");
		assertTrue(AppHost.waitFor(login::isFinishing, 10000));
		assertEquals(ANN, AppHost.cloud.sessionEmail(session()));
	}

	@Test
	public void signOutClearsTheStoredLoginAndTheAlertsAndEndsTheSession() {
		AppHost.cloud.addAccount(ANN, "annpass12", "Ann", true);
		MainActivity main = mainScreen();
		signInAsAnn(main);
		String sid = session();
		// A geofence push fills the local table that requestDataBase(500, null) reads, so the
		// sign-out below can be seen emptying it.
		PushManager.deliver(app, "{\"type\":\"01\",\"blackbox_uuid\":\"DASHCAM-UUID-0001\",\"message\":\"The car left a geofence.\"}");
		AppHost.idleFor(50);
		assertFalse(DatabaseManager.getSingleton(app).requestDataBase(500, null).isEmpty());
		signOut(main);
		assertTrue(DatabaseManager.getSingleton(app).requestDataBase(500, null).isEmpty());
		// The old session id no longer maps to an e-mail in the cloud, and the device has cleared
		// its session, stored e-mail, password and push.
		assertNull(AppHost.cloud.sessionEmail(sid));
		assertEquals("", session());
		assertEquals("", RuntimeEnv.getInstance(app).getEmailId());
		assertEquals("", RuntimeEnv.getInstance(app).getEmailPasswrod());
		assertFalse(PushManager.isPushEnabled(app));
		assertEquals(app.getString(R.string.common_empty_account), text(main, R.id.list_item_header_title));
	}

	@Test
	public void aSignOutThatCannotReachTheCloudClearsTheSpinnerAndKeepsTheAccount() {
		AppHost.cloud.addAccount(ANN, "annpass12", "Ann", true);
		MainActivity main = mainScreen();
		signInAsAnn(main);
		ManageAccountFrag manage = manageAccount(main);
		// The cloud is stopped before the sign-out tap, so the sign-out request cannot reach it.
		AppHost.cloud.stop();
		manage.getView().findViewById(R.id.frag_list_button_button).performClick();
		assertTrue(AppHost.waitFor(() -> main.getString(R.string.network_error_noti).equals(ShadowToast.getTextOfLatestToast()), 10000));
		AppHost.idleFor(100);
		// After the toast and a 100 ms idle, no ProgressDialog is still showing.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
		// The failed sign-out keeps the session.
		assertFalse(session().isEmpty());
	}

	@Test
	public void withdrawDeletesTheAccountFromTheCloud() {
		AppHost.cloud.addAccount(ANN, "annpass12", "Ann", true);
		MainActivity main = mainScreen();
		signInAsAnn(main);
		ManageAccountFrag manage = manageAccount(main);
		assertTrue(AppHost.tapRow(manage.getView().findViewById(R.id.frag_list_button_listview), app.getString(R.string.str_withdrawal)));
		LoginActivity login = loginFrom(main);
		signIn(login, ANN, "annpass12");
		WithDrawalActivity withdraw = (WithDrawalActivity) next(login);
		withdraw.findViewById(R.id.withdrawal_btn).performClick();
		// Withdrawal is confirmed with the popup's second button.
		AppHost.dialogWith(R.id.popup_btn_2).findViewById(R.id.popup_btn_2).performClick();
		assertTrue(AppHost.waitFor(withdraw::isFinishing, 10000));
		// The account is gone from the cloud and the device session is cleared. Back on main, the
		// header shows the empty-account text.
		assertNull(AppHost.cloud.password(ANN));
		assertEquals("", session());

		AppHost.returnTo(main);
		assertEquals(app.getString(R.string.common_empty_account), text(main, R.id.list_item_header_title));
	}

	/**
	 * MainActivity comes up with a popup that must be dismissed through its first button before
	 * the tabs respond.
	 */
	private MainActivity mainScreen() {
		MainActivity main = AppHost.launchToMain();
		assertNotNull(main);
		AppHost.dialogWith(R.id.popup_btn_1).findViewById(R.id.popup_btn_1).performClick();
		return main;
	}

	/** The More tab's account header, when signed out, opens the sign-in screen. */
	private LoginActivity openLogin(MainActivity main) {
		// After the More tab switch, a 100 ms idle comes before the header is tapped.
		main.findViewById(R.id.main_layout_menu_button_setting).performClick();
		AppHost.idleFor(100);
		((View) main.findViewById(R.id.list_item_header_title).getParent()).performClick();
		return loginFrom(main);
	}

	/** The sign-in screen that {@code from} opened; its buttons answer once it has bound them. */
	private static LoginActivity loginFrom(Activity from) {
		LoginActivity login = (LoginActivity) AppHost.follow(from);
		AppHost.idleFor(400);
		return login;
	}

	/**
	 * After sign-in, returnTo(main) brings main back so callers can read its refreshed header.
	 */
	private void signInAsAnn(MainActivity main) {
		LoginActivity login = openLogin(main);
		signIn(login, ANN, "annpass12");
		assertTrue(AppHost.waitFor(login::isFinishing, 10000));
		AppHost.returnTo(main);
	}

	/**
	 * A signed-in header opens ManageAccountFrag, while openLogin relies on a signed-out header
	 * opening sign-in. If the fragment is already on top, it is reused rather than opened twice.
	 */
	private ManageAccountFrag manageAccount(MainActivity main) {
		if (main.getTopFragment() instanceof ManageAccountFrag) {
			return (ManageAccountFrag) main.getTopFragment();
		}
		main.findViewById(R.id.main_layout_menu_button_setting).performClick();
		AppHost.idleFor(100);
		((View) main.findViewById(R.id.list_item_header_title).getParent()).performClick();
		AppHost.idleFor(100);
		return (ManageAccountFrag) main.getTopFragment();
	}

	private void signOut(MainActivity main) {
		ManageAccountFrag manage = manageAccount(main);
		manage.getView().findViewById(R.id.frag_list_button_button).performClick();
		// Sign-out counts as done only when the session is cleared and ManageAccountFrag has left
		// the top.
		assertTrue(AppHost.waitFor(() -> session().isEmpty() && !(main.getTopFragment() instanceof ManageAccountFrag), 10000));
		AppHost.returnTo(main);
	}

	/**
	 * No assertion here, because the empty-field and wrong-password tests call it expecting
	 * failure.
	 */
	private static void signIn(LoginActivity login, String email, String password) {
		((EditText) login.findViewById(R.id.login_id)).setText(email);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		AppHost.idleFor(50);
	}

	/**
	 * Rows without a checkbox are skipped. performClick toggles the checkbox, so a second call
	 * would untick the boxes again.
	 */
	private static void tickAll(ViewGroup terms) {
		for (int i = 0; i < terms.getChildCount(); i++) {
			View checkbox = terms.getChildAt(i).findViewById(R.id.regist_terms_checkbox);
			if (checkbox != null) {
				checkbox.performClick();
			}
		}
	}

	/**
	 * The same password goes into both password fields, so the only errors left to test are the
	 * terms and the e-mail.
	 */
	private static void fillSignUp(RegistInActivity regist, String email, String nickname, String password) {
		((EditText) regist.findViewById(R.id.regi_id)).setText(email);
		((EditText) regist.findViewById(R.id.regi_nickname)).setText(nickname);
		((EditText) regist.findViewById(R.id.regi_password)).setText(password);
		((EditText) regist.findViewById(R.id.regi_password_confirm)).setText(password);
	}

	/**
	 * peekNextStartedActivity leaves the intent queued for AppHost.follow, and the wait is needed
	 * because the screen is started only after the cloud answers.
	 */
	private Activity next(Activity from) {
		assertTrue(AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
		return AppHost.follow(from);
	}

	private String session() {
		// An empty string here means signed out, as the sign-out, failed sign-in and withdrawal
		// tests assert.
		return RuntimeEnv.getInstance(app).getSessionId();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
