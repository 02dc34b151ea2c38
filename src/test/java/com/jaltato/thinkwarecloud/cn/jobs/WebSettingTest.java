package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebView;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.fragment.BlackboxConnectFrag;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag;
import com.jaltato.thinkwarecloud.cn.fragment.WebSettingFragment;

import org.json.JSONException;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashcam settings through the settings page. Robolectric's WebView runs no JavaScript, so the test plays the page
 * (assets/index.html): it reads the scripts that the app loads and calls the "Dashcam" bridge as the page does, on a
 * bridge thread with its own looper as a device's WebView does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebSettingTest.PageShadow.class)
public class WebSettingTest {

	/** The phone's WebView, keeping every script the app loads into the page. */
	@Implements(WebView.class)
	public static class PageShadow extends ShadowWebView {
		/**
		 * Kept in load order, so argument() can search from the newest script.
		 */
		final List<String> scripts = new ArrayList<>();

		@Implementation
		protected void loadUrl(String url) {
			scripts.add(url);
			super.loadUrl(url);
		}
	}

	/**
	 * The same text is sent in user_noti and looked up in the dialog, so both must match.
	 */
	private static final String ERASED = "All files on the memory card will be erased.";

	private MainActivity main;
	private WebSettingFragment.AndroidBridge bridge;

	@Before
	public void setUp() throws Exception {
		AppHost.startStandIns();
	}

	@After
	public void tearDown() {
		AppHost.stopStandIns();
	}

