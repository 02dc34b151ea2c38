/*
 * Sign-up screen. When created, it loads the list of terms from the server and builds one checkbox
 * row per term, and it validates the entered account data before sending an encrypted sign-up
 * request. Both requests go through RequestHelper with this activity as the listener, and
 * onListCompleted tells the replies apart by worker type. A terms reply fills termsList and the
 * row lists. A sign-up reply is mapped from its result code either to the email-confirmation
 * screen or to a message. validateInput writes the email, password and nickname fields, and
 * requestSignUp and the sign-up reply handler read them later.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.TermsEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.SignUpWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.TermsWorker;
import com.jaltato.thinkwarecloud.cn.util.AES128;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegistInActivity extends BaseActivity implements IContentListListener {

    /**
     * Extra key under which the registered email is passed to ConfirmEmailActivity.
     */
    public static String PARAM_EMAIL = "email";

    private String loginIdPref = "login_id";
    private String loginPasswordPref = "login_password";

    // views
    private EditText idEditText;
    private EditText passwordEditText;
    private EditText passwordConfirmEditText;
    private EditText nicknameEditText;

    // data
    private String email;
    private String password;
    private String nickname;

    RelativeLayout exitLayout;
    Button registerButton;

    private LinearLayout termsLayout;

    /**
     * Separate opt-in box whose state becomes emailReceiveYn; sign-up does not require it.
     */
    ImageView checkbox;
    /**
     * Stays null until a terms reply with code 000 arrives.
     */
    ArrayList<TermsEntry> termsList = null;
    /**
     * Parallel lists: index i in each belongs to term i, and showTerms fills both.
     */
    ArrayList<ImageView> checkBoxes;
    ArrayList<TextView> titleViews;

    /**
     * Handed to every request together with this listener.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // 폰트 변경
        ViewGroup gropRoot = (ViewGroup) getWindow().getDecorView().getRootView();
        Typeface typeFace = RuntimeEnv.getInstance(this).getTypeface();
        Util.applyTypefaceRecursive(gropRoot, typeFace);

        initViews();
        requestTerms();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inflates one row per term and inserts it at index i, so the rows keep server order ahead of
     * any views already in the layout. The typeface is applied again because these rows were added
     * after the pass in onCreate.
     */
    private void showTerms() {
        if(termsList != null) {
            for(int i = 0; i < termsList.size(); i++){
                View view = getLayoutInflater().inflate(R.layout.regist_terms_item, null);
                checkBoxes.add((ImageView) view.findViewById(R.id.regist_terms_checkbox));
                titleViews.add((TextView) view.findViewById(R.id.regist_terms_title));

                checkBoxes.get(i).setOnClickListener(clickListener);
                titleViews.get(i).setOnClickListener(clickListener);
                titleViews.get(i).setText(termsList.get(i).getValue("AgreeTitle"));

                termsLayout.addView(view, i);
            }

            Util.applyTypefaceRecursive(termsLayout, RuntimeEnv.getInstance(this).getTypeface());
        }
    }

    /**
     * True when no terms were loaded, so a failed terms request does not block sign-up; otherwise
     * every term checkbox must be selected.
     */
    private boolean areTermsAgreed() {
        if (termsList != null) {
            for (int i = 0; i < checkBoxes.size(); i++) {
                if (!checkBoxes.get(i).isSelected()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The checks run in this order and the first failure picks the message, so an empty nickname
     * is reported even if the password is also empty. The password must be 8 to 12 characters
     * inclusive, so 7 or 13 fails. The email format is checked last, only after everything else
     * passes. Returns true only when all checks pass; the captured fields stay set either way.
     */
    private boolean validateInput() {
        email = idEditText.getText().toString();
        password = passwordEditText.getText().toString();
        String passwordConfirm = passwordConfirmEditText.getText().toString();
        nickname = nicknameEditText.getText().toString();

        Context context = DashcamApplication.getContext();
        int index = 0;
        if (TextUtils.isEmpty(email)) {
            index = R.string.event_email_input;
        } else if (TextUtils.isEmpty(nickname)) {
            index = R.string.event_nickname_input;
        } else if (TextUtils.isEmpty(password)) {
            index = R.string.event_password_input;
        } else if (TextUtils.isEmpty(passwordConfirm)) {
            index = R.string.event_password_re_input;
        } else if (password.length() < 8 || password.length() > 12) {
            index = R.string.event_password_length;
        } else if (!password.equals(passwordConfirm)) {
            index = R.string.event_password_not_matched;
        } else if (!areTermsAgreed()) {
            index = R.string.event_terms_service;
        } else {
            if (Util.checkEmail(email)) {
                return true;
            } else {
                index = R.string.event_email_type_vaild;
            }
        }

        // Every failing branch sets a message, so a false result always comes with a toast.
        if (index != 0) {
            Util.showToast(context, getString(index));
        }

        return false;
    }

    private void initViews() {
        idEditText = (EditText) findViewById(R.id.regi_id);
        passwordEditText = (EditText) findViewById(R.id.regi_password);
        passwordConfirmEditText = (EditText) findViewById(R.id.regi_password_confirm);
        nicknameEditText = (EditText) findViewById(R.id.regi_nickname);

        // 회원가입
        exitLayout = (RelativeLayout) findViewById(R.id.btn_exit);
        registerButton = (Button) findViewById(R.id.btn_register);
        exitLayout.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);

        termsLayout = (LinearLayout) findViewById(R.id.register_terms_layout);
        checkbox = (ImageView) findViewById(R.id.register_checkbox);
        checkBoxes = new ArrayList<>();
        titleViews = new ArrayList<>();
        checkbox.setOnClickListener(clickListener);

    }

    /**
     * Shared by the opt-in box, every term row, exit and register. A term row toggles from either
     * its box or its title text and returns early.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == checkbox) {
                if (checkbox.isSelected()) {
                    checkbox.setSelected(false);
                } else {
                    checkbox.setSelected(true);
                }
            } else {
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (v == checkBoxes.get(i) || v == titleViews.get(i)) {
                        if (checkBoxes.get(i).isSelected()) {
                            checkBoxes.get(i).setSelected(false);
                        } else {
                            checkBoxes.get(i).setSelected(true);
                        }
                        return;
                    }
                }

                if (v == exitLayout) {
                    finish();
                } else if (v == registerButton) {
                    requestSignUp();
                }
            }
        }
    };

    /**
     * Beyond the toast, does nothing when validation fails.
     */
    final void requestSignUp() {
        if (validateInput()) {
            overridePendingTransition(R.animator.slide_up_info, 0);
            // The resource string is a format with a placeholder for the server base URL.
            String url = String.format(getResources().getString(R.string.request_sign_up), RequestHelper.getServerUrl());
            RuntimeEnv runtimeEnv = RuntimeEnv.getInstance(getApplicationContext());
            String separatorKey = runtimeEnv.getSeparatorKey();
            String encriptionSalt = runtimeEnv.getEncryptionSalt();
            String emailReceiveYn;
            if (checkbox.isSelected()) {
                emailReceiveYn = "Y";
            } else {
                emailReceiveYn = "N";
            }

            // Email, password and nickname are encrypted with the salt from RuntimeEnv; language,
            // separator key and the opt-in flag are sent as plain values.
            Map<String, String> requestMap = new HashMap<>();
            try {
                requestMap.put("email", AES128.Encrypt(email, encriptionSalt));
                requestMap.put("password", AES128.Encrypt(password, encriptionSalt));
                requestMap.put("nickName", AES128.Encrypt(nickname, encriptionSalt));
                requestMap.put("lang", Util.getLanguage());
                requestMap.put("key", separatorKey);
                requestMap.put("emailReceiveYn", emailReceiveYn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply arrives in onListCompleted as a SignUpWorker.
            RequestHelper.requestSgw("sign.up", url, JsonUtil.mapToJsonString(requestMap), this, null, mHandler);
        }
    }

    /**
     * Called once from onCreate; the reply comes back as a TermsWorker.
     */
    private void requestTerms() {
        String url = String.format(getResources().getString(R.string.request_terms), RequestHelper.getServerUrl());
        Map<String, String> requestMap = new HashMap<>();
        try {
            requestMap.put("lang", Util.getLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestHelper.requestSgw("terms", url, JsonUtil.mapToJsonString(requestMap), this, null, mHandler);
    }

    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
        if (worker instanceof SignUpWorker) {
            SignUpWorker loginWorker = (SignUpWorker) worker;

            ArrayList<HeaderEntry> mHeaderInfo = loginWorker.getHeaderInfo();
            // The result code is read from the first header entry.
            String result = mHeaderInfo.get(0).getValue("resultCd");
            // 000 opens email confirmation with the entered address and closes this screen; 210,
            // 203 and 204 get their own messages. Any other code shows the generic error with the
            // code appended, so code 500 gives the network error text followed by [500].
            if (result.equals("000")) {
                Intent intent = new Intent(this, ConfirmEmailActivity.class);
                intent.putExtra(PARAM_EMAIL, email);
                startActivity(intent);
                finish();
            } else if (result.equals("210")) {
                Util.showToast(DashcamApplication.getContext(), getResources().getString(R.string.event_email_duplicate));
            } else if (result.equals("203")) {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.msg_password_special_character_limit));
            } else if (result.equals("204")) {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.msg_password_character_length_limit));
            } else {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + result + "]");
            }
        } else if (worker instanceof TermsWorker) {
            TermsWorker termsWorker = (TermsWorker) worker;

            ArrayList<HeaderEntry> headerInfo = termsWorker.getHeaderInfo();
            String result = headerInfo.get(0).getValue("resultCd");

            if (result.equals("000")) {
                termsList = termsWorker.getBodyInfo();

                // An empty list leaves the layout untouched, and areTermsAgreed then checks an
                // empty checkbox list, which passes.
                if (termsList != null && termsList.size() > 0) {
                    showTerms();
                }
            } else {
                // termsList stays null here, so validation will not require any terms.
                Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + result + "]");
            }

        }
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
        // Only logged: unlike the network and parsing cases below, list failures and expired
        // sessions show no message.
        Logger.d("CHECKS", "onListFailed(" + worker + ", " + request + ")");
    }

    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onNetworkBlock(" + worker + ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onNetworkFailed(" + worker + ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onParsingException(" + worker + ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + request + ")");
    }
}
