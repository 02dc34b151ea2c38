/*
 * Stand-in for the Baidu map SDK's BaiduMap: draws nothing; keeps the overlays and the camera (MapStatus) that
 * the app sets, and hands map loads and taps to the app's listeners.
 * Test hooks: getOverlays(), performClick(LatLng).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	private final List<OverlayOptions> overlays = new ArrayList<>();
	private MapStatus status = new MapStatus(null, 12f);
	private boolean loaded;
	private OnMapLoadedCallback loadedCallback;
	private OnMapClickListener clickListener;

	public void setMapType(int mapType) {
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void clear() {
		overlays.clear();
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status);
	}

	/**
	 * The move applies at once and durationMs is ignored; Baidu's map animates it over that time.
	 */
	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		status = update.apply(status);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public List<OverlayOptions> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	public void performClick(LatLng latLng) {
		if (clickListener != null) {
			clickListener.onMapClick(latLng);
		}
	}

	void load() {
		if (!loaded) {
			loaded = true;
			if (loadedCallback != null) {
				loadedCallback.onMapLoaded();
			}
		}
	}
}
