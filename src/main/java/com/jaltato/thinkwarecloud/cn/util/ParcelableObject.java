/*
 * Wraps any object so it can be passed where a Parcelable is expected; getObject returns the
 * wrapped value, and each constructor call also stores the newest instance in the static mThis.
 */
package com.jaltato.thinkwarecloud.cn.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableObject implements Parcelable {

    public static final Creator<ParcelableObject> CREATOR = new ParcelableObjectCreator();
    private  Object mData;
    static ParcelableObject mThis;

    public ParcelableObject(Object o) {
        mData = o;
        mThis = this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Object getObject() {
        return mData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
