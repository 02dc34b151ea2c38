/*
 * Selection listener for the manual download model spinner. Each selection logs the index and the
 * model name taken from the fragment's model adapter, then has the fragment rebuild its language
 * spinner.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jaltato.thinkwarecloud.cn.util.Logger;

class ManualDownloadSpinnerListener implements AdapterView.OnItemSelectedListener {

	final ManualDownloadFrag fragment;
	
	ManualDownloadSpinnerListener(ManualDownloadFrag frag) {
		this.fragment = frag;
	}

	@Override
	public void onItemSelected(AdapterView<?> parentView, View childView, int index, long id) {
		Logger.v(ManualDownloadFrag.TAG, "onItemSelected() index:" + index + " id:" + id);
		
		// The cast expects the model adapter to hold String items; any other item type throws
		// ClassCastException.
		String modelName = (String) this.fragment.modelAdapter.getItem(index);
		Logger.v(ManualDownloadFrag.TAG, "onItemSelected() modelName:" + modelName);
		
		this.fragment.setupLanguageSpinner();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
		Logger.v(ManualDownloadFrag.TAG, "Spinner.onNothingSelected()");
	}

}
