/*
 * Shows the account management screen: three arrow rows (change password, device management,
 * withdrawal) and a logout button. Logout shows a full-screen progress indicator and sends a
 * "sign.out" request through RequestHelper, with this fragment as the IContentListListener. Every
 * callback of that interface hides the progress again. A "000" result code stops push work,
 * deletes the stored logout preferences and pops this screen. Other codes show a network-error
 * toast carrying the code. Arguments can ask, once per instance, for the screen to jump straight
 * to device management.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.LoginActivity;
import com.jaltato.thinkwarecloud.cn.adapter.PrefListAdapter;
import com.jaltato.thinkwarecloud.cn.baidu.push.BaiduPushManager;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.SignOutWorker;
import com.jaltato.thinkwarecloud.cn.util.Logger;

/**
 * @desc 帐户管理<br/>
 */
public class ManageAccountFrag extends MachLinkFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IContentListListener {
    private static final String logTag = "ManageAccountFrag";

    /**
     * Argument key whose value, when equal to INTENT_VALUE_MENU_DEVICE_CONTROL, makes
     * onActivityCreated open device management at once.
     */
    public static final String INTENT_KEY_MENU_TYPE = "menu_type";

    public static final String INTENT_VALUE_MENU_DEVICE_CONTROL = "menu_device_control";

    /**
     * onItemClick switches on the list position, so these values must match the order rows are
     * added in onCreateView (0, 1, 2). Reordering the rows or adding a list header would send taps
     * to the wrong entry.
     */
    private static final int MENU_CHANGE_PASSWORD = 0;
    private static final int MENU_DEVICE_MANAGE = 1;
    private static final int MENU_WITHDRAWAL = 2;

    private PrefListAdapter listAdapter;
    private Button logoutButton;
    private ListView listView;

    private PrefListItem changePasswordItem;
    private PrefListItem deviceManageItem;
    private PrefListItem withdrawalItem;

    /**
     * Set to ignoredMenuType once the arguments have been handled. If onActivityCreated runs
     * again, the check below then skips the redirect, so the device screen is not stacked a second
     * time.
     */
    private String menuType = "";
    private final String ignoredMenuType = "menu_type_ignore";

    /**
     * Formats the sign-out template with the server URL and sends the request only when a session
     * id exists. The result arrives through the listener callbacks below, posted via a Handler
     * created on the calling thread.
     */
    private void requestSignOut() {
        String template = getResources().getString(R.string.request_sign_out);
        String requestUrl = String.format(template, RequestHelper.getServerUrl());
        RuntimeEnv runtimeEnv = RuntimeEnv.getInstance(DashcamApplication.getContext());

        if(runtimeEnv.getSessionId() != null)
            RequestHelper.requestSgw("sign.out", requestUrl, null, this, null, new Handler());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments may be null when the fragment was created without arguments, as
        // MainMenuSettingFrag does.
        if (getArguments() != null && !TextUtils.equals(menuType, ignoredMenuType)) {
            menuType = getArguments().getString(INTENT_KEY_MENU_TYPE);
            if (TextUtils.equals(menuType, INTENT_VALUE_MENU_DEVICE_CONTROL)) {
                RegistDeviceManageFragment rdcf = new RegistDeviceManageFragment();
                mActivity.stackFragment(rdcf);
            }
            menuType = ignoredMenuType;
        }
    }

    @Override
    public void onClick(View v) {
        Logger.d(logTag, "onClick()");
        // 显示加载转阴
        showFullProgress();
        // The progress shown above is hidden by whichever listener callback answers this request.
        requestSignOut();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.frag_list_button_layout, container, false);

        listView = (ListView) root.findViewById(R.id.frag_list_button_listview);
        listView.setOnItemClickListener(this);

        listAdapter = new PrefListAdapter(getActivity());
        listAdapter.setTypeface(RuntimeEnv.getInstance(mActivity).getTypeface());

        changePasswordItem = PrefListItem.newArrow(MENU_CHANGE_PASSWORD, getResources().getString(R.string.common_change_password));
        listAdapter.add(changePasswordItem);

