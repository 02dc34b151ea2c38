/* Stand-in for the Baidu map SDK's CircleOptions: the radius in metres of a circle; centre and colour are not kept. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
	private int radius;

	public CircleOptions center(LatLng center) {
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		return this;
	}

	public int getRadius() {
		return radius;
	}
}
