/*
 * Signs a user in to the server and, when a device connection is live, goes on to register the
 * device. Every server call goes through RequestHelper.requestSgw, and every reply comes back to
 * onListCompleted, which branches on the worker type. An InitWorker reply stores the server
 * version, separator key and encryption salt in RuntimeEnv and then calls signIn. A SignInWorker
 * reply saves the credentials and routes by the call intent extra. A BlackboxCreateWorker reply
 * opens the completion screen or sends the accept-terms broadcast. signIn reads the key and salt
 * back from RuntimeEnv, so the init reply must come before it.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.InitEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.SignInEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxCreateWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.InitWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.SignInWorker;
import com.jaltato.thinkwarecloud.cn.util.AES128;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;
import com.jaltato.thinkwarecloud.cn.util.SecurityKeyGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives every server reply and failure through IContentListListener, and takes dialog
 * cancellations through OnCancelListener.
 */
public class LoginActivity extends BaseActivity implements IContentListListener, android.content.DialogInterface.OnCancelListener {
    /**
     * Intent extra naming the screen that opened this activity. Its value, one of the INTENT_VALUE
     * constants, decides whether the registration button shows and where a successful sign-in
     * goes.
     */
    public static final String INTENT_KEY_CALL = "call";

    public static final String INTENT_VALUE_MAIN = "main";
    public static final String INTENT_VALUE_LOGIN = "login";
    public static final String INTENT_VALUE_SETTING = "setting";
    public static final String INTENT_VALUE_WITHDRAWAL = "withdrawal";

    private Context context;

    EditText loginIdEdit;
    EditText passwordEdit;
    Button loginButton;
    TextView findPasswordText;
    Button registerButton;
    RelativeLayout exitLayout;

    RuntimeEnv runtimeEnv;
    private AmbaConnection ambaConnection;

    public static final String INTENT_PUSH_ALARM_DIALOG = "push_alarm_dialog";
    public static final String INTENT_SEND_BROADCAST = "send_broadcast";
    /**
     * Result code set by finishLogin when the caller was the main screen.
     */
    public static final int RESULT_CODE_LOGIN_SUCCESS = 100;

    /**
     * onCreate replaces this with the call extra, so it is null when the extra is absent. Code
     * below guards it with a null check or TextUtils.isEmpty.
     */
    private String callValue = "";
    private String loginIdKey = "login_id";
    private String loginPasswordKey = "login_password";

    private String guestValue = "guest";

    private String callingKey = "calling";

    /**
     * Created on the thread that constructs the activity, normally the main thread, so delayed
     * posts and the handler passed to requestSgw run there.
     */
    private Handler mHandler = new Handler();

    /**
     * The InitWorker branch passes these to signIn, and a successful sign-in hands them to
     * SecurityKeyGenerator. This class never assigns them itself.
     */
    String email;
    String password;

    View.OnClickListener clickListener = new LoginClickListener(this);

    private void initViews() {

        // Plays the slide-up entry animation, which onBackPressed pairs with a slide-down on exit.
        overridePendingTransition(R.animator.slide_up_info, 0);

        loginIdEdit = (EditText) findViewById(R.id.login_id);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        loginButton = (Button) findViewById(R.id.login_btn);
        findPasswordText = (TextView) findViewById(R.id.find_password_text);
        registerButton = (Button) findViewById(R.id.regi_in_btn);
        // Hides the registration button for setting or withdrawal callers. A null or any other
        // value shows it.
        if(callValue != null && (callValue.equals(INTENT_VALUE_SETTING) || callValue.equals(INTENT_VALUE_WITHDRAWAL))) {
            registerButton.setVisibility(View.GONE);
        } else {
            registerButton.setVisibility(View.VISIBLE);
        }

        exitLayout = (RelativeLayout) findViewById(R.id.btn_exit);

        // Runs LoginClickBinder 300 ms later on mHandler instead of immediately, so it executes
        // after onCreate has returned.
        mHandler.postDelayed(new LoginClickBinder(this), 300);

    }//initViews

    /**
     * Opens the given screen and finishes this one, so going back from that screen skips the login
     * form.
     */
    final void startActivityAndFinish(Class<?> activityClass) {
        Intent i = new Intent(this, activityClass);
        startActivity(i);
        finish();
    }

