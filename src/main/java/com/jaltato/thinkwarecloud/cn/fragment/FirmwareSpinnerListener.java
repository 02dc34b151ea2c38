package com.jaltato.thinkwarecloud.cn.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jaltato.thinkwarecloud.cn.util.Logger;

/**
 * Set Spinner listener.
 */
class FirmwareSpinnerListener implements AdapterView.OnItemSelectedListener {
	final FirmwareDownloadFrag fragment;
	
	/**
	 * New Spinner listener instance.
	 * @param frag Fragment that uses this listener.
	 */
	FirmwareSpinnerListener(FirmwareDownloadFrag frag) {
		fragment = frag;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Logger.v(FirmwareDownloadFrag.TAG, "onItemSelected() index:" + position + " id:" + id);
		// Takes the item from mModelAdapter, which must be the adapter backing this spinner so that
		// positions line up.
		String item = (String) fragment.mModelAdapter.getItem(position);
		fragment.selectModel(item);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		Logger.v(FirmwareDownloadFrag.TAG, "Spinner.onNothingSelected()");
	}
}
