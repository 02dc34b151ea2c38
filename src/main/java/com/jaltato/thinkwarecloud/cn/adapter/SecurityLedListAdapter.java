/*
 * Popup list adapter whose rows show a checkbox or radio indicator, a main and a sub text, and an
 * optional frame animation. Entries are SecurityLedItems, which extend PopupListItem with a
 * subtitle and an AnimationDrawable; getView binds them and starts or stops each animation
 * according to the item's checked state. checkType, RADIO by default, picks the indicator drawable
 * or hides it.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.PopupListAdapter.CheckType;

public class SecurityLedListAdapter extends ArrayAdapter<SecurityLedListAdapter.SecurityLedItem> {
	
	private Context context;
	private CheckType checkType = PopupListAdapter.CheckType.RADIO;
	
	private class ViewHolder {
		public CheckBox checkBox;
		public TextView mainText;
		public TextView subText;
		public ImageView iconImage;
	}
	
	/**
	 * Row entry; the AnimationDrawable belongs to the item, so the same drawable object and its
	 * running state are reused each time the item is bound.
	 */
	public static class SecurityLedItem extends PopupListAdapter.PopupListItem {
		
		public String subText;
		public AnimationDrawable animationDrawable;
		
		public SecurityLedItem(String mainText, String subText, AnimationDrawable animationDrawable) {
			super(mainText);
			this.subText = subText;
			this.animationDrawable = animationDrawable;
		}
	}

	public SecurityLedListAdapter(Context context) {
		// Resource id 0 is passed because getView inflates popup_security_led_item itself.
		super(context, 0);
		this.context = context;		
	}
	
	public CheckType getCheckType() {
		return checkType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.popup_security_led_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_popup_item);
			viewHolder.mainText = (TextView) convertView.findViewById(R.id.tv_popup_item_main_text);
			viewHolder.subText = (TextView) convertView.findViewById(R.id.tv_popup_item_sub_text);
			viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.tv_popup_item_animation_image);
			// The checkbox is made neither focusable nor clickable so touches reach the row rather
			// than the checkbox; it only displays listItem.isChecked.
			viewHolder.checkBox.setFocusable(false);
			viewHolder.checkBox.setClickable(false);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// NONE hides the checkbox; the RADIO and CHECKBOX branches change only its background, not
		// its visibility.
		if(checkType == CheckType.RADIO) {
			viewHolder.checkBox.setBackgroundResource(R.drawable.selector_radio);
		} else if(checkType == CheckType.CHECKBOX) {
			viewHolder.checkBox.setBackgroundResource(R.drawable.selector_checkbox);
		} else if(checkType == CheckType.NONE) {
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		
		SecurityLedItem listItem = getItem(position);
		viewHolder.mainText.setText(listItem.mainText);
		viewHolder.subText.setText(listItem.subText);
		viewHolder.checkBox.setChecked(listItem.isChecked);
		viewHolder.checkBox.setEnabled(listItem.enabled);
		
		if(listItem.animationDrawable != null) {
			viewHolder.iconImage.setVisibility(View.VISIBLE);
			viewHolder.iconImage.setBackgroundDrawable(listItem.animationDrawable);
			// The animation starts only for a checked item that is not already running. An unchecked
			// item is reset to frame 0 and stopped; a checked item that is running keeps running.
			if (listItem.isChecked) {
				if (!listItem.animationDrawable.isRunning()) {
					listItem.animationDrawable.start();
				}
			} else {
				listItem.animationDrawable.selectDrawable(0);
				listItem.animationDrawable.stop();
			}
		} else {
			viewHolder.iconImage.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public void setCheckType(CheckType checkType) {
		this.checkType = checkType;
	}
}
