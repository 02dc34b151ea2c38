/*
 * Lists the geofences of one device uuid and lets the user delete entries and switch geofence
 * monitoring on or off, all through RequestHelper.requestSgw. Each request passes this fragment as
 * the listener, and each successful reply arrives in onListCompleted, which tells the three
 * request kinds apart by worker class and acts only on resultCd "000". The list reply fills
 * geoFenceList, which the adapter, the delete button positions and the delete reply then share.
 * Monitoring state is kept in RuntimeEnv: clicks read it, the list and modify replies write it,
 * and pendingMonitoringGeofence carries the requested value from request to reply.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.GeoFenceSettingListAdapter;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.GeoFenceListEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.GeoFenceDeleteWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.GeoFenceListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.GeoFenceMonitoringModifyWorker;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GeoFenceSettingFrag extends MachLinkFragment implements View.OnClickListener, IContentListListener {

    private static final String logTag = "GeoFenceSettingFrag";

    private ListView listView;
    private GeoFenceSettingListAdapter adapter;
    private Button monitoringButton;
    private TextView emptyText;

    /**
     * Type codes passed to showMessageDialog: 0 shows the confirmation before monitoring starts, 1
     * shows a notice with no action.
     */
    private final int monitoringStartDialogType = 0;
    private final int addExceedDialogType            = 1;

    /**
     * Passed with every request, next to this fragment as listener.
     */
    private Handler handler = new Handler();

    private boolean pendingMonitoringGeofence;

    /**
     * Empty until onActivityCreated reads it from the arguments; while empty, no list is
     * requested.
     */
    String uuid = "";
    /**
     * Null until the first list reply; later requests and replies index into it, so they rely on
     * that reply having arrived.
     */
    ArrayList<GeoFenceListEntry> geoFenceList = null;

    public GeoFenceSettingFrag() {
    }


    /**
     * The URL is built by formatting the server base into the request_geofence_list string. The
     * uuid map is sent as the JSON body, and no header properties are attached (null), so the
     * reply is told apart only by its worker type.
     */
    private void requestGeoFenceList() {
        String geofenceListUrl = RequestHelper.getServerUrl();
        String url = String.format(this.getResources().getString(R.string.request_geofence_list), geofenceListUrl);

        Map<String, String> headerProperty = new HashMap<>();
        headerProperty.put("uuid", uuid);

        RequestHelper.requestSgw("geofence.list", url, JsonUtil.mapToJsonString(headerProperty), this, null, this.handler);
    }

    /**
     * index is a position in geoFenceList and must be in range, or get(index) throws; the body and
     * the header both take the geofenceId from that same entry.
     */
    private void requestGeoFenceDelete(int index) {
        String geofenceDeleteUrl = RequestHelper.getServerUrl();
        String url = String.format(this.getResources().getString(R.string.request_geofence_delete), geofenceDeleteUrl);

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("geofenceId", geoFenceList.get(index).getValue("geofenceId"));
        bodyMap.put("uuid", uuid);

        String body = JsonUtil.mapToJsonString(bodyMap);

        HashMap<String, String> headerProperty = new HashMap<>();
        // The list position and geofence id travel with the request; the delete response removes
        // the local entry with that id.
        headerProperty.put("position", String.valueOf(index));
        headerProperty.put("geofenceId", geoFenceList.get(index).getValue("geofenceId"));

        RequestHelper.requestSgw("geofence.delete", url, body, this, headerProperty, this.handler);
    }

    void requestMonitoringModify(boolean useYn) {
        // The requested value is kept until the server answers; the modify response stores it in
        // the local flag and reads it back to choose the button text.
        pendingMonitoringGeofence = useYn;

        String geofenceMonitoringModifyUrl = RequestHelper.getServerUrl();
        String url = String.format(this.getResources().getString(R.string.request_geofence_monitoring_modify), geofenceMonitoringModifyUrl);

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("uuid", uuid);
        // Sent as "Y" or "N", the same form the list reply reads from geofenceYn.
        bodyMap.put("useYn", useYn ? "Y":"N");

        String body = JsonUtil.mapToJsonString(bodyMap);

        RequestHelper.requestSgw("geofence.monitoring.modify", url, body, this, null, this.handler);
    }

    /**
     * Fragment Life Cycle Methods
     */

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with arguments; a missing "uuid" key yields null, which
        // isEmpty treats as empty, so no list is loaded.
        uuid = this.getArguments().getString("uuid");

        if(!TextUtils.isEmpty(uuid)) {
            requestGeoFenceList();
        }
    }

    @Override
    public void onClick(View v) {
        // The current state comes from RuntimeEnv, not from the button label. Starting monitoring
        // first asks for confirmation in a dialog, while stopping is sent at once.
        if(v == this.monitoringButton) {
            boolean useYn = RuntimeEnv.getInstance(this.getActivity()).getMonitoringGeofence();
            if(!useYn) {
                this.showMessageDialog(monitoringStartDialogType);
            } else {
                this.requestMonitoringModify(false);
            }
        } else if(v.getId() == R.id.list_item_geofence_setting_delete_button) {
            // The row position is read from the tag stored under the delete button's id; a missing
            // tag is ignored, and a tag whose string is "2" deletes entry 2.
            Object tag = v.getTag(R.id.list_item_geofence_setting_delete_button);
            if(tag != null) {
                int position = Integer.parseInt(tag.toString());
                requestGeoFenceDelete(position);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.frag_list_button_layout, container, false);

        listView = (ListView)root.findViewById(R.id.frag_list_button_listview);

        adapter = new GeoFenceSettingListAdapter(this);
        adapter.setTypeface(RuntimeEnv.getInstance(this.mActivity).getTypeface());

        monitoringButton = (Button) root.findViewById(R.id.frag_list_button_button);
        // The label starts as "start" and keeps it until a list reply reports that monitoring is
        // on.
        monitoringButton.setText(this.getString(R.string.geo_fence_monitoring_start));
        monitoringButton.setOnClickListener(this);

        emptyText = (TextView) root.findViewById(R.id.frag_list_button_textview);
        // Only the text is set here; the list reply decides whether the empty text or the list is
        // visible.
        emptyText.setText(this.getString(R.string.geofence_empty_text));

        mActivity.applyTypefaceRecursive(root);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest req) {
        String errorCode = "";
        if(worker instanceof GeoFenceListWorker) {
            GeoFenceListWorker contentListWorker = (GeoFenceListWorker)worker;
            // geoFenceList is replaced before resultCd is checked, so even an error reply swaps
            // the shared list.
            geoFenceList = contentListWorker.getBodyInfo();
            HeaderEntry headerInfo = contentListWorker.getHeaderInfo().get(0);
            errorCode = headerInfo.getValue("resultCd");

            if (TextUtils.equals(errorCode, "000"))
            {
                // An empty list, or one whose first entry has no geofenceId, counts as having no
                // geofences; the delete branch builds exactly such a one-entry placeholder.
                if(geoFenceList.size() == 0 || TextUtils.isEmpty(geoFenceList.get(0).getValue("geofenceId"))) {
                    listView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);

                    monitoringButton.setEnabled(false);
                } else {

                    RuntimeEnv env = RuntimeEnv.getInstance(this.getActivity());

                    listView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);

                    adapter.setDataSet(geoFenceList);
                    listView.setAdapter(adapter);

                    monitoringButton.setEnabled(true);

                    // Monitoring state is taken from the first entry only: "Y" turns it on, and
                    // any other value or null turns it off. RuntimeEnv and the button label are
                    // updated together.
                    String useYn = geoFenceList.get(0).getValue("geofenceYn");
                    boolean monitoring = TextUtils.equals(useYn, "Y") ? true:false;
                    if(!monitoring) {
                        env.setMonitoringGeofence(false);
                        monitoringButton.setText(this.getString(R.string.geo_fence_monitoring_start));
                    } else {
                        env.setMonitoringGeofence(true);
                        monitoringButton.setText(this.getString(R.string.geo_fence_monitoring_stop));
                    }
                }
            }
            else {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + errorCode + "]");
            }

        } else if(worker instanceof GeoFenceMonitoringModifyWorker) {
            GeoFenceMonitoringModifyWorker contentListWorker = (GeoFenceMonitoringModifyWorker)worker;
            HeaderEntry headerInfo = contentListWorker.getHeaderInfo().get(0);
            errorCode = headerInfo.getValue("resultCd");

            if (TextUtils.equals(errorCode, "000"))
            {
                RuntimeEnv env = RuntimeEnv.getInstance(this.getActivity());
                // The requested value becomes the stored state only on success; on an error code,
                // RuntimeEnv and the label keep their previous values.
                env.setMonitoringGeofence(pendingMonitoringGeofence);
                boolean useYn = env.getMonitoringGeofence();

                // The label follows the stored flag: true shows the stop text and false shows the
                // start text.
                String useYnStr = useYn ? "Y":"N";
                useYn = TextUtils.equals(useYnStr, "Y") ? true : false;
                if(!useYn) {
                    monitoringButton.setText(this.getString(R.string.geo_fence_monitoring_start));
                } else {
                    monitoringButton.setText(this.getString(R.string.geo_fence_monitoring_stop));
                }
            }
            else {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + errorCode + "]");
            }
        } else if(worker instanceof GeoFenceDeleteWorker) {
            GeoFenceDeleteWorker contentListWorker = (GeoFenceDeleteWorker)worker;
            HeaderEntry headerInfo = contentListWorker.getHeaderInfo().get(0);
            errorCode = headerInfo.getValue("resultCd");

            if (TextUtils.equals(errorCode, "000"))
            {
                // The entry is found by the geofenceId stored in the request header rather than by
                // the sent position, so the right entry is removed even if positions have shifted
                // since the click. A reply without header properties changes nothing.
                HashMap<String, String> headerProperty = req.getHeaderProperty();
                if(headerProperty != null) {
                    int position = indexOfGeoFence(headerProperty.get("geofenceId"));
                    // geofenceYn is read from the first entry before removal, so a placeholder
                    // created below can keep the monitoring value.
                    String geofenceYn = geoFenceList.get(0).getValue("geofenceYn");

                    // indexOfGeoFence returns -1 when no entry has that id, and the removal is
                    // then skipped.
                    if(position >= 0) {
                        geoFenceList.remove(position);
                    }

                    // When the last geofence is removed, one placeholder holding only uuid and
                    // geofenceYn is added. This is the no-geofenceId shape the list reply treats
                    // as empty, and the empty text replaces the list.
                    if(geoFenceList.size() == 0) {
                        GeoFenceListEntry entry = new GeoFenceListEntry();
                        entry.setValue("uuid", uuid);
                        entry.setValue("geofenceYn", geofenceYn);
                        geoFenceList.add(entry);

                        monitoringButton.setEnabled(false);
                        listView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();
                }
            }
            else {
                Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + errorCode + "]");
            }
        }
    }

    /**
     * Linear scan that returns the first position whose geofenceId equals the given id, or -1 if
     * none does; for ids [A, B, C] and "B" it returns 1. TextUtils.equals also counts two nulls as
     * equal.
     */
    private int indexOfGeoFence(String geofenceId) {
        for(int i = 0; i < geoFenceList.size(); i++) {
            if(TextUtils.equals(geoFenceList.get(i).getValue("geofenceId"), geofenceId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest req) {
        Logger.d("CHECKS", "onListFailed(" + worker + ", " + req + ")");
    }

    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest req) {
        Logger.d("CHECKS", "onNetworkBlock(" + worker + ", " + req + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest req) {
        Logger.d("CHECKS", "onNetworkFailed(" + worker + ", " + req + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest req) {
        Logger.d("CHECKS", "onParsingException(" + worker + ", " + req + ")");
        Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title, buttons (BACK, HIDDEN, ADD) and listener are applied again on every resume rather
        // than once at creation.
        this.mTitlebar.setTitle(R.string.geo_fence_setting);
        this.mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.ADD);
        this.mTitlebar.showBadgeButton(false);

        mTitlebar.setListener(mTitlebarListener);
    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest req) {
        // Session expiry is only logged here, like onListFailed.
        Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + req + ")");
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Both known types hide the first button and leave a single confirm button. For
     * monitoringStartDialogType, confirming sends requestMonitoringModify(true); for
     * addExceedDialogType, confirming only closes the notice. Any other type shows the titled
     * dialog with no main text and no listener set.
     */
    public void showMessageDialog(int type){

        MessageDialog dialog = new MessageDialog(mActivity);
        dialog.getButton(DialogBase.ButtonIndex.BUTTON_1).setVisibility(View.GONE);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_confirm);
        dialog.setTitle(R.string.information);

        if (type == monitoringStartDialogType) {
            dialog.setMainText(this.getResources().getString(R.string.dialog_geofence_monitoring_start));
            dialog.setListener(new DialogBase.DialogListener() {
                @Override
                public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
                    switch (index) {
                        case BUTTON_2:
                            requestMonitoringModify(true);
                            break;
                    }
                    return true;
                }
            });
        } else if (type == addExceedDialogType) {
            dialog.setMainText(this.getResources().getString(R.string.dialog_geofence_add_exceed));
            dialog.setListener(new DialogBase.DialogListener() {
                @Override
                public boolean onButtonClicked(Dialog dialog, DialogBase.ButtonIndex index) {
                    return true;
                }
            });
        }

        dialog.show();
    }

    /**
     * Built when the fragment is constructed, receives this fragment, and is handed to the title
     * bar in onResume.
     */
    protected TitleBarFrag.TitlebarListener mTitlebarListener = new GeoFenceSettingTitlebarListener(this);
}
