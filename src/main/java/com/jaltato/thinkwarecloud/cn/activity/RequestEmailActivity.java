/*
 * Lets the user request an email check. The typed address is AES128-encrypted with the runtime
 * salt, sent under "auth.email", and the reply arrives through the IContentListListener callbacks.
 * A "000" result opens ConfirmEmailActivity with the address and closes this screen. Code "230"
 * and all other codes show toasts, and block, network and parsing failures show a generic network
 * toast. Taps on the login text, the request icon and the exit button all go to one
 * RequestEmailClickListener.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.AuthEmailWorker;
import com.jaltato.thinkwarecloud.cn.util.AES128;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RequestEmailActivity extends BaseActivity implements IContentListListener {
    /**
     * Intent extra key under which the address is handed to ConfirmEmailActivity.
     */
    private static String emailExtraKey = "email";

    private RelativeLayout exitButton;
    private ImageView requestEmailIcon;
    private TextView loginText;
    /**
     * Package-visible, like email, so other classes in this package can reach it.
     */
    EditText emailInput;

    private View.OnClickListener clickListener = new RequestEmailClickListener(this);

    String email;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
        if (worker instanceof AuthEmailWorker) {
            // Only the first header entry is read, so the list must hold at least one entry or
            // get(0) throws.
            ArrayList<HeaderEntry> headerInfo = ((AuthEmailWorker) worker).getHeaderInfo();
            String resultCode = headerInfo.get(0).getValue("resultCd");
            if (resultCode.equals("000")) {
                Intent intent = new Intent(this, ConfirmEmailActivity.class);
                // The address is read again from the input field when the reply arrives, not taken
                // from the value passed to requestAuthEmail. Edits made while waiting therefore
                // change what is forwarded.
                email = emailInput.getText().toString();
                intent.putExtra(emailExtraKey, email);
                startActivity(intent);
                finish();
            } else if (resultCode.equals("230")) {
                // Code "230" gets its own message. Any other code shows the generic network text
                // with the code appended, for example "... [999]".
                Util.showToast(DashcamApplication.getContext(),
                        getResources().getString(R.string.event_non_identity_email));
            } else {
                Util.showToast(DashcamApplication.getContext(),
                        getString(R.string.network_error_noti) + " [" + resultCode + "]");
            }
        }
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
        // Only logged. Unlike the block, network and parsing callbacks, no toast is shown.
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
        // Only logged, with no toast and no change of screen.
        Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + request + ")");
    }

    /**
     * Builds and sends the request. The reply comes back through onListCompleted or one of the
     * failure callbacks.
     */
    final void requestAuthEmail(String email) {
        // request_auth_email is a format string whose placeholder takes the server base URL.
        String url = String.format(getResources().getString(R.string.request_auth_email), RequestHelper.getServerUrl());
        RuntimeEnv runtimeEnv = RuntimeEnv.getInstance(this);
        String key = runtimeEnv.getSeparatorKey();
        String salt = runtimeEnv.getEncryptionSalt();

        String emailM = null;
        // If encryption throws, the trace is printed and emailM stays null. The request still goes
        // out with that null value.
        try {
            emailM = AES128.Encrypt(email, salt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> body = new HashMap<String, String>();
        try {
            body.put("email", emailM);
            body.put("key", key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread.
        RequestHelper.requestSgw("auth.email", url, JsonUtil.mapToJsonString(body), this, null, new Handler());
    }

    /**
     * Must run after setContentView, since every findViewById here looks in the inflated layout.
     */
    private void initViews() {
        loginText = (TextView) findViewById(R.id.login_text);
        emailInput = (EditText) findViewById(R.id.find_password_email);
        requestEmailIcon = (ImageView) findViewById(R.id.request_email);
        exitButton = (RelativeLayout) findViewById(R.id.btn_exit);


        loginText.setOnClickListener(clickListener);
        requestEmailIcon.setOnClickListener(clickListener);
        exitButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_confirm_email);
        // The typeface is applied to the whole view tree before initViews, which only looks views
        // up and attaches the click listener.
        Util.applyTypefaceRecursive((ViewGroup) getWindow().getDecorView()
                .getRootView(), RuntimeEnv.getInstance(this).getTypeface());
        initViews();
    }

}
