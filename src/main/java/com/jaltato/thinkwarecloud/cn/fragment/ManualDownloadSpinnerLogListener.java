/*
 * Spinner selection listener that only logs. A selection writes its index and row id, and a
 * cleared selection writes a fixed message, both under the manual download fragment's tag.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jaltato.thinkwarecloud.cn.util.Logger;

class ManualDownloadSpinnerLogListener implements AdapterView.OnItemSelectedListener {
	
	final ManualDownloadFrag fragment;

	ManualDownloadSpinnerLogListener(ManualDownloadFrag manualDownloadFrag) {
		this.fragment = manualDownloadFrag;
	}

	@Override
	public void onItemSelected(AdapterView<?> parentView, View childView, int index, long id) {
		Logger.v(ManualDownloadFrag.TAG, "onItemSelected() index:" + index + " id:" + id);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
		Logger.v(ManualDownloadFrag.TAG, "Spinner.onNothingSelected()");
	}
}