	@Test
	public void changeResetFormatAndAdasResetThroughThePage() throws Exception {
		main = AppHost.mainScreenConnected();
		PageShadow page = openPage();
		// setLanguage is the last script of the loading; set_cfg and setParamLanguage come before
		// it.
		assertEquals("javascript:setLanguage('zh')", page.getLastLoadedUrl());
		// set_cfg carries the dashcam's setup bytes as hex, two characters per byte.
		byte[] cfg = hex(argument(page, "set_cfg"));
		assertArrayEquals(AppHost.dashcam.setupCfg(), cfg);
		assertEquals("[\"zh\",\"en\"]", argument(page, "setParamLanguage"));
		onBridge(bridge::language_set_complete);
		assertTrue(AppHost.waitFor(() -> page.getLastLoadedUrl().equals("javascript:generateSetting(0)"), 10000));

		// Voice guidance (offset 108): the list opens, "Off" is picked and the page sends its bytes back.
		onBridge(bridge::clickedList);
		// The page would send all bytes back with only this one changed.
		cfg[108] = 0;
		String changed = hex(cfg);
		onBridge(() -> bridge.get_cfg(changed));
		// The setting counts as applied only when the dashcam bytes, the parsed setting and the
		// connection's ready state all agree.
		assertTrue(AppHost.waitFor(() -> AppHost.dashcam.setupCfg()[108] == 0
				&& AmbaConnection.getInstance().getSetting().get_voice_ment() == 0 && AmbaConnection.getInstance().isReady(), 10000));
		assertEquals(main.getString(R.string.msg_config_applied), ShadowToast.getTextOfLatestToast());

		// Reset to defaults from the title bar, confirmed.
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.RIGHT_RIGHT).performClick();
		AppHost.dialogWith(main.getString(R.string.msg_config_reset_confirm)).findViewById(R.id.popup_btn_2).performClick();
		assertTrue(AppHost.waitFor(() -> main.getString(R.string.msg_reset_completed).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Reset must restore the dashcam's value and also push the new bytes to the page.
		assertEquals(1, AppHost.dashcam.setupCfg()[108]);
		assertEquals(1, hex(argument(page, "set_cfg"))[108]);

		// Format: the page asks, the user confirms, the page calls format().
		onBridge(() -> bridge.user_noti("Format memory card\t" + ERASED + "\t1\t0"));
		assertTrue(AppHost.waitFor(() -> AppHost.dialogWith(ERASED) != null, 10000));
		AppHost.dialogWith(ERASED).findViewById(R.id.popup_btn_2).performClick();
		// The script holds a backslash and a t, not a tab: response_user_noti_ok("1\t0").
		assertEquals("javascript:response_user_noti_ok(\"1\\t0\")", page.getLastLoadedUrl());
		onBridge(bridge::format);
		assertTrue(AppHost.waitFor(() -> main.getString(R.string.msg_format_completed).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(AppHost.dashcam.fileNames("cont_rec").isEmpty());
		// Taken right after the toast; this is the formatting progress dialog, which must then
		// close by itself.
		Dialog progress = AppHost.dialog();
		assertTrue(AppHost.screen(progress.getWindow().getDecorView()).contains(main.getString(R.string.msg_formatting_warning)));
		assertTrue(AppHost.waitFor(() -> !progress.isShowing(), 10000));

		// ADAS reset, answered the same way.
		onBridge(() -> bridge.user_noti("Reset ADAS\tReset the calibration?\t2\t0"));
		assertTrue(AppHost.waitFor(() -> AppHost.dialogWith("Reset the calibration?") != null, 10000));
		AppHost.dialogWith("Reset the calibration?").findViewById(R.id.popup_btn_2).performClick();
		assertEquals("javascript:response_user_noti_ok(\"2\\t0\")", page.getLastLoadedUrl());
		onBridge(bridge::adasreset);
		assertTrue(AppHost.waitFor(() -> AppHost.dashcam.params(2049).contains("adas_reset"), 10000));

		// Leaving keeps the reset settings on the dashcam.
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.LEFT).performClick();
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.LEFT).performClick();
		assertTrue(AppHost.waitFor(() -> !(main.getTopFragment() instanceof WebSettingFragment) && AmbaConnection.getInstance().isReady(), 10000));
		assertEquals(1, AppHost.dashcam.setupCfg()[108]);
	}

	@Test
	public void cancelledQuestionAndBackWithAListOpen() throws Exception {
		main = AppHost.mainScreenConnected();
		PageShadow page = openPage();
		onBridge(() -> bridge.user_noti("Format memory card\t" + ERASED + "\t1\t0"));
		assertTrue(AppHost.waitFor(() -> AppHost.dialogWith(ERASED) != null, 10000));
		// Cancelling returns only the first value, unquoted, and no format command must follow.
		AppHost.dialogWith(ERASED).findViewById(R.id.popup_btn_1).performClick();
		assertEquals("javascript:response_user_noti_cancel(1)", page.getLastLoadedUrl());

		onBridge(bridge::clickedList);
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.LEFT).performClick();
		assertEquals("javascript:close()", page.getLastLoadedUrl());
		assertTrue(main.getTopFragment() instanceof WebSettingFragment);
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.LEFT).performClick();
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof BlackboxConnectFrag, 10000));
		assertFalse(AppHost.dashcam.params(2049).contains("format"));
	}

	/** Opens the page from the Dashcam tab and plays its loading: the app answers with the settings and languages. */
	private PageShadow openPage() throws InterruptedException {
		main.findViewById(R.id.blackbox_config).performClick();
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof WebSettingFragment, 10000));
		// Yields PageShadow because the class config installs it for every WebView.
		PageShadow page = Shadow.extract(main.getTopFragment().getView().findViewById(R.id.webView));
		bridge = (WebSettingFragment.AndroidBridge) page.getJavascriptInterface("Dashcam");
		assertEquals("file:///android_asset/index.html", page.getLastLoadedUrl());
		// After the page reports it has loaded, the app sends the settings scripts, and
		// setLanguage comes last.
		onBridge(bridge::doc_load_complete);
		assertTrue(AppHost.waitFor(() -> page.getLastLoadedUrl().startsWith("javascript:setLanguage("), 10000));
		return page;
	}

	/** Runs one call of the page on a bridge thread, which has no looper as on a phone, and waits for it. */
	private void onBridge(Runnable call) throws InterruptedException {
		// Carries a failure out of the bridge thread.
		Throwable[] failed = new Throwable[1];
		// A plain thread with no looper prepared, so the bridge runs off the main looper.
		Thread bridgeThread = new Thread(() -> {
			try {
				call.run();
			} catch (Throwable e) {
				failed[0] = e;
			}
		}, "JavaBridge");
		bridgeThread.start();
		// A call that hangs fails the test after 5 s instead of blocking it.
		bridgeThread.join(5000);
		assertFalse(bridgeThread.isAlive());
		if (failed[0] != null) {
			// Rethrown on the test thread so a bridge exception fails the test.
			throw new AssertionError(failed[0]);
		}
	}

	/** The quoted argument of the last script that called the page's function. */
	private static String argument(PageShadow page, String function) throws JSONException {
		for (int i = page.scripts.size() - 1; i >= 0; i--) {
			String script = page.scripts.get(i);
			// Skips "javascript:" (11 characters), the name and "(". For
			// "javascript:set_cfg('AB')" that is 19 characters, leaving "'AB'" up to the closing
			// parenthesis.
			if (script.startsWith("javascript:" + function + "('")) {
				// the string the page's script reads from the quoted literal, its escapes undone
				return (String) new JSONTokener(script.substring(function.length() + 12, script.length() - 1)).nextValue();
			}
		}
		throw new AssertionError("no " + function + " in " + page.scripts);
	}

	private static byte[] hex(String text) {
		// Two characters per byte; an odd last character is dropped.
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Values above 7F wrap, so "FF" gives -1.
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	private static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			// Masking keeps -1 as "FF". Output is upper case, matching what the page sends.
			text.append(String.format("%02X", b & 0xFF));
		}
		return text.toString();
	}
}
