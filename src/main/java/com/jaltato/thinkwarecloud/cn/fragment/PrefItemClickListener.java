/*
 * Passes a tap in the preference list on to the fragment's onItemSelected, using the id of the
 * tapped row's item.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.util.Logger;

/**
 * Set OnItemClickListener listener.
 */
class PrefItemClickListener implements AdapterView.OnItemClickListener {
	final PrefBaseFrag fragment;
	
	/**
	 * New OnItemClickListener instance.
	 * @param frag Fragment that uses this listener.
	 */
	PrefItemClickListener(PrefBaseFrag frag) {
		fragment = frag;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's positions count header views, so they are subtracted first. With one header,
		// tapping the first item gives 1, which becomes adapter index 0.
		position -= fragment.mPrefList.getHeaderViewsCount();
		Logger.d("PrefBaseFrag", "onItemClick(" + position + ")");
		PrefListItem selectedItem = fragment.mListAdapter.getItem(position);
    	if (selectedItem != null) {
    		fragment.onItemSelected(selectedItem.id);
    	}
    }
}
