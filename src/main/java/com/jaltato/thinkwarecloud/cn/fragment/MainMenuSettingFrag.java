/*
 * Builds the top-level settings menu: a header row that reflects the login state, followed by
 * arrow rows for push alarm, customer support, app info and terms. Login state is judged by
 * whether RuntimeEnv holds a non-empty session id. That check is made again on every header tap,
 * every push-alarm tap and every resume, so the screen follows logins made elsewhere. Selected
 * rows and the logged-in header lead to new fragments stacked on the hosting activity. When there
 * is no session, the header and push-alarm row open LoginActivity instead.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.LoginActivity;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.SecurityKeyGenerator;

public class MainMenuSettingFrag extends PrefBaseFrag implements View.OnClickListener {

    private static final String logTag = "MainMenuSettingFrag";

    /* 设置 */
	private static final int MENU_BLACKBOX_SETTING = 1;
    private static final int MENU_BLACKBOX_SETTING_ALT = 1;
    private static final int MENU_BLACKBOX_INFO = 2;

    /* 云功能 */
    private static final int MENU_UNUSED = 3;
    private static final int MENU_PUSH_ALARM = 4;

    /* 其它设置 */
    private static final int MENU_CUSTOMER_SUPPORT = 5;
    private static final int MENU_APP_INFO = 6;
    private static final int MENU_TERMS = 7;

    /**
     * Obtained in onCreate from the hosting activity; onResume and setListItems read the session
     * id through it.
     */
    private RuntimeEnv runtimeEnv;
    /**
     * Both header text views stay null until createHeaderView inflates the header, which is why
     * setHeaderText checks them.
     */
    private TextView titleView;
    private TextView subtitleView;

    private PrefListItem pushAlarmItem;
    private PrefListItem customerSupportItem;
    private PrefListItem appInfoItem;
    private PrefListItem termsItem;

    /**
     * Recomputed from the session id when the list is built and on each header tap, rather than
     * cached across logins.
     */
    private boolean loggedIn = false;

    /**
     * Inflates the header with no parent, so it can be added to the list later. It registers this
     * fragment as the header's click listener, so header taps reach onClick rather than
     * onItemSelected. It then applies the activity's typeface to every text in it.
     */
    private View createHeaderView() {
        LayoutInflater lir = getActivity().getLayoutInflater();
        View headderRoot = lir.inflate(R.layout.list_item_header, null, false);
        titleView = (TextView) headderRoot.findViewById(R.id.list_item_header_title);
        subtitleView = (TextView) headderRoot.findViewById(R.id.list_item_header_subtitle);
        headderRoot.setOnClickListener(this);

        mActivity.applyTypefaceRecursive((ViewGroup)headderRoot);
        return headderRoot;
    }

    /**
     * A null or empty value leaves the current text unchanged; e.g. if the stored email is empty,
     * the title keeps whatever it showed before.
     */
    private void setHeaderText(String title, String subTitle) {
        if(this.titleView != null && !TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }
        if(this.subtitleView != null && !TextUtils.isEmpty(subTitle)) {
            this.subtitleView.setText(subTitle);
        }
    }

    @Override
    public void onClick(View v) {
        Logger.d(logTag, "UserInfo click");
        // The session is read fresh here because the user may have logged in or out since the list
        // was built.
        String sessionValue = RuntimeEnv.getInstance(getActivity()).getSessionId();
        loggedIn = !TextUtils.isEmpty(sessionValue);

        if(loggedIn) {
            ManageAccountFrag maf = new ManageAccountFrag();
            mActivity.stackFragment(maf);
        } else {
            // 未登录状态跳转LoginActivity页面
            Intent loginIntent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(loginIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runtimeEnv = RuntimeEnv.getInstance(mActivity);
    }

    @Override
    protected void onItemSelected(int id) {
        Logger.d(logTag, "onItemSelected(" + id + ")");
        // Stays null for a logged-out push-alarm tap and for unmatched ids, so nothing is stacked
        // in those cases.
        MachLinkFragment next = null;

        switch (id) {
            case MENU_BLACKBOX_SETTING:
                next = new BlackboxSettingFrag();
                break;

            case MENU_BLACKBOX_INFO:
                next = new BlackboxInfoFrag();
                break;

            case MENU_APP_INFO:
                next = new AppInfoFrag();
                break;

            case MENU_PUSH_ALARM:

                // Push alarm settings need a session; without one the login screen is opened
                // instead of a fragment.
                String sessionValue = RuntimeEnv.getInstance(getActivity()).getSessionId();

                if(!TextUtils.isEmpty(sessionValue)) {
                    next = new PushAlarmFrag();
                } else {
                    // 未登录状态跳转LoginActivity页面
                    Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(loginIntent);
                }
                break;

            case MENU_CUSTOMER_SUPPORT:
                next = new CustomerSupportFrag();
                break;
            case MENU_TERMS:
                next = new TermsFrag();
                break;

            default:
                break;
        }

        if (next != null)
            mActivity.stackFragment(next);
    }

    @Override
    public void onResume() {
        super.onResume();
        mSetting = null;

        mTitlebar.setTitle(R.string.label_more_tap_title);
        mTitlebar.setButtons(TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.showBadgeButton(true);

        mTitlebar.setListener(mCommonTitleListener);

        String title = null;
        String subTitle = null;

        // With no session the header reads as an empty account with a login prompt; otherwise it
        // shows the stored email and a manage-account label.
        if(TextUtils.isEmpty(runtimeEnv.getSessionId())) {
            title = getResources().getString(R.string.common_empty_account);
            subTitle = getResources().getString(R.string.common_login);
        } else {
            SecurityKeyGenerator skg = SecurityKeyGenerator.getInstance(mActivity);
            title = skg.getEmail();
            subTitle = getResources().getString(R.string.common_manage_account);
        }

        setHeaderText(title, subTitle);
    }

    @Override
    protected void setListItems() {
        Resources res = getActivity().getResources();

        loggedIn = !TextUtils.isEmpty(runtimeEnv.getSessionId());
        isConnected();


        // The header is added before the rows, so it sits above them in the list.
        mPrefList.addHeaderView(createHeaderView());

        /* 云功能 */
        pushAlarmItem	= PrefListItem.newArrow(MENU_PUSH_ALARM, res.getString(R.string.menu_push_alram_setting));
        mListAdapter.add(pushAlarmItem);

        /* 其他设置 */
        customerSupportItem	= PrefListItem.newArrow(MENU_CUSTOMER_SUPPORT, res.getString(R.string.menu_customer_support));
        mListAdapter.add(customerSupportItem);

        appInfoItem	= PrefListItem.newArrow(MENU_APP_INFO, res.getString(R.string.menu_app_info));
        mListAdapter.add(appInfoItem);

        /* 服务条例 */
        termsItem	= PrefListItem.newArrow(MENU_TERMS, res.getString(R.string.str_terms));
        mListAdapter.add(termsItem);
    }
}
