/*
 * String adapter that renders entries in the app typeface, with white dropdown rows. getCount
 * reports the size of the separate items list, but the superclass reads text from objects by
 * position, so objects must be at least as long as items or building a row fails with an index
 * error.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;

import java.util.List;

class ManualDownloadListAdapter extends ArrayAdapter<String> {
    final ManualDownloadFrag manualDownloadFrag;
    final List items;

    ManualDownloadListAdapter(ManualDownloadFrag frag, Context context, int textViewResourceId, List objects, List list) {
        //noinspection unchecked
        super(context, textViewResourceId, objects);
        this.manualDownloadFrag = frag;
        this.items = list;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // The resource passed in must have a TextView root, both for this cast and for
        // ArrayAdapter's own text binding.
        TextView textView = (TextView) view;
        textView.setTypeface(RuntimeEnv.getInstance(this.manualDownloadFrag.getActivity()).getTypeface());
        textView.setTextColor(this.manualDownloadFrag.getResources().getColor(R.color.color_ffffff));
        return view;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are added or removed.
        return position;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view).setTypeface(RuntimeEnv.getInstance(this.manualDownloadFrag.getActivity()).getTypeface());
        return view;
    }
}
