/*
 * Lets the user place a circular geofence on a Baidu map, pick its radius and notification type,
 * and send it to the server. When the map finishes loading, a location request starts, with a
 * 10-second timeout message posted to the handler; if location info is off, a GPS-settings dialog
 * is shown instead. Each map tap redraws the marker and circle at the tapped point and starts a
 * reverse geocode, whose answer fills the address label and the address field.
 * requestCreateGeoFence sends the fields latLng and address together with the radius and
 * notification labels currently shown, so it needs drawFence to have set latLng first.
 * onListCompleted then closes the screen when the server reports success.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.PopupListAdapter;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.ListDialog;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.downloader.ContentListRequest;
import com.jaltato.thinkwarecloud.cn.network.entry.HeaderEntry;
import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.GeoFenceCreateWorker;
import com.jaltato.thinkwarecloud.cn.util.JsonUtil;
import com.jaltato.thinkwarecloud.cn.util.LocationUtility;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives view clicks, the network worker's result callbacks, the geocoder's results and the
 * map-loaded event, all on this one fragment instance.
 */
public class GeoFenceAddFrag extends MachLinkFragment
                             implements View.OnClickListener,
                                        IContentListListener,
                                        OnGetGeoCoderResultListener,
                                        BaiduMap.OnMapLoadedCallback {
    // Private Static Constant Fields
    private static final String TAG = "GeoFenceAddFrag";

    /**
     * Type codes for showMessageDialog and showListDialog; onClick maps the two option rows to the
     * list codes.
     */
    private final int DIALOG_SAVE = 0;
    private final int LIST_RADIUS = 1;
    private final int LIST_NOTI = 2;

    // Private Constant Fields
    private final String zoomTypeDefault = "type_default";
    /**
     * drawFence keeps the current zoom only when given exactly this value; any other string,
     * including zoomTypeDefault, re-centres at zoom level 11.
     */
    private final String zoomTypeNoChange = "type_no_change_zoom";

    private final int defaultIndex = 0;

    // Private Fields
    private String[][] radiusOptions;

    /**
     * Last reverse-geocoded address. It stays empty until a geocode result arrives, and
     * requestCreateGeoFence sends its Base64 form as "name".
     */
    String address = "";
    /**
     * Read from the fragment arguments in onActivityCreated and sent unchanged as "uuid".
     */
    private String uuid = "";

    // Baidu Map
    private MapView mapView = null;
    private BaiduMap baiduMap = null;
    private GeoCoder geoCoder = null;
    /**
     * Fence centre, set only by drawFence for a non-null point and read by requestCreateGeoFence.
     */
    LatLng latLng;

    // UI Elements
    TextView addressText;
    private LinearLayout radiusLayout;
    /**
     * The label shown here is also the selected radius: getRadiusMeters maps it back to a metre
     * value.
     */
    TextView radiusText;

    private LinearLayout notiLayout;
    /**
     * The label shown here is also the selected notification type, which requestCreateGeoFence
     * matches against R.array.geo_fence_noti.
     */
    TextView notiText;
    /**
     * Index-parallel to R.array.geo_fence_noti: the label at position i sends the code at position
     * i, e.g. the second label sends "2".
     */
    private final String[] notiTypeCodes = new String[]{
            "1", "2", "0"
    };

    /**
     * Any exception from popping the back stack is printed and swallowed, so the screen simply
     * stays open.
     */
    final void goBack() {
        if(mActivity != null){
            try{
                mActivity.getSupportFragmentManager().popBackStack();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    /**
     * Asynchronous: the answer arrives later in onGetReverseGeoCodeResult, which updates the
     * address.
     */
    final void requestAddress(LatLng latlng) {
        LatLng ptCenter = new LatLng(latlng.latitude, latlng.longitude);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    /**
     * A null point returns at once, leaving latLng and the map unchanged.
     */
    final void drawFence(LatLng latLng, String zoomType) {
        if (latLng == null) {
            return;
        }
        this.latLng = latLng;

        // Relies on the selected label matching a radiusOptions entry, or on the label itself
        // being a plain integer; otherwise parseInt throws.
        int meters = Integer.parseInt(getRadiusMeters());

        if (baiduMap != null) {
            // Clearing first leaves exactly one marker and one circle on the map after each call.
            baiduMap.clear();
            OverlayOptions option;
            option = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_fence_spot))
                    .anchor(0.5f, 0.5f)
                    ;
            baiduMap.addOverlay(option);

            // ARGB colour: alpha 0x59 (89 of 255, about 35 % opacity) lets the map show through
            // the fill.
            option = new CircleOptions()
                    .fillColor(0x59EE3124)
                    .center(latLng)
                    .radius(meters);
            baiduMap.addOverlay(option);

            if (TextUtils.equals(zoomType, zoomTypeNoChange)) {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            } else {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 11));
            }
        }
    }

    /**
     * Linear search on column 0 (display label) that returns column 1 (metres). If no row matches,
     * the label text itself is returned unchanged.
     */
    private String getRadiusMeters() {
        String meters = radiusText.getText().toString();
        for (int i = 0; i < radiusOptions.length; ++i) {
            if (TextUtils.equals(meters, radiusOptions[i][0])) {
                meters = radiusOptions[i][1];
                break;
            }
        }

        return meters;
    }

    /**
     * Taps keep the current zoom and also refresh the address. Without location info, a tap only
     * opens the GPS dialog. POI taps return false, so the SDK handles them by default.
     */
    private void setupMapClickListener() {
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (LocationUtility.isPlacementInfoOn()) {
                    drawFence(latLng, zoomTypeNoChange);
                    requestAddress(latLng);
                } else {
                    showGPSSettingDialog();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    private void startLocationRequest() {
        Message msg = new Message();
        msg.what = 0;
        // This timeout message fires after 10 seconds unless a location answer arrives first. The
        // handler then stops location updates.
        handler.sendMessageDelayed(msg, 10000);

        // The listener holds this fragment so a location fix can reach it.
        LocationUtility.MyLocationListenner callback = new GeoFenceLocationListener(this);
        LocationUtility.requestUpdateLocation(callback);
    }

    /**
     * The URL comes from a string resource formatted with the server base URL. The reply returns
     * through this fragment's IContentListListener callbacks on the handler.
     */
    final void requestCreateGeoFence() {
        String urlGeoFenceRequest;

        urlGeoFenceRequest = getResources().getString(R.string.request_geofence_create);
        urlGeoFenceRequest = String.format(urlGeoFenceRequest,
                RequestHelper.getServerUrl());

        // Address String 인코딩
        String address = "";
        // Base64.DEFAULT wraps lines and ends with a newline, so the encoded name may hold line
        // breaks. An empty address is sent as "".
        if (!TextUtils.isEmpty(this.address)) {
            address = new String(
                    Base64.encode(this.address.getBytes(), Base64.DEFAULT));
        }

        // Notification type
        String notiType = "";
        // If the shown label matches no array entry, notificationType is sent as "".
        String[] items = getResources().getStringArray(R.array.geo_fence_noti);
        for (int i = 0; i < items.length; ++i) {
            if (TextUtils.equals(notiText.getText(), items[i])) {
                notiType = notiTypeCodes[i];
                break;
            }
        }

        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("uuid", uuid);
        mapParam.put("name", address);
        mapParam.put("lat", String.valueOf(latLng.latitude));
        mapParam.put("lng", String.valueOf(latLng.longitude));
        mapParam.put("radius", getRadiusMeters());
        mapParam.put("notificationType", notiType);

        // All values go as JSON strings, including lat, lng and radius.
        String param = JsonUtil.mapToJsonString(mapParam);
        RequestHelper.requestSgw("geofence.create",
                urlGeoFenceRequest, param,
                this, null, handler);
    }

    // Override Methods

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = this.getArguments();
        // The fragment must be created with an arguments bundle; a null bundle would throw here.
        uuid = bundle.getString("uuid");
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; the save dialog's listener decides.
        showMessageDialog(DIALOG_SAVE);
    }

    @Override
    public void onClick(View v) {
        // Only the two option rows open a list; clicks on any other view are ignored.
        int type = 0;
        if (v == radiusLayout) {
            type = LIST_RADIUS;
        } else if (v == notiLayout) {
            type = LIST_NOTI;
        } else {
            return;
        }
        showListDialog(type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists, so it is ready by the time map taps can call
        // requestAddress.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_geofence_add, container, false);

        // create objects
        addressText = (TextView) view.findViewById(R.id.frag_geo_fence_add_address);
        radiusLayout = (LinearLayout) view.findViewById(R.id.frag_geo_fence_add_radius_layout);
        radiusLayout.setOnClickListener(this);
        radiusText = (TextView) view.findViewById(R.id.frag_geo_fence_add_radius_text);


        // A country code of "gb" or "us" selects mile labels, any other code kilometre labels.
        // Entry 5 is the initial radius, so at least six options are needed.
        String code = com.jaltato.thinkwarecloud.cn.util.Util.getCountryCode();
        if (code.equalsIgnoreCase("gb") || code.equalsIgnoreCase("us")) {
            radiusOptions = com.jaltato.thinkwarecloud.cn.util.Util.getRadius("mile");
            radiusText.setText(radiusOptions[5][0]);
        } else {
            radiusOptions = com.jaltato.thinkwarecloud.cn.util.Util.getRadius("km");
            radiusText.setText(radiusOptions[5][0]);
        }

        notiLayout = (LinearLayout) view.findViewById(R.id.frag_geo_fence_add_noti_layout);
        notiLayout.setOnClickListener(this);
        notiText = (TextView) view.findViewById(R.id.frag_geo_fence_add_noti_text);
        // The first choice is the default, so a geofence saved without choosing has a type.
        notiText.setText(getResources().getStringArray(R.array.geo_fence_noti)[0]);

        mapView = (MapView) view.findViewById(R.id.frag_geo_fence_add_map);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // onMapLoaded starts the first location request only once the map is ready.
        baiduMap.setOnMapLoadedCallback(this);

        setupMapClickListener();

        // 앱 폰트를 세팅한다.
        mActivity.applyTypefaceRecursive((ViewGroup)view);

        return view;
    }


    @Override
    public void onDestroy() {
        // The MapView gets its lifecycle events forwarded: destroy before super here, pause before
        // super and resume after it below.
        mapView.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Looks up a platform MapFragment registered under the map view's id and removes it if
        // present.
        android.app.FragmentManager fm = mActivity.getFragmentManager();
        MapFragment fragment = (MapFragment) fm.findFragmentById(R.id.frag_geo_fence_add_map);
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Failed or null results leave both the label and the field unchanged.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }

        String address = "";
        // The formatted address is preferred. Otherwise the address is built from its parts, each
        // followed by a space, e.g. province "A" and city "B" give "A B " followed by the
        // district, street and number.
        if (!TextUtils.isEmpty(result.getAddress())) {
            address = result.getAddress();
            // getString needs an attached fragment, so the label is updated only while added. The
            // field below is still stored.
            if (isAdded()) {
                addressText.setText(address + " " + getString(R.string.radius)
                        + " " + radiusText.getText().toString());
            }
        }
        else {
            ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();
            address += (component.province + " ");
            address += (component.city + " ");
            address += (component.district + " ");
            address += (component.street + " ");
            address += (component.streetNumber + " ");
            if (isAdded()) {
                addressText.setText(address + " " + getString(R.string.radius)
                        + " " + radiusText.getText().toString());
            }
        }

        this.address = address;
    }

    @Override
    public void onListCompleted(AbstractContentListWorker worker, ContentListRequest request) {
        // Only create-worker replies are handled. The first header's resultCd of "000" closes the
        // screen; any other code shows a toast ending in that code, e.g. " [123]".
        if (worker instanceof GeoFenceCreateWorker) {
            GeoFenceCreateWorker cacheWorker = (GeoFenceCreateWorker)worker;

            HeaderEntry header = cacheWorker.getHeaderInfo().get(0);
            String result = header.getValue("resultCd");
            if (TextUtils.equals(result, "000")) {
                goBack();
            }
            else {
                String msg = getString(R.string.network_error_noti) + " [" + result + "]";
                com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(),msg);
            }
        }
    }

    @Override
    public void onListFailed(AbstractContentListWorker worker, ContentListRequest request) {
        // Only logged; no message reaches the user, as with onSessionExpired.
        Logger.d("CHECKS", "onListFailed(" + worker + ", " + request + ")");
    }

    @Override
    public void onMapLoaded() {
        // 현재 위치를 갱신해서 맞추어 본다.
        if (LocationUtility.isPlacementInfoOn()) {
            startLocationRequest();
        } else {
            showGPSSettingDialog();
        }
    }

    @Override
    public void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request) {
        // Network block, network failure and parsing errors all show the same generic
        // network-error toast.
        Logger.d("CHECKS", "onNetworkBlock(" + worker + ", " + request + ")");
        String msg = getString(R.string.network_error_noti);
        com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(),msg);
    }

    @Override
    public void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onNetworkFailed(" + worker + ", " + request + ")");
        String msg = getString(R.string.network_error_noti);
        com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(),msg);
    }

    @Override
    public void onParsingException(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onParsingException(" + worker + ", " + request + ")");
        String msg = getString(R.string.network_error_noti);
        com.jaltato.thinkwarecloud.cn.common.Util.showToast(DashcamApplication.getContext(),msg);
    }


    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // TitleBar 설정
        mTitlebar.setTitle(R.string.geo_fence_add);
        // Back and Save buttons with the middle slot hidden. Taps go to mTitlebarListener, which
        // holds this fragment.
        mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.SAVE);
        mTitlebar.showBadgeButton(false);
        mTitlebar.setListener(mTitlebarListener);

        mapView.onResume();
    }

    @Override
    public void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request) {
        Logger.d("CHECKS", "onSessionExpired(" + worker + ", " + request + ")");
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Single-button information dialog: the second button is hidden, and cancelling does nothing
     * beyond closing.
     */
    public void showGPSSettingDialog() {
        MessageDialog md = new MessageDialog(mActivity);
        md.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_confirm);
        md.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);

        md.setTitle(R.string.information);
        md.setMainText(getResources().getString(R.string.dialog_gps_body));

        md.setListener(new GeoFenceLocationSettingsDialogListener(this));
        md.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        md.show();
    }

    /**
     * A list without checkmarks or buttons, so choosing an item is handled only by the item
     * listener. Radius rows use column 0 labels of radiusOptions; notification rows use the
     * resource array. Any other type shows an empty list.
     */
    public void showListDialog(int type) {
        ListDialog ld = new ListDialog(mActivity);
        ld.setCheckType(PopupListAdapter.CheckType.NONE);
        ld.getButton(DialogBase.ButtonIndex.BUTTON_1).setVisibility(View.GONE);
        ld.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);

        ListDialog.ListDialogListener itemListener;
        if (type == LIST_RADIUS) {
            String[] items = new String[radiusOptions.length];
            for (int i = 0; i < radiusOptions.length; i++) {
                items[i] = radiusOptions[i][0];
                PopupListAdapter.PopupListItem item = new PopupListAdapter.PopupListItem(items[i]);
                ld.addListItem(item);
            }
            itemListener = new GeoFenceAddItemListener(this);
            ld.setListener(itemListener);

        } else if (type == LIST_NOTI) {
            String[] items = getResources().getStringArray(R.array.geo_fence_noti);
            for (int i = 0; i < items.length; ++i) {
                PopupListAdapter.PopupListItem item = new PopupListAdapter.PopupListItem(items[i]);
                ld.addListItem(item);
            }
            itemListener = new GeoFenceAddSelectListener(this);
            ld.setListener(itemListener);
        }
        ld.show();
    }

    /**
     * Button 1 is "do not save" and button 2 is confirm, both handled by
     * GeoFenceAddButtonListener. Any other type shows a dialog with no text or listener set.
     */
    public void showMessageDialog(int type) {
        MessageDialog md = new MessageDialog(mActivity);
        if (type == DIALOG_SAVE) {
            md.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.do_not_save);
            md.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_confirm);

            md.setTitle(R.string.information);
            md.setMainText(getResources().getString(R.string.dialog_geofence_save_body));

            md.setListener(new GeoFenceAddButtonListener(this));
        }
        md.show();
    }

    // Thread Handler
    Handler handler = new GeoFenceLocationHandler(this);

    // Inner and Anonymous Class
    protected TitleBarFrag.TitlebarListener mTitlebarListener = new GeoFenceTitlebarListener(this);
}
