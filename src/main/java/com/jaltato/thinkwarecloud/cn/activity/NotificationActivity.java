/*
 * Reads every notification row once in onCreate, turns each into a NotificationItem for the list
 * adapter, and keeps the raw rows so a tap can be mapped back. items is built in the same order as
 * rows, which is what lets onItemClick use the adapter position as an index into rows. A tap
 * writes is_new N for that row's _id and finishes with a result code chosen by the row's type.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.NotificationListAdapter;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.data.NotificationItem;
import com.jaltato.thinkwarecloud.cn.database.DatabaseManager;
import com.jaltato.thinkwarecloud.cn.database.RequestTypeDb;
import com.jaltato.thinkwarecloud.cn.network.entry.PushEntryBase;
import com.jaltato.thinkwarecloud.cn.network.entry.PushGeoFenceEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Notification centre over the ta_notification rows, newest first. A tapped row is marked read
 * and handed to MainActivity: 100 with "blackbox_uuid" (geofence, emergency: car location),
 * 101 (firmware), 102 with "uuid", "nickname" and "videoName" (shock video).
 */
public class NotificationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private DatabaseManager databaseManager;
    /**
     * Index-aligned with the adapter items; never null after onCreate.
     */
    private ArrayList<HashMap<String, String>> rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Util.applyTypefaceRecursive((ViewGroup) getWindow().getDecorView().getRootView(), RuntimeEnv.getInstance(this).getTypeface());

        findViewById(R.id.btn_exit).setOnClickListener(this);

        databaseManager = DatabaseManager.getSingleton(this);
        rows = databaseManager.requestDataBase(RequestTypeDb.readNotification, null);
        // A null read is treated as no notifications, so the empty view is shown.
        if (rows == null) {
            rows = new ArrayList<>();
        }

        ArrayList<NotificationItem> items = new ArrayList<>();
        for (HashMap<String, String> row : rows) {
            items.add(toItem(row));
        }

        NotificationListAdapter adapter = new NotificationListAdapter(this);
        adapter.setTypeface(RuntimeEnv.getInstance(this).getTypeface());
        adapter.setData(items);

        ListView listView = (ListView) findViewById(R.id.notification_listview);
        // The list shows notification_empty whenever the adapter has no items.
        listView.setEmptyView(findViewById(R.id.notification_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Adapter types: 0 geofence entered, 1 geofence left, 2 firmware, 3 emergency, 4 shock video.
     */
    private NotificationItem toItem(HashMap<String, String> row) {
        NotificationItem item = new NotificationItem();
        String type = row.get("type");

        // Types not matched below fall to 4 and take their subtitle from record_filename.
        if (TextUtils.equals(type, PushEntryBase.TYPE_FIRMWARE)) {
            item.setType(2);
            item.setSubTitle(row.get("firmware_version"));
        } else if (TextUtils.equals(type, PushEntryBase.TYPE_GEOFENCE)) {
            // Only STATE_GEOFENCE_OUT maps to 1; any other or missing state counts as entered.
            item.setType(TextUtils.equals(row.get("geofence_state"), PushGeoFenceEntry.STATE_GEOFENCE_OUT) ? 1 : 0);
            item.setSubTitle(row.get("address"));
        } else if (TextUtils.equals(type, PushEntryBase.TYPE_EMERGENCY)) {
            item.setType(3);
            item.setSubTitle(row.get("blackbox_nickname"));
        } else {
            item.setType(4);
            item.setSubTitle(row.get("record_filename"));
        }

        item.setTitle(row.get("message"));
        item.setModel(row.get("blackbox_model"));
        item.setDate(formatDate(row.get("date")));
        // Only the exact value Y marks an item new; N, null or anything else does not.
        item.setIsNew(TextUtils.equals(row.get("is_new"), "Y"));
        return item;
    }

    private String formatDate(String date) {
        try {
            // Stored stamps are yyyyMMddHHmmss; the shown form is year.month.day, an AM/PM marker
            // and 12-hour time, in the device's default locale. Text that does not parse is shown
            // as stored.
            return new SimpleDateFormat("yyyy.MM.dd a hh:mm").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes rows directly because items were built from rows in order with nothing
        // filtered out.
        HashMap<String, String> row = rows.get(position);

        PushEntryBase readEntry = new PushEntryBase();
        readEntry.setValue("_id", row.get("_id"));
        readEntry.setValue("is_new", "N");
        // Only the tapped row is marked read; the list is not redrawn since the screen finishes
        // right after.
        databaseManager.requestDataBase(RequestTypeDb.updateNotification, readEntry);

        String type = row.get("type");
        Intent data = new Intent();
        // Firmware returns 101 with no data intent; shock video returns 102; every other type,
        // geofence and emergency included, returns 100 with only the blackbox uuid.
        if (TextUtils.equals(type, PushEntryBase.TYPE_FIRMWARE)) {
            setResult(101);
        } else if (TextUtils.equals(type, PushEntryBase.TYPE_SHOCK_VIDEO)) {
            data.putExtra("uuid", row.get("blackbox_uuid"));
            data.putExtra("nickname", row.get("blackbox_nickname"));
            data.putExtra("videoName", row.get("record_filename"));
            setResult(102, data);
        } else {
            data.putExtra("blackbox_uuid", row.get("blackbox_uuid"));
            setResult(100, data);
        }
        finish();
    }
}