        deviceManageItem = PrefListItem.newArrow(MENU_DEVICE_MANAGE, getResources().getString(R.string.regist_device_manage));
        listAdapter.add(deviceManageItem);

        withdrawalItem = PrefListItem.newArrow(MENU_WITHDRAWAL, getResources().getString(R.string.str_withdrawal));
        listAdapter.add(withdrawalItem);

        listView.setAdapter(listAdapter);

        logoutButton = (Button) root.findViewById(R.id.frag_list_button_button);
        logoutButton.setText(getString(R.string.common_logout));
        logoutButton.setOnClickListener(this);

        mActivity.applyTypefaceRecursive((ViewGroup) root);

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.d(logTag, "onItemClick(" + position + ")");
        Intent intent = null;
        switch (position) {
            case MENU_CHANGE_PASSWORD:
                intent = new Intent(mActivity, LoginActivity.class);
                // Both this row and withdrawal open LoginActivity; only the "call" extra
                // ("setting" or "withdrawal") tells them apart.
                intent.putExtra("call", "setting");
                startActivity(intent);
                break;

            case MENU_DEVICE_MANAGE:
                RegistDeviceManageFragment rdcf = new RegistDeviceManageFragment();
                mActivity.stackFragment(rdcf);
                break;

            case MENU_WITHDRAWAL:
                intent = new Intent(mActivity, LoginActivity.class);
                intent.putExtra("call", "withdrawal");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {

        // Only sign-out results are handled; responses from other worker types leave the progress
        // indicator as it is.
        if(worker instanceof SignOutWorker) {
            SignOutWorker signOutWorker = (SignOutWorker) worker;
            // The result code is read from the first header entry of the response, and "000"
            // counts as success.
            HeaderEntry headerEntry = (HeaderEntry)(signOutWorker.getHeaderInfo().get(0));

            String resultCd = headerEntry.getValue("resultCd");
            if(resultCd.equals("000")) {
                BaiduPushManager baiduPushManager = BaiduPushManager.getInstance(DashcamApplication.getContext());
                baiduPushManager.stopPushWork();

                // Push work is stopped and deleteLogoutPref is called before leaving, so the
                // stored session is no longer present for the previous screen's next session
                // check.
                RuntimeEnv.getInstance(DashcamApplication.getContext()).deleteLogoutPref();
                // mActivity can be null if the fragment was detached before the response arrived;
                // any exception from popping is ignored and the screen stays.
                if (mActivity != null) {
                    try {
                        mActivity.getSupportFragmentManager().popBackStack();
                    } catch (Exception e) {
                    }
                }
            } else {
                // For example, result code "101" gives the network error text followed by "
                // [101]".
                String message = getString(R.string.network_error_noti) + " [" + resultCd + "]";
                Util.showToast(DashcamApplication.getContext(), message);
            }

            hideFullProgress();
        }
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
        // A failed list request or an expired session only hides the progress, with no toast,
        // unlike the network and parsing callbacks.
        Logger.d("CHECKS", "onListFailed(" + worker + ", "+request+")");
        hideFullProgress();
    }

    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onNetworkBlock(" + worker + ", "+request+")");
        hideFullProgress();

        String message = getString(R.string.network_error_noti);
        Util.showToast(DashcamApplication.getContext(), message);
    }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onNetworkFailed(" + worker + ", "+request+")");
        hideFullProgress();

        String message = getString(R.string.network_error_noti);
        Util.showToast(DashcamApplication.getContext(), message);
    }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onParsingException(" + worker + ", "+request+")");
        hideFullProgress();

        String message = getString(R.string.network_error_noti);
        Util.showToast(DashcamApplication.getContext(), message);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unlike the main menu, this screen shows a back button and hides the badge button.
        mTitlebar.setTitle(R.string.common_manage_account);
        mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.showBadgeButton(false);
        mTitlebar.setListener(mCommonTitleListener);
    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onSessionExpired(" + worker + ", "+request+")");
        hideFullProgress();
    }

}
