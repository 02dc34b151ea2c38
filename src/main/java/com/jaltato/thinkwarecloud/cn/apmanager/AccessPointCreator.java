/*
 * Backs AccessPoint.CREATOR by delegating each unparcel to AccessPoint's Parcel constructor and
 * allocating typed arrays of the requested length.
 */
package com.jaltato.thinkwarecloud.cn.apmanager;

import android.os.Parcel;
import android.os.Parcelable;

final class AccessPointCreator implements Parcelable.Creator<AccessPoint> {
	AccessPointCreator() {
	}

	@Override
	public AccessPoint createFromParcel(Parcel parcel) {
		return new AccessPoint(parcel);
	}

	@Override
	public AccessPoint[] newArray(int len) {
		return new AccessPoint[len];
	}
}
