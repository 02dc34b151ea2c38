package com.jaltato.thinkwarecloud.cn.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ParcelableObject writes nothing to the parcel, so the object is handed back from the last
 * instance built in this process.
 */
class ParcelableObjectCreator implements Parcelable.Creator<ParcelableObject> {

    @Override
    public ParcelableObject createFromParcel(Parcel source) {
        // Nothing is read from source. Each call returns whatever ParcelableObject.mThis holds at
        // that moment.
        return ParcelableObject.mThis;
    }

    @Override
    public ParcelableObject[] newArray(int size) {
        return new ParcelableObject[size];
    }
}
