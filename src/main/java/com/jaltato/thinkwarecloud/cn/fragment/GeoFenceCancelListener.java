/*
 * When the geofence dialog is cancelled, it dismisses the dialog and sends the geofence add
 * fragment back.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.DialogInterface;

class GeoFenceCancelListener implements DialogInterface.OnCancelListener {
    final GeoFenceAddFrag geoFenceAddFrag;

    GeoFenceCancelListener(GeoFenceAddFrag geoFenceAddFrag)
    {
        this.geoFenceAddFrag = geoFenceAddFrag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        geoFenceAddFrag.goBack();
    }
}
