/*
 * Shows the push notification preferences as a toggle list and keeps them in step with a server.
 * Firmware notification is a local preference only. The geofence and emergency toggles are sent to
 * the server and change locally only after it answers with result code "000". Every resume asks
 * the server for the current values, and the get reply overwrites the stored preferences and the
 * list checks. All requests use this fragment as listener and its handler, so replies land in
 * onListCompleted. That method tells replies apart by worker type and, for set replies, by the
 * type header attached when sending.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.PushAlramGetEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.AccountNotificationModifyWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.PushAlramGetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.PushAlramSetWorker;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushAlarmFrag extends PrefBaseFrag implements IContentListListener {
    private static final String TAG = "PushAlarmFrag";

    /**
     * Item ids given to the list adapter; onItemSelected and onListCompleted find rows by these
     * ids. The header id has no case in onItemSelected.
     */
    private static final int ITEM_FIRMWARE = 1;
    private static final int ITEM_HEADER = 2;
    private static final int ITEM_GEOFENCE = 3;
    private static final int ITEM_UNUSED = 4;
    private static final int ITEM_EMERGENCY = 5;

    /**
     * Type codes placed in the JSON body of a set request: geofence is "1", emergency is "2".
     */
    private final String GEOFENCE_TYPE_CODE = "1";
    private final String EMERGENCY_TYPE_CODE = "2";

    /**
     * Header name under which sendPushSetting stores GEOFENCE_TYPE or EMERGENCY_TYPE.
     * onListCompleted reads it back from the request to learn which toggle a set reply belongs to.
     */
    private final String TYPE_KEY = "type";
    
    private final String GEOFENCE_TYPE = "geofence";
    private final String EMERGENCY_TYPE = "emergency";

    /**
     * Passed to every request so replies are posted through it, on the looper of the thread that
     * built the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Read and flipped only in the AccountNotificationModifyWorker branch. It starts false, so the
     * first successful reply of that kind turns geofence on.
     */
    private boolean geofenceEnabled = false;

    private boolean pushPending = false;
    private int pendingItem = -1;

    /**
     * Fragment 생성 관련 함수<BR>
			=======================================================================*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Fills the server URL into the get format string and sends "push.get" with no body and no
     * extra headers.
     */
    private void requestPushSettings() {
        String strUrl = getResources().getString(R.string.request_setting_push_get);
        strUrl = String.format(strUrl, RequestHelper.getServerUrl());
        RequestHelper.requestSgw("push.get", strUrl, null, this, null, handler);
    }

    /**
     * Wraps the single setting in a pushSettings array, e.g.
     * {"pushSettings":[{"type":"1","useYn":"Y"}]}, and sends it as "push.set" with the type
     * header. If building the JSON throws, the error is only printed and no request is sent.
     */
    private void sendPushSetting(JSONObject setting, String type) {
        String strUrl = getResources().getString(R.string.request_setting_push_set);
        strUrl = String.format(strUrl, RequestHelper.getServerUrl());
        JSONObject json;
        try {
            JSONArray array = new JSONArray();
            json = new JSONObject();
            array.put(setting);
            json.put("pushSettings", array);
            String strPostBody = JsonUtil.replaceJsonchar(json.toString());
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put(TYPE_KEY, type);
            RequestHelper.requestSgw("push.set", strUrl, strPostBody, this, headers, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onItemSelected(int id) {
        PrefListItem item = mListAdapter.getItemById(id);
        // The flipped state is applied at once only for firmware. The server-backed cases leave
        // the row unchanged until a successful reply arrives.
        boolean checked = !item.isChecked();
        switch (id) {
            case ITEM_FIRMWARE: {
                item.setChecked(checked);
                mListAdapter.notifyDataSetChanged();
                RuntimeEnv.getInstance(mActivity).savePref("notification_firmware", checked);
                break;
            }
            
            case ITEM_GEOFENCE: {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", GEOFENCE_TYPE_CODE);
                    // useYn asks for the opposite of the stored preference: a stored false sends
                    // "Y" and a stored true sends "N". The stored value itself changes only in the
                    // PushAlramSetWorker reply.
                    jsonObject.put("useYn", RuntimeEnv.getInstance(mActivity).getBooleanPref("notification_geofence") == false ? "Y" : "N");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                sendPushSetting(jsonObject, GEOFENCE_TYPE);
                break;
            }

            case ITEM_EMERGENCY: {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", EMERGENCY_TYPE_CODE);
                    // Same as the geofence case, using the driving shock preference and type code
                    // "2".
                    jsonObject.put("useYn", RuntimeEnv.getInstance(mActivity).getBooleanPref("notification_driving_shock") == false ? "Y" : "N");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                sendPushSetting(jsonObject, EMERGENCY_TYPE);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void setListItems() {
        boolean bChecked = false;
        // Rows are built in display order from the stored preferences, so they show the last saved
        // values. A get reply later overwrites the geofence and emergency checks.
        Resources res = getActivity().getResources();

        RuntimeEnv prefs = RuntimeEnv.getInstance(mActivity);
        PrefListItem item;
        
        item = PrefListItem.newLowerTextToggle(ITEM_FIRMWARE, res.getString(R.string.common_firmware_update_noti), res.getString(R.string.msg_firmware_update_noti));
        bChecked = prefs.getBooleanPref("notification_firmware");
        item.setChecked(bChecked);
        mListAdapter.add(item);

        item = PrefListItem.newPushHeaderItem(ITEM_HEADER, getResources().getString(R.string.push_alram_setting_header_item));
        item.setEnabled(false);
        mListAdapter.add(item);
        
        item = PrefListItem.newLowerTextToggle(ITEM_GEOFENCE, res.getString(R.string.common_geofence_noti), res.getString(R.string.msg_geofence_noti));
        bChecked = prefs.getBooleanPref("notification_geofence");
        item.setChecked(bChecked);
        mListAdapter.add(item);

        item = PrefListItem.newLowerTextToggle(ITEM_EMERGENCY, res.getString(R.string.common_driving_shock_noti), res.getString(R.string.msg_driving_shock));
        bChecked = prefs.getBooleanPref("notification_driving_shock");
        item.setChecked(bChecked);
        mListAdapter.add(item);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        // Sent before super.onResume. The reply arrives later through onListCompleted, so values
        // are refreshed on each resume.
        requestPushSettings();
        super.onResume();
        mTitlebar.setTitle(R.string.menu_push_alram_setting);
        mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.showBadgeButton(false);
        mTitlebar.setListener(mCommonTitleListener);
    }

    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d(TAG, "onListCompleted(" + worker + ", " + request + ")");
        
        String resultCode;
        // A missing or empty body returns silently, with no toast, whatever the header says.
        if (worker instanceof PushAlramGetWorker) {
            PushAlramGetWorker getWorker = (PushAlramGetWorker) worker;
            ArrayList<PushAlramGetEntry> bodyinfos = getWorker.getBodyInfo();
            if (bodyinfos == null || bodyinfos.size() == 0)
                return;

            ArrayList<HeaderEntry> headerInfos = getWorker.getHeaderInfo();
            HeaderEntry header = headerInfos.get(0);
            resultCode = header.getValue("resultCd");
            if (TextUtils.equals(resultCode, "000")) {
                PushAlramGetEntry entry = bodyinfos.get(0);
                String geofenceYN = entry.getValue("geofenceNotiYn");
                String drivingYN = entry.getValue("emergencyNotiYn");
                
                boolean isGeofenceEnabled = false;
                boolean isDrivingShockEnabled = false;

                // Only an exact "Y" turns a toggle on; "N" or any other text leaves it off.
                if (geofenceYN.equals("Y"))
                    isGeofenceEnabled = true;
                if (drivingYN.equals("Y"))
                    isDrivingShockEnabled = true;

                RuntimeEnv.getInstance(mActivity).savePref("notification_geofence", isGeofenceEnabled);
                RuntimeEnv.getInstance(mActivity).savePref("notification_driving_shock", isDrivingShockEnabled);
                
                PrefListItem itemGeofence = mListAdapter.getItemById(ITEM_GEOFENCE);
                PrefListItem itemDriving = mListAdapter.getItemById(ITEM_EMERGENCY);
                itemGeofence.setChecked(isGeofenceEnabled);
                itemDriving.setChecked(isDrivingShockEnabled);

                mListAdapter.notifyDataSetChanged();

                return;
            }   
        } else if (worker instanceof PushAlramSetWorker) {
            PushAlramSetWorker setWorker = (PushAlramSetWorker) worker;
            ArrayList<HeaderEntry> headerInfos = setWorker.getHeaderInfo();
            HeaderEntry header = headerInfos.get(0);
            resultCode = header.getValue("resultCd");
            if (TextUtils.equals(resultCode, "000")) {
                // The headers sent with the request are read back here; without them the reply
                // cannot be matched to a toggle and is dropped.
                HashMap<String, String> headers = request.getHeaderProperty();
                if (headers == null) {
                    return;
                }
                String headerCode = headers.get(TYPE_KEY);
                // On success the stored preference is flipped and the row set to match, mirroring
                // the useYn that was sent. For example, stored false sent "Y", and the preference
                // becomes true.
                if (headerCode == GEOFENCE_TYPE) {
                    PrefListItem item = mListAdapter.getItemById(ITEM_GEOFENCE);
                    RuntimeEnv prefs = RuntimeEnv.getInstance(mActivity);
                    boolean isEnabled = prefs.getBooleanPref("notification_geofence");
                    prefs.savePref("notification_geofence", !isEnabled);
                    item.setChecked(!isEnabled);
                } else if (headerCode == EMERGENCY_TYPE) {
                    PrefListItem item = mListAdapter.getItemById(ITEM_EMERGENCY);
                    RuntimeEnv prefs = RuntimeEnv.getInstance(mActivity);
                    boolean isEnabled = prefs.getBooleanPref("notification_driving_shock");
                    prefs.savePref("notification_driving_shock", !isEnabled);
                    item.setChecked(!isEnabled);
                }
                
                mListAdapter.notifyDataSetChanged(); 

                return;
            }
        } else if(worker instanceof AccountNotificationModifyWorker) {
            AccountNotificationModifyWorker setWorker = (AccountNotificationModifyWorker) worker;
            ArrayList<HeaderEntry> headerInfos = setWorker.getHeaderInfo();
            HeaderEntry header = headerInfos.get(0);
            resultCode = header.getValue("resultCd");
            if (TextUtils.equals(resultCode, "000")) {
                geofenceEnabled = !geofenceEnabled;
                RuntimeEnv prefs = RuntimeEnv.getInstance(mActivity);
                prefs.savePref("notification_geofence", geofenceEnabled);

                PrefListItem item = mListAdapter.getItemById(ITEM_GEOFENCE);
                item.setChecked(geofenceEnabled);
                mListAdapter.notifyDataSetChanged();

                return;
            }
        } else {
            // Replies from any other worker are ignored without a toast.
            return;
        }
        // Reached only when a known reply carries a result code other than "000". The code is
        // appended, e.g. code 500 gives the error text followed by " [500]".
        Util.showToast(DashcamApplication.getContext(),
                getString(R.string.network_error_noti) + " [" + resultCode + "]");
    }
    
    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
        // List failure and session expiry only log; the network, block and parsing callbacks also
        // show the network error toast.
        Logger.d(TAG, "onListFailed(" + worker + ", " + request + ")");
    }

    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d(TAG, "onNetworkBlock(" + worker + ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d(TAG, "onNetworkFailed(" + worker + ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d(TAG, "onSessionExpired(" + worker + ", " + request + ")");
    }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d(TAG, "onParsingException(" + worker + ", " + request + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }
}
