/*
 * Shows a list of notifications and opens a screen matching the tapped notification. onCreateView
 * wires the ListView to its adapter and to this fragment as the click listener. Each onResume
 * builds a fixed list of four items and passes it to the adapter. A click reads the item's type
 * and stacks the matching fragment.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.NotificationListAdapter;
import com.jaltato.thinkwarecloud.cn.data.NotificationItem;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;

public class MainMenuNotificationFrag extends MachLinkFragment implements AdapterView.OnItemClickListener {

    private final String TAG = "MainMenuNotificationFrag";

    private ListView notificationList;
    private NotificationListAdapter notificationAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_main_menu_notification, container, false);

        notificationList = (ListView) root.findViewById(R.id.notification_listview);
        // Positions passed to onItemClick are adapter positions, which onItemClick uses to fetch
        // the item.
        notificationList.setOnItemClickListener(this);

        notificationAdapter = new NotificationListAdapter(mActivity);
        notificationList.setAdapter(notificationAdapter);

        mActivity.applyTypefaceRecursive((ViewGroup) root);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Logger.d(TAG, "onItemClick(" + position + ")");

        // Guards against a click before the adapter exists or a position with no item.
        if (notificationAdapter == null) {
            return;
        }

        NotificationItem item = notificationAdapter.getItem(position);
        if (item == null) {
            return;
        }

        MachLinkFragment fragment = null;

        // Types 0 and 1 open the car location screen, type 2 opens the firmware download screen,
        // and any other type does nothing.
        switch (item.getType()) {
            case 0:
            case 1:
                fragment = new CarLocationFrag();
                break;

            case 2:
                fragment = new FirmwareDownloadFrag();
                break;
        }

        if (fragment != null) {
            mActivity.stackFragment(fragment);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTitlebar.setTitle(R.string.menu_notification);
        // A back button is shown and the badge hidden, unlike the top-level menu screens.
        mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.showBadgeButton(false);
        mTitlebar.setListener(mCommonTitleListener);

        // Runs on every resume, so a fresh list is built and handed to setData each time the
        // screen returns.
        populateSampleNotifications();
    }

    /**
     * Builds four items with the same model and date strings: two of type 0, one of type 1 and one
     * of type 2, so every click route has an entry.
     */
    private void populateSampleNotifications() {
        ArrayList<NotificationItem> items = new ArrayList<NotificationItem>();
        NotificationItem item;

        item = new NotificationItem();
        item.setType(0);
        item.setModel("F770");
        item.setTitle("설정 구역에 진입했습니다.");
        item.setSubTitle("가상도 예시시 샘플동 100 반경 3km");
        item.setDate("2016.04.30 PM 04:15");
        items.add(item);

        item = new NotificationItem();
        item.setType(0);
        item.setModel("F770");
        item.setTitle("설정 구역에 진입했습니다.");
        item.setSubTitle("가상도 예시시 샘플동 100 반경 3km");
        item.setDate("2016.04.30 PM 04:15");
        items.add(item);

        item = new NotificationItem();
        item.setType(1);
        item.setModel("F770");
        item.setTitle("설정 구역을 이탈했습니다.");
        item.setSubTitle("가상도 예시시 샘플동 100 반경 3km");
        item.setDate("2016.04.30 PM 04:15");
        items.add(item);

        item = new NotificationItem();
        item.setType(2);
        item.setModel("F770");
        item.setTitle("최신 펌웨어가 업데이트 되었습니다.");
        item.setSubTitle("v.3.2.6");
        item.setDate("2016.04.30 PM 04:15");
        items.add(item);

        notificationAdapter.setData(items);
    }

}
