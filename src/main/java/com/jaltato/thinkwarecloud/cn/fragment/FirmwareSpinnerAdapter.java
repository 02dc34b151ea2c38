package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;

/**
 * Set Spinner adapter.
 */
class FirmwareSpinnerAdapter extends ArrayAdapter<CharSequence> {
	final FirmwareDownloadFrag fragment;
	final String[] items;
	
	/**
	 * New Spinner adapter instance.
	 * @param frag Fragment that uses this adapter.
	 * @param context Context for the adapter.
	 * @param resource Resource ID.
	 * @param objects Spinner view items.
	 * @param src Actual Spinner items.
	 */
	FirmwareSpinnerAdapter(FirmwareDownloadFrag frag,
			Context context, int resource, CharSequence[] objects, String[] src) {
		super(context, resource, objects);
		fragment = frag;
		items = src;
	}
	
	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public View getDropDownView(int position, @Nullable View convertView,
			@NonNull ViewGroup parent) {
		// Both the dropdown and the selected view need a TextView as the root of the resource, or
		// the cast fails.
		View view = super.getDropDownView(position, convertView, parent);
		((TextView) view).setTypeface(RuntimeEnv.getInstance(fragment.getActivity()).getTypeface());
		return view;
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}
	
	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view).setTypeface(RuntimeEnv.getInstance(fragment.getActivity()).getTypeface());
		return view;
	}
}
