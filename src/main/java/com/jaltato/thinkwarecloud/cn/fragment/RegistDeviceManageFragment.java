/*
 * Lists the user's registered dashcams fetched from a server and opens a name editor for the one
 * tapped. The request is sent when the view is created, behind a full-screen progress overlay that
 * every listener callback hides. On result code "000" the reply is kept in blackboxList, and each
 * entry becomes an arrow row whose id is its index. onItemSelected uses that id to read the same
 * entry back. setListItems adds nothing, because rows come only from the reply.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.BlackboxListEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxListWorker;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;

public class RegistDeviceManageFragment extends PrefBaseFrag implements IContentListListener {
    private static final String TAG = "RegistDeviceManageFragment";
    /**
     * Holds only the row added last; each row is handed to the adapter as soon as it is built.
     */
    private PrefListItem listItem;
    /**
     * Null until a successful reply. onItemSelected indexes it by row id, and rows exist only once
     * it is set.
     */
    private ArrayList<BlackboxListEntry> blackboxList = null;

    /**
     * The overlay is shown before sending, and each listener callback, success or failure, hides
     * it. A new Handler is made per call on the calling thread's looper.
     */
    private void requestBlackboxList() {
        showFullProgress();
        String strUrl = getResources().getString(R.string.request_blackbox_list);
        strUrl = String.format(strUrl, RequestHelper.getServerUrl());
        RequestHelper.requestSgw("blackbox.list", strUrl, null, this, null, new Handler());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested each time the view is created, not once in onCreate.
        requestBlackboxList();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    protected void onItemSelected(int id) {
        Logger.d(TAG, "onItemSelected(" + id + ")");
        
        // The row id equals the list index, e.g. the row with id 2 opens the editor for
        // blackboxList.get(2). The uuid is passed unchanged, and the nickname is Base64-decoded to
        // text first.
        Fragment f = new DeviceNameEditFrag();
        Bundle b = new Bundle();
        b.putString("uuid", blackboxList.get(id).getValue("uuid"));
        // Flag 0 is Base64.DEFAULT; the decoded bytes become a String in the platform's default
        // charset.
        byte[] decodedName = Base64.decode(blackboxList.get(id).getValue("nickname"), 0);
        String model = blackboxList.get(id).getValue("model");
        b.putString("nickname", new String(decodedName));
        f.setArguments(b);
        mActivity.stackFragment(f);
    }
    
    @Override
    protected void setListItems() { }

    @Override
    public void onResume() {
        super.onResume();
        mTitlebar.setTitle(R.string.regist_device_manage);
        mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.showBadgeButton(false);
        mTitlebar.setListener(mCommonTitleListener);
    }
    
    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
        if (worker instanceof BlackboxListWorker) {
            BlackboxListWorker blackboxWorker = (BlackboxListWorker) worker;

            ArrayList<HeaderEntry> headerInfos = blackboxWorker.getHeaderInfo();
            HeaderEntry header = headerInfos.get(0);
            String resultCode = header.getValue("resultCd");
            // Any code other than "000" shows the error toast with the code appended and adds no
            // rows.
            if (resultCode.equals("000")) {
                blackboxList = blackboxWorker.getBodyInfo();
                // A null or empty body adds no rows but still counts as success.
                if(blackboxList != null && blackboxList.size() > 0)
                for (int i = 0; i < blackboxList.size(); i++) {
                    byte[] nickname = Base64.decode(blackboxList.get(i).getValue("nickname"), 0);
                    String model = blackboxList.get(i).getValue("model");
                    // Each row shows the decoded nickname and the model, e.g. "Home" with model
                    // "M1" gives "Home (M1)". The row id is the index i.
                    listItem = PrefListItem.newArrow(i, new String(nickname) + " (" + model + ")");
                    mListAdapter.add(listItem);
                }
            } else {
                Util.showToast(DashcamApplication.getContext(),
                        getString(R.string.network_error_noti) + " [" + resultCode + "]");
            }
        }
        // Hidden for every worker type, including replies from workers not handled above.
        hideFullProgress();
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
        // The failure callbacks differ only in the toast. List failure and session expiry just log
        // and hide the overlay. Network block, network failure and parsing errors also show the
        // network error toast.
        Logger.d("CHECKS", "onListFailed(" + worker + ", " + request + ")");
        hideFullProgress();
    }

    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onNetworkBlock(" + worker + ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
        hideFullProgress();
    }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onNetworkFailed(" + worker + ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
        hideFullProgress();
    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + request + ")");
        hideFullProgress();
    }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onParsingException(" + worker + ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
        hideFullProgress();
    }

}
