/*
 * Parses a raw hotspot result through the fragment's connection, then clears and refills the
 * hotspot adapter. It then refreshes the list and hides the progress indicator.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;

import java.util.ArrayList;

class HotspotResultListener implements AmbaFile.HotspotResuleListener {
	final HotspotSettingFrag hotspotSettingFrag;

	HotspotResultListener(HotspotSettingFrag hotspotSettingFrag) {
		this.hotspotSettingFrag = hotspotSettingFrag;
	}

	public void onHotspotResult(byte[] data) {
		ArrayList<AmbaConnection.HotspotList> arrayList = hotspotSettingFrag.ambaConnection.getArrayList(data);
		hotspotSettingFrag.hotspotAdapter.clear();
		int listNum = 0;
		for (int idx = 0; idx < arrayList.size(); idx++) {
			// Numbering counts every parsed entry, including ones filtered out below. With entries
			// A, B and C, where B matches the current hotspot, the adapter holds items 1 and 3.
			listNum++;
			PrefListItem hotspotListItem = PrefListItem.newInnerButton(listNum, arrayList.get(idx).ssid, arrayList.get(idx).password);

			// Skips only the entry whose SSID and password both equal the fragment's current
			// hotspot; an entry that matches on just one of them is still listed.
			if(!TextUtils.equals(hotspotSettingFrag.hotspotSsid, arrayList.get(idx).ssid) || !TextUtils.equals(hotspotSettingFrag.hotspotPassword, arrayList.get(idx).password)) {
				hotspotSettingFrag.hotspotAdapter.add(hotspotListItem);
			}
		}
		hotspotSettingFrag.hotspotAdapter.notifyDataSetChanged();
		hotspotSettingFrag.hideFullProgress();
	}
}
