/*
 * Shows a dashcam vehicle's position from its drive log on a Baidu map, with the street address,
 * the log time and the speed. When the map finishes loading, a drive-log list request goes out for
 * the uuid from the fragment arguments, tagged with a type string. The completed list redraws the
 * markers, moves the camera according to that tag, starts a reverse geocode whose callback fills
 * the address and time views, and writes the speed. The my-location button, and the initial
 * car-location result when placement info is on, ask LocationUtility for a device fix, each with a
 * 10-second timeout message posted on the shared handler. The MapView's lifecycle calls are
 * forwarded from the fragment's own.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.DriveLogEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.DriveLogWorker;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.LocationUtility;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarLocationFrag extends MachLinkFragment implements View.OnClickListener, IContentListListener, OnGetGeoCoderResultListener, BaiduMap.OnMapLoadedCallback {

    private final static String TAG = "CarLocationFrag";

    private MapView mapView;
    private LinearLayout myLocationButton;
    private TextView addressView;
    private TextView addressTimeView;
    private TextView perHourView;

    /**
     * User position, drawn with the map_spot_now marker. While it is null, updateMapView skips
     * that marker and the MY_LOCATION camera move.
     */
    LatLng currentLatLng;

    /**
     * Message codes posted on the handler. The location and resume timeouts are posted 10000 ms
     * ahead and the update timeout 5000 ms ahead.
     */
    private final int MSG_LOCATION_TIMEOUT = 0;
    private final int MSG_RESUME_TIMEOUT = 1;
    private final int MSG_UPDATE_TIMEOUT = 2;

    /**
     * Each request's map stores one of the three TYPE_ values under KEY_TYPE, and updateMapView
     * uses that value to choose the camera move.
     */
    private final String KEY_TYPE = "type";
    private final String TYPE_MY_LOCATION = "my_location";
    private final String TYPE_CAR_LOCATION = "car_location";
    private final String TYPE_CAR_LOCATION_UPDATE = "car_location_update";

    /**
     * Drive-log list from the last completed request; every read uses only index 0. It is replaced
     * on each completed DriveLogWorker before the result code is checked, so a failed result can
     * still overwrite it.
     */
    private ArrayList<DriveLogEntry> driveLogs = null;
    /**
     * Device id from the "uuid" argument. It is sent as the only element of the request's uuids
     * array, and onMapLoaded sends nothing while it is empty.
     */
    private String uuid = "";

    /**
     * Gates only the CAR_LOCATION_UPDATE recentring; restartUpdateTimer sets it to false.
     */
    boolean allowLocationUpdate = true;

    private BaiduMap baiduMap = null;
    private GeoCoder geoCoder = null;

    /**
     * Receives the timeout messages posted here and is also passed to RequestHelper.requestSgw.
     */
    Handler handler = new CarLocationHandler(this);

    /**
     * Replaces any pending update timeout with a new one 5000 ms ahead and blocks car-update
     * recentring meanwhile. It is called right after the camera animates to the user.
     */
    private void restartUpdateTimer() {
        handler.removeMessages(MSG_UPDATE_TIMEOUT);
        allowLocationUpdate = false;
        Message keepAliveMsg = new Message();
        keepAliveMsg.what = MSG_UPDATE_TIMEOUT;
        handler.sendMessageDelayed(keepAliveMsg, 5000);
    }

    /**
     * The geocode is asynchronous; the result arrives in onGetReverseGeoCodeResult through the
     * listener registered in onCreate, so geoCoder must already exist.
     */
    private void reverseGeocode(LatLng ll) {
        double lat = ll.latitude;
        double lng = ll.longitude;
        LatLng latlng = new LatLng(lat, lng);
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(latlng);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * Redraws every marker and then moves the camera according to type, which is one of the TYPE_
     * values or null.
     */
    void updateMapView(String type)
    {
        // Clearing first drops the markers from the previous call, so the map always shows only
        // the current pair.
        baiduMap.clear();
        if (currentLatLng!=null){
            MarkerOptions options = new MarkerOptions().position(currentLatLng);
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_spot_now));
            baiduMap.addOverlay(options);
        }

        LatLng carlatLng = null;
        if(driveLogs!=null && driveLogs.size()>0)
        {
            // The car marker needs lat, lng and azimuth all non-empty. With coordinates but no
            // azimuth, carlatLng is still set, so the camera can move to the car, but no marker is
            // drawn.
            if(!TextUtils.isEmpty(driveLogs.get(0).getValue("lat")) && !TextUtils.isEmpty(driveLogs.get(0).getValue("lng")))
                carlatLng = new LatLng(Double.parseDouble(driveLogs.get(0).getValue("lat")),
                        Double.parseDouble(driveLogs.get(0).getValue("lng")));
            if(carlatLng != null && !TextUtils.isEmpty(driveLogs.get(0).getValue("azimuth")))
            {
                // Car icon is rotated by the logged heading
                MarkerOptions options= new MarkerOptions().position(carlatLng).rotate(Float.parseFloat(driveLogs.get(0).getValue("azimuth")));
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_spot_arrow));
                baiduMap.addOverlay(options);
            }
        }

        // Only one camera move applies per call. MY_LOCATION animates to the user at zoom 16 over
        // 500 ms, CAR_LOCATION jumps to the car at zoom 15, and CAR_LOCATION_UPDATE recentres
        // while keeping the zoom.
        if(TextUtils.equals(type, TYPE_MY_LOCATION) && currentLatLng!=null )	{
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(currentLatLng).zoom(16);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()), 500);
            // Starts the 5-second window in which car updates leave the camera on the user.
            restartUpdateTimer();
        }else if(TextUtils.equals(type, TYPE_CAR_LOCATION) && carlatLng!=null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(carlatLng, 15));
        }else if(TextUtils.equals(type, TYPE_CAR_LOCATION_UPDATE) && allowLocationUpdate){
            // Reached only while allowLocationUpdate is true.
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(carlatLng));
        }
    }

    /**
     * Posts the timeout before asking for a fix. The reason string goes to CarLocationReceiver
     * together with this fragment.
     */
    private void requestCarLocation(String reason) {
        Message keepAliveMsg = new Message();
        keepAliveMsg.what = MSG_LOCATION_TIMEOUT;
        handler.sendMessageDelayed(keepAliveMsg, 10000);
        LocationUtility.requestUpdateLocation(new CarLocationReceiver(this, reason));
    }

    final void requestDriveLogList(String reason)
    {
        // The server URL is formatted into the request_drivelog_list string resource.
        String url = String.format(getResources().getString(R.string.request_drivelog_list),
                RequestHelper.getServerUrl());

        try{
            // Builds the body {"uuids":[uuid],"limit":""}, then passes it through
            // JsonUtil.replaceJsonchar. A JSONException only prints a stack trace, and then no
            // request is sent.
            JSONObject driveLogsBody = new JSONObject();
            JSONArray uuids = new JSONArray();
            uuids.put(uuid);
            driveLogsBody.put("uuids", uuids);
            driveLogsBody.put("limit", "");
            String requestBody = JsonUtil.replaceJsonchar(driveLogsBody.toString());
            HashMap<String, String> map = new HashMap<String, String>();
            // The reason tag travels with the request; onListCompleted reads the same KEY_TYPE
            // entry from the request's header properties.
            map.put(KEY_TYPE, reason);
            // Completion and failure come back through this fragment's IContentListListener
            // methods.
            RequestHelper.requestSgw("drivelog.list", url, requestBody, this, map, handler);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        uuid = getArguments().getString("uuid");
    }

    @Override
    public void onClick(View view) {
        // Without placement info no fix is requested; the GPS dialog is shown instead.
        if(view == myLocationButton) {
            if(LocationUtility.isPlacementInfoOn())
                requestCarLocation(TYPE_MY_LOCATION);
            else showGPSSettingDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before the view exists, so the geocoder is ready before any
        // drive-log result can call reverseGeocode.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_car_location, container, false);

        mapView = (MapView) rootView.findViewById(R.id.frag_car_location_map);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setOnMapLoadedCallback(this);

        myLocationButton = (LinearLayout) rootView.findViewById(R.id.frag_car_location_my_location_button);
        myLocationButton.setOnClickListener(this);

        addressView = (TextView)rootView.findViewById(R.id.frag_car_location_address);
        addressTimeView = (TextView)rootView.findViewById(R.id.frag_car_location_address_time);

        perHourView = (TextView)rootView.findViewById(R.id.frag_car_location_per_hour);
        mActivity.applyTypefaceRecursive((ViewGroup) rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Forwarding the destroy to the MapView is part of the Baidu map lifecycle.
        handler.removeMessages(MSG_RESUME_TIMEOUT);
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or any error code leaves both text views unchanged.
        if(reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR)
        {
            String resultAddress = "";
            // When the formatted address is empty, the address is built from province, city,
            // district, street and street number, each followed by a space.
            if(!TextUtils.isEmpty(reverseGeoCodeResult.getAddress()))
            {
                resultAddress = reverseGeoCodeResult.getAddress();
                addressView.setText(resultAddress);
            } else {
                ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
                resultAddress += addressDetail.province + " ";
                resultAddress += addressDetail.city + " ";
                resultAddress += addressDetail.district + " ";
                resultAddress += addressDetail.street + " ";
                resultAddress += addressDetail.streetNumber + " ";
                addressView.setText(resultAddress);
            }

            String resultTime = "";
            // Converts the first log's dateTime from yyyyMMddHHmmss to yyyy.MM.dd a hh:mm, a
            // 12-hour clock with an AM/PM marker. An empty result leaves the old time in place.
            if(driveLogs!=null && driveLogs.size()>0)
                resultTime = Util.convertToString(Util.convertToDate(driveLogs.get(0).getValue("dateTime"), "yyyyMMddHHmmss"), "yyyy.MM.dd a hh:mm");
            if(!TextUtils.isEmpty(resultTime))
                addressTimeView.setText(resultTime);
        }
    }

    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest params) {
        // Only DriveLogWorker results are handled; any other worker leaves the progress indicator
        // showing.
        if (worker instanceof DriveLogWorker) {
            DriveLogWorker request = (DriveLogWorker) worker;
            driveLogs = request.getBodyInfo();
            HeaderEntry header = request.getHeaderInfo().get(0);
            String resultCd = header.getValue("resultCd");
            // Only "000" counts as success. The map is updated only when the list is non-empty and
            // the map exists; otherwise only the progress indicator is hidden.
            if(TextUtils.equals(resultCd, "000"))
            {
                if(driveLogs!=null && driveLogs.size()>0 && baiduMap!=null)
                {
                    HashMap<String, String> headerProperty = params.getHeaderProperty();
                    if(headerProperty !=null)
                    {
                        String resultType = headerProperty.get(KEY_TYPE);
                        // Markers are redrawn before geocoding so the map changes while the
                        // address lookup is still pending.
                        updateMapView(headerProperty.get(KEY_TYPE));

                        if(!TextUtils.isEmpty(driveLogs.get(0).getValue("lat")) && !TextUtils.isEmpty(driveLogs.get(0).getValue("lng")))
                        {
                            LatLng carlatLng = new LatLng(Double.parseDouble(driveLogs.get(0).getValue("lat")),
                                    Double.parseDouble(driveLogs.get(0).getValue("lng")));
                            reverseGeocode(carlatLng);
                        }

                        // For gb or us the km/h value is converted with a factor of 0.621 and
                        // rounded; for example, 100 becomes round(62.1) = 62 mi/h. Other countries
                        // show the raw value with km_h.
                        String countryCode = Util.getCountryCode();
                        if (countryCode.equalsIgnoreCase("gb") || countryCode.equalsIgnoreCase("us")) {
                            long mileage = Math.round(Integer.valueOf(driveLogs.get(0).getValue("speed")) * 0.621);
                            perHourView.setText(mileage + " " + getString(R.string.mile_h));
                        } else {
                            perHourView.setText(driveLogs.get(0).getValue("speed") + " " + getString(R.string.km_h));
                        }

                        // Only the initial CAR_LOCATION result goes on to a device location
                        // request, and it passes that same tag as the reason.
                        if(TextUtils.equals(resultType, TYPE_CAR_LOCATION) && LocationUtility.isPlacementInfoOn())
                            requestCarLocation(resultType);
                    }
                }
            } else {
                // The failing result code is appended in brackets to the network error toast.
                com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti) + " [" + resultCd +"]");
            }

            // Hidden on both success and failure of a DriveLogWorker result.
            hideFullProgress();
        }
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest params) {
        Logger.d("CHECKS", "onListFailed(" + worker + ", " + params + ")");
        hideFullProgress();
    }

    @Override
    public void onMapLoaded() {
        if(!TextUtils.isEmpty(uuid))
        {
            // Waits for the map to load so that updateMapView has a ready map to draw on; this
            // starts the whole request chain.
            showFullProgress();
            requestDriveLogList(TYPE_CAR_LOCATION);
        }
    }

    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest params) {
        Logger.d("CHECKS", "onNetworkBlock(" + worker + ", " + params + ")");
        hideFullProgress();
        com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest params) {
        Logger.d("CHECKS", "onNetworkFailed(" + worker + ", " + params + ")");
        hideFullProgress();
        com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest params) {
        Logger.d("CHECKS", "onParsingException(" + worker + ", " + params + ")");
        hideFullProgress();
        com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(), getString(R.string.network_error_noti));
    }

    @Override
    public void onPause() {
        // Each resume posts one resume timeout and each pause cancels it, so it is pending only
        // while the fragment is resumed.
        handler.removeMessages(MSG_RESUME_TIMEOUT);
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTitlebar.setTitle(R.string.car_location_check);
        mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.showBadgeButton(false);
        mTitlebar.setListener(mCommonTitleListener);

        // Posted on every resume, 10000 ms ahead.
        Message keepAliveMsg = new Message();
        keepAliveMsg.what = MSG_RESUME_TIMEOUT;
        handler.sendMessageDelayed(keepAliveMsg, 10000);

        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView saves its own state into the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest params) {
        Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + params + ")");
        hideFullProgress();
    }

    /**
     * Shows a single-button information dialog with the GPS text. Button handling goes to
     * LocationSettingsDialogListener, and cancelling goes to DialogDismissListener.
     */
    public void showGPSSettingDialog()
    {
        MessageDialog dialog = new MessageDialog(mActivity);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_confirm);
        dialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
        dialog.setTitle(R.string.information);
        dialog.setMainText(getResources().getString(R.string.dialog_gps_body));
        dialog.setListener(new LocationSettingsDialogListener(this));
        dialog.setOnCancelListener(new DialogDismissListener(this));
        dialog.show();
    }
}
