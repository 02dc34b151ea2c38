/*
 * Shows a Baidu map with one marker for a drive log's position, or for fixed default coordinates,
 * placed only after the map reports it has loaded. onCreateView builds the MapView and registers
 * the load callback, and onMapLoaded clears the map, adds the marker and zooms to level 16. Pause,
 * resume, destroy and state saving are forwarded to the MapView, so all of them assume
 * onCreateView has run.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.network.entry.DriveLogEntry;

public class MapViewFragment extends Fragment implements BaiduMap.OnMapLoadedCallback
{

    private MapView mapView;
    private BaiduMap baiduMap;

    /**
     * Fallback position, used when there is no drive log or its "lat"/"lng" values are empty.
     */
    private final double defaultLatitude = 37.5662952;
    private final double defaultLongitude = 126.9779451;

    private DriveLogEntry driveLog = null;

    public MapViewFragment()
    {
        super();
    }

    /**
     * The drive log lives only in this field, so a fragment the system recreates through the
     * no-argument constructor shows the default position.
     */
    public MapViewFragment(DriveLogEntry driveLog)
    {
        super();

        this.driveLog = driveLog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View mView = inflater.inflate(R.layout.frag_main_menu_live_map_detail_2, container, false);

        mapView = (MapView) (mView.findViewById(R.id.frag_main_menu_live_map_layout));
        // Clears the map before configuring it, then wires the load callback; the marker is not
        // placed until onMapLoaded.
        mapView.getMap().clear();
        mapView.showZoomControls(false);

        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setOnMapLoadedCallback(this);

        return mView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Uses mapView from onCreateView; if the view was never created, this throws.
        mapView.onDestroy();
    }

    @Override
    public void onDestroyView()
    {

        if(getActivity() != null) {
            // Removes any platform MapFragment registered in the activity under the same id as the
            // MapView's layout.
            MapFragment fragment = ((MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.frag_main_menu_live_map_layout));
            if (fragment != null) {
                getActivity().getFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    @Override
    public void onMapLoaded()
    {
        String lat = "", lon = "";

        // Clearing first keeps repeated load callbacks from stacking markers.
        baiduMap.clear();
        if(driveLog != null)
        {
            lat = driveLog.getValue("lat");
            lon = driveLog.getValue("lng");
        }

        LatLng latLng;
        if((TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)))
        {
            latLng = new LatLng(defaultLatitude, defaultLongitude);
        }
        else
        {
            // parseDouble throws NumberFormatException if either value is non-empty but not
            // numeric.
            latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        }

        OverlayOptions options = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_spot));

        baiduMap.addOverlay(options);


        // Centres on the marker at zoom level 16.
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 16);

        baiduMap.setMapStatus(mMapStatusUpdate);

    }

    @Override
    public void onPause()
    {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

}
