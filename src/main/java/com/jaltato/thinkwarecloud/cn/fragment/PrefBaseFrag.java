/*
 * Base for preference screens made of a single list. onCreateView inflates the list, lets the
 * subclass fill a new adapter through setListItems before attaching it, and sends row clicks to a
 * PrefItemClickListener that is given this fragment. Subclasses edit a copy of the connection's
 * setting, made on first use, and call saveSettingIfChanged. It sends the copy only when it
 * differs from the connection's current setting.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.PrefListAdapter;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public abstract class PrefBaseFrag extends MachLinkFragment {
	private static final String LOG_TAG = "PrefBaseFrag";
	
	protected ListView mPrefList;
	protected PrefListAdapter mListAdapter;
	
	protected AmbaSetting mSetting = null;
	
	/**
	 * The copy is made on the first call only, and later calls return the same object, so edits
	 * from several rows add up until they are saved.
	 */
	protected AmbaSetting getSetting() {
		if (mSetting == null) {
			AmbaConnection connection = AmbaConnection.getInstance();
			mSetting = connection.getSetting().getCopy();
		}
		
		return mSetting;
	}
	
	protected boolean isConnected() {
		Enums.AmbaConnectionState state = AmbaConnection.getInstance().getConnectionState();
		return (state == Enums.AmbaConnectionState.Connected || state == Enums.AmbaConnectionState.ClientConnected);
	}
	
	abstract protected void setListItems();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getActivity().overridePendingTransition(R.animator.slide_left_info, R.animator.no_change);
		View root = inflater.inflate(R.layout.frag_listview_only, container, false);
		
		mPrefList = (ListView) root.findViewById(R.id.lv_listview);
		
		mListAdapter = new PrefListAdapter(getActivity());
		// setListItems runs after the adapter exists and before it is attached, so subclasses add
		// their rows to mListAdapter here.
		setListItems();
		mPrefList.setAdapter(mListAdapter);
		
		PrefItemClickListener mListItemClickListener = new PrefItemClickListener(this);
		mPrefList.setOnItemClickListener(mListItemClickListener);
		
		mActivity.applyTypefaceRecursive((ViewGroup)root);
		
		mListAdapter.setTypeface(RuntimeEnv.getInstance(mActivity).getTypeface());
		return root;
	}
	
	abstract protected void onItemSelected(int pos);
	
	protected void saveSettingIfChanged(final Runnable callback) {
		// A null copy means getSetting was never called, so nothing can have been edited and the
		// callback runs at once.
		if (mSetting == null) {
			if (callback != null)
				callback.run();
			
			return ;
		}
		
		final AmbaConnection connection = AmbaConnection.getInstance();
		AmbaSetting patchSrc = connection.getSetting();
		if (!patchSrc.equals(mSetting)) {
			showFullProgress();	// hide will be called on result

			Logger.v(LOG_TAG, "Setting Changed. Saving..");
			connection.saveSetting(mSetting, new AmbaResultListener() {
				
				@Override
				public void onResult(boolean isSuccess) {
					// Once the save answers, the callback runs on the UI thread whether or not it
					// succeeded. If the fragment has been detached, the progress is not hidden and
					// the callback does not run.
					if (PrefBaseFrag.this.getActivity() == null)
						return;

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (PrefBaseFrag.this.getActivity() == null)
								return;

							PrefBaseFrag.this.hideFullProgress();
							if (callback != null)
								callback.run();
						}
					});
				}
			});
		} else {
			Logger.v(LOG_TAG, "Setting Not Changed");
			if (callback != null)
				callback.run();
		}
	}
}
