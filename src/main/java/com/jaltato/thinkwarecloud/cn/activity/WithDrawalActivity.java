/*
 * Flow: the withdrawal button opens a two-button MessageDialog whose listener is the activity
 * itself. BUTTON_2 shows a progress dialog and sends the leave-account request. Each reply
 * callback dismisses that progress dialog. A result code of "000" stops push work, deletes the
 * stored login and broadcasts the withdrawal action before finishing. Other codes show the error
 * toast with the code appended.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.baidu.push.BaiduPushManager;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.LeaveAccountWorker;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

/**
 * Deletes the signed-in account after a confirmation. On success the stored login is cleared as
 * on sign-out and the main screen rebuilds its settings tab.
 */
public class WithDrawalActivity extends BaseActivity implements View.OnClickListener, DialogBase.DialogListener, IContentListListener {

    /**
     * Created with the activity on the main thread, so it is bound to that thread's looper. It is
     * the handler given to requestSgw.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);

        Util.applyTypefaceRecursive((ViewGroup) getWindow().getDecorView().getRootView(), RuntimeEnv.getInstance(this).getTypeface());

        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.withdrawal_btn).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so a progress dialog left from a pending request is
        // closed along with the activity.
        ProgressDialogUtility.dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_exit) {
            finish();
        } else if (v.getId() == R.id.withdrawal_btn) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(R.string.str_withdrawal);
            dialog.setMainText(R.string.withdrawal_confirm_text);
            // BUTTON_1 is cancel and BUTTON_2 is confirm; only BUTTON_2 leads to the request.
            dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
            dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_confirm);
            dialog.setListener(this);
            dialog.show();
        }
    }

    @Override
    public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
        if (index == DialogBase.ButtonIndex.BUTTON_2) {
            requestLeaveAccount();
        }
        // Returns true for both buttons. BUTTON_1 sends nothing.
        return true;
    }

    private void requestLeaveAccount() {
        // Shown before the request with no cancel listener. Every reply callback below dismisses
        // it.
        ProgressDialogUtility.showProgressDialog(this, null);
        String url = String.format(getResources().getString(R.string.request_leave_account), RequestHelper.getServerUrl());
        // The request carries no body.
        RequestHelper.requestSgw("account.leaveaccountexe", url, null, this, null, mHandler);
    }

    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
        // Dismissed before the worker check, so a reply from any worker closes the progress
        // dialog.
        ProgressDialogUtility.dismissProgressDialog();
        if (!(worker instanceof LeaveAccountWorker)) {
            return;
        }

        // Reads resultCd from the first header entry; "000" is the success code.
        String resultCd = ((LeaveAccountWorker) worker).getHeaderInfo().get(0).getValue("resultCd");
        if (resultCd.equals("000")) {
            // Push work stops and the stored login is deleted before the withdrawal broadcast is
            // sent and the activity finishes.
            BaiduPushManager.getInstance(DashcamApplication.getContext()).stopPushWork();
            RuntimeEnv.getInstance(DashcamApplication.getContext()).deleteLogoutPref();
            sendBroadcast(new Intent("com.jaltato.thinkwarecloud.ACTION_WITHDRAWAL"));
            finish();
        } else {
            // Example: a code of 101 shows the network error text followed by " [101]", and the
            // activity stays open.
            Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + resultCd + "]");
        }
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
        // List failure and session expiry only log and close the progress dialog, with no toast.
        Logger.d("CHECKS", "onListFailed(" + worker + ", " + request + ")");
        ProgressDialogUtility.dismissProgressDialog();
    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + request + ")");
        ProgressDialogUtility.dismissProgressDialog();
    }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) {
        // Parsing, network-failure and network-block errors close the progress dialog and show the
        // network error toast.
        ProgressDialogUtility.dismissProgressDialog();
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request) {
        ProgressDialogUtility.dismissProgressDialog();
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) {
        ProgressDialogUtility.dismissProgressDialog();
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }
}