    /**
     * Shows the progress dialog and encrypts both credentials with AES128 using the stored salt.
     * It then posts them as JSON with the separator key and the language. The reply arrives in
     * onListCompleted as a SignInWorker.
     */
    final void signIn(String emailAddress, String password) {
        ProgressDialogUtility.showProgressDialog(this, this);
        // Fills the server URL into the sign-in request template resource.
        String req_data = String.format(getResources().getString(R.string.request_sign_in), RequestHelper.getServerUrl());
        RuntimeEnv runtimeEnv = RuntimeEnv.getInstance(DashcamApplication.getContext());

        String separatorKey = runtimeEnv.getSeparatorKey();

        String encryptionSalt = runtimeEnv.getEncryptionSalt();

        String encryptedEmailAddress = null;
        String encryptedPassword = null;
        // If encryption throws, only the stack trace is printed, and the null values still go into
        // the request map.
        try {
            encryptedEmailAddress = AES128.Encrypt(emailAddress, encryptionSalt);
            encryptedPassword = AES128.Encrypt(password, encryptionSalt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Request meta data
        Map<String, String> props = new HashMap<String, String>();
        try {
            props.put("email", encryptedEmailAddress);
            props.put("password", encryptedPassword);
            props.put("key", separatorKey);
            props.put("lang", Util.getLanguage());

        } catch (Exception e) {
            e.printStackTrace();
        }
        String req_params = JsonUtil.mapToJsonString(props);

        RequestHelper.requestSgw("sign.in", req_data, req_params, this, null, mHandler);
    }

    /**
     * With no call extra, it broadcasts the push dialog and finishes. With main, it also sets
     * RESULT_CODE_LOGIN_SUCCESS before finishing. With any other value it returns and the activity
     * stays open.
     */
    final void finishLogin() {
        if(!TextUtils.isEmpty(callValue)) {
            if(callValue.equals(INTENT_VALUE_MAIN)) {
                sendPushDialogBroadcast();
                setResult(RESULT_CODE_LOGIN_SUCCESS);
            } else {
                return;
            }
        } else {
            sendPushDialogBroadcast();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Keeps the soft keyboard hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        context = this;
        runtimeEnv = RuntimeEnv.getInstance(this);
        ambaConnection = AmbaConnection.getInstance();

        callValue = getIntent().getStringExtra(INTENT_KEY_CALL);

        initViews();

        //폰트 변경
        Typeface typeface = RuntimeEnv.getInstance(this).getTypeface();
        // Applies the RuntimeEnv typeface to every view under the window root, after
        // setContentView and initViews have set them up.
        ViewGroup root = (ViewGroup) getWindow().getDecorView().getRootView();
        Util.applyTypefaceRecursive(root, typeface);
    }

    /**
     * Called only after a successful sign-in while the device connection state is Connected. It
     * shows the progress dialog and hands a LoginResultListener to the access-point info request.
     */
    private void requestApInfo() {
        ProgressDialogUtility.showProgressDialog(this, this);

        ModelFunction modelFunction = ModelFunction.get();
        AmbaConnection ambaConnection = AmbaConnection.getInstance();
        ambaConnection.BlakcboxApInfo(new LoginResultListener(this, modelFunction, ambaConnection));
    }

    /**
     * Registers the connected device with the server. It sends the stored UUID, the model id, a
     * Base64 nickname built from that model id, and a Y or N flag. The reply comes back as a
     * BlackboxCreateWorker.
     */
    final void createBlackbox() {
        String req_data = String.format(getResources().getString(R.string.request_blackbox_create), RequestHelper.getServerUrl());

        RuntimeEnv runtimeEnv = RuntimeEnv.getInstance(DashcamApplication.getContext());

        String uuid = runtimeEnv.getUUID();
        String modelName = ambaConnection.getModelId().toString();
        // Only this exact model id string gives Y. Every other model, including one that differs
        // only in case, gives N.
        String isAmbaModel = TextUtils.equals(modelName, "F800PRO") ? "Y" : "N";

        Map<String, String> props = new HashMap<String, String>();
        try {
            props.put("uuid", uuid);
            props.put("model", modelName);
            // Base64.DEFAULT adds a trailing line break, so a model id of AB is sent as QUI=
            // followed by a newline.
            byte[] encData = Base64.encode(modelName.getBytes(), Base64.DEFAULT);
            String encDeviceName = new String(encData);
            props.put("nickname", encDeviceName);
            props.put("communicationYn", isAmbaModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String req_params = JsonUtil.mapToJsonString(props);

        RequestHelper.requestSgw("blackbox.create",req_data, req_params, this, null, mHandler);
    }

    /**
     * Asks the server for init data with no parameters. Its reply drives the InitWorker branch,
     * which then signs in.
     */
    private void requestInit() {
        String req_data = String.format(getResources().getString(R.string.request_init), RequestHelper.getServerUrl());
        RequestHelper.requestSgw("init", req_data, null, this, null, mHandler);
    }

    /**
     * Sent before the activity finishes, both in finishLogin and on the successful device
     * registration path.
     */
    private void sendPushDialogBroadcast() {
        Intent intent = new Intent("com.main.broadcast.PUSH_DIALOG");
        intent.putExtra(INTENT_SEND_BROADCAST, INTENT_PUSH_ALARM_DIALOG);
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any progress dialog still showing, including after the early-return branches
        // of onListCompleted that skip its own dismissal.
        ProgressDialogUtility.dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.animator.slide_down_info);

    }

    /**
     * Only logs and closes the progress dialog. Unlike network and parsing failures, no toast is
     * shown.
     */
    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + request + ")");
        ProgressDialogUtility.dismissProgressDialog();
    }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onNetworkFailed(" + worker + ", " + request + ")");
        ProgressDialogUtility.dismissProgressDialog();
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onParsingException(" + worker + ", " + request + ")");
        ProgressDialogUtility.dismissProgressDialog();
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    /**
     * Dispatches on the worker type. Each reply's first header entry carries resultCd, and 000 is
     * the only code that takes the success path in every branch.
     */
    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
        if (worker instanceof SignInWorker) {
            SignInWorker signInWorker = (SignInWorker) worker;

            String resultCode = signInWorker.getHeaderInfo().get(0).getValue("resultCd");
            String message;
            if (resultCode.equals("000")) {

                RuntimeEnv runtimeEnv = RuntimeEnv.getInstance(this);
                // Stores the credentials before any routing, so every success path keeps them.
                SecurityKeyGenerator.getInstance(LoginActivity.this).setEmailAndPassword(email, password);

                // Setting, login and withdrawal callers each jump to their own screen and return
                // early. This skips the geofence update, the device check and the dialog dismissal
                // below. Main or a missing extra carries on.
                if(!TextUtils.isEmpty(callValue)) {
                    if(callValue.equals(INTENT_VALUE_SETTING)) {
                        //changePasswordActivity
                        startActivityAndFinish(ChangePasswordActivty.class);
                        return;
                    } else if(callValue.equals(INTENT_VALUE_LOGIN)) {
                        startActivityAndFinish(WelcomActivity.class);
                        return;
                    } else if(callValue.equals(INTENT_VALUE_WITHDRAWAL)) {
                        startActivityAndFinish(WithDrawalActivity.class);
                        return;
                    }
                }

                ArrayList<SignInEntry> signInEntryList = signInWorker.getBodyInfo();

                // A geofenceYn of Y turns monitoring on and N turns it off. Any other value leaves
                // the stored flag unchanged, and a missing or empty body turns it off.
                if(signInEntryList != null && signInEntryList.size() != 0) {
                    String isMonitoringGeofence = signInEntryList.get(0).getValue("geofenceYn");
                    if(TextUtils.equals(isMonitoringGeofence, "Y")) {
                        runtimeEnv.setMonitoringGeofence(true);
                    } else if(TextUtils.equals(isMonitoringGeofence, "N")) {
                        runtimeEnv.setMonitoringGeofence(false);
                    }
                } else {
                    runtimeEnv.setMonitoringGeofence(false);
                }

                // With a live device connection the flow continues to the access-point query.
                // Otherwise login ends here.
                if(ambaConnection.getConnectionState().equals(Enums.AmbaConnectionState.Connected)) {
                    requestApInfo();
                } else {
                    finishLogin();
                }
            } else if(resultCode.equals("220")){
                startActivityAndFinish(RequestEmailActivity.class);
            } else if(resultCode.equals("230")){
                message = getResources().getString(R.string.event_non_identity_email);
                Util.showToast(DashcamApplication.getContext(), message);
            } else if(resultCode.equals("232") || resultCode.equals("280")){
                message = getString(R.string.event_email_password_input);
                Util.showToast(DashcamApplication.getContext(), message);
            } else {
                message = getString(R.string.network_error_noti) + " [" + resultCode + "]";
                Util.showToast(DashcamApplication.getContext(), message);
            }

        } else if (worker instanceof BlackboxCreateWorker) {
            BlackboxCreateWorker blackboxCreateWorker = (BlackboxCreateWorker) worker;
            String resultCode = blackboxCreateWorker.getHeaderInfo().get(0).getValue("resultCd");
            if (resultCode.equals("000")) {
                // On success the push-dialog broadcast goes out first. The completion screen then
                // opens with the model id as device_name and, for main callers, mapfragmnet_update
                // set to true.
                sendPushDialogBroadcast();

                Intent intent = new Intent(this, BlackboxRegiCompleteActivity.class);
                if(!TextUtils.isEmpty(callValue)) {
                    if(callValue.equals(INTENT_VALUE_MAIN)) {
                        intent.putExtra("mapfragmnet_update", true);
                    }
                }
                intent.putExtra("device_name", ambaConnection.getModelId().toString());
                startActivity(intent);
                finish();
            } else if(resultCode.equals("310")) {
                Intent intent = new Intent("com.jaltato.thinkwarecloud.ACTION_ACCEPT_TERMS");
                sendBroadcast(intent);
                finishLogin();
            } else if(resultCode.equals("330")) {
                Intent intent = new Intent("com.jaltato.thinkwarecloud.ACTION_ACCEPT_TERMS");
                sendBroadcast(intent);
                finishLogin();
            } else {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti)+" ["+resultCode+"]");
            }
        } else if (worker instanceof InitWorker) {
            InitWorker initWorker = (InitWorker) worker;
            String resultCode = initWorker.getHeaderInfo().get(0).getValue("resultCd");
            if (resultCode.equals("000")) {
                ArrayList<InitEntry> initEntries = initWorker.getBodyInfo();
                // Only the first body entry is read. Its key and salt are stored before signIn,
                // which reads them back from RuntimeEnv.
                String version = initEntries.get(0).getValue("version");
                String key = initEntries.get(0).getValue("key");
                String salt = initEntries.get(0).getValue("salt");

                RuntimeEnv runtimeEnv = RuntimeEnv.getInstance(this);
                runtimeEnv.setServerAppVersion(version);
                runtimeEnv.setSeparatorKey(key);
                runtimeEnv.setEncryptionSalt(salt);

                signIn(email, password);

            } else if (resultCode.equals("130")) {
                Log.d("CHECK", "GET RESULT CODE = " + resultCode + "\nNETWORK_TOKEN_EXPIRE");
                RuntimeEnv.getInstance(this).setSessionId("");

                requestInit();
            } else {
                String message = getString(R.string.network_error_noti) + " [" + resultCode + "]";
                Util.showToast(DashcamApplication.getContext(), message);
            }
        }
        // Reached by every branch except the three early returns for setting, login and withdrawal
        // callers.
        ProgressDialogUtility.dismissProgressDialog();
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onListFailed(" + worker + ", " + request + ")");
        ProgressDialogUtility.dismissProgressDialog();
    }

    /**
     * Cancelling a dialog that reports to this listener runs no code here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Handled like a network failure: logs, dismisses the dialog and shows the network error
     * toast.
     */
    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onNetworkBlock(" + worker + ", " + request + ")");
        ProgressDialogUtility.dismissProgressDialog();

        String message = getString(R.string.network_error_noti);
        Util.showToast(DashcamApplication.getContext(), message);
    }

}//LoginActivity
