/*
 * Base list adapter for recordings, shown as rows grouped under per-day headers. Callers and
 * subclasses feed AmbaFile entries into items; notifyDataSetChanged(true) sorts them and rebuilds
 * displayItems, the flattened header-plus-record list that getCount, getItem and getView read.
 * Refreshes go through requestRefresh, which posts to an internal Handler that drops plain
 * requests while one is pending, rebuilds on a forced one and then calls the abstract
 * onRefreshList. Selection lives on each AmbaFile's selected flag; row checkboxes toggle it in
 * edit mode, checkedCount tracks it, and itemListener receives check and menu events.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.data.ListItem;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public abstract class RecListBaseAdapter extends BaseAdapter {
	protected final static String TAG = "RecListAdapter";

	final static boolean FLAG_ENABLED = true;
	final static int STATE_NONE = -1;
	final static int STATE_ON = 1;

	/**
	 * Message codes read by the handler below: a plain refresh that only redraws, a forced refresh
	 * that rebuilds, and an error toast.
	 */
	private static final int MSG_REFRESH = 1;
	private static final int MSG_REFRESH_FORCE = 2;
	private static final int MSG_ERROR = 3;

	public enum ItemType {
		GROUP_HEADER, RECORD_ITEM
	}

	public interface ItemListener {
		void onItemCheckChanged(AmbaFile item, boolean isChecked);
		void onItemMenuClicked(AmbaFile item);
	}

	/**
	 * When set, applied to each newly inflated row view; rows inflated earlier keep the font they
	 * had.
	 */
	protected Typeface mTypeface = null;
	/**
	 * Running count of selected records, moved by one in toggleItemCheck and overwritten by
	 * setAllCheckList.
	 */
	int checkedCount = 0;

	/**
	 * Each adapter instance keeps its own display list, so clearList or a rebuild in one leaves
	 * the others as they are.
	 */
	private ArrayList<ListItem> displayItems = new ArrayList<ListItem>();

	private Comparator<AmbaFile> fileComparator = null;
	private SimpleDateFormat timeFormat;
	protected Context mContext = null;
	private LayoutInflater inflater = null;
	private boolean editMode = false;

	/**
	 * Raw recordings in arrival order until a rebuild sorts them; displayItems is derived from
	 * this list and is not updated by changes here alone.
	 */
	private ArrayList<AmbaFile> items = new ArrayList<AmbaFile>();

	/**
	 * Set while the handler performs a refresh; a plain refresh that finds it already set is
	 * skipped, while a forced one proceeds anyway.
	 */
	boolean refreshPending = false;
	ItemListener itemListener = null;

	public RecListBaseAdapter(Context context) {
		fileComparator = new AmbaFileTimeComparator(this);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		timeFormat = new SimpleDateFormat(context.getResources().getString(
				R.string.format_reclist_display_time));
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT0000"));
	}

	/**
	 * Reports whether displayItems is empty; since headers are added only when items is non-empty,
	 * right after a rebuild this matches items being empty.
	 */
	final void dispatchRefreshList() {
		onRefreshList(displayItems == null || displayItems.isEmpty());
	}

	/**
	 * Returns the live display list, not a copy, so callers see later rebuilds and clears.
	 */
	public ArrayList<ListItem> getItemList() {
		return displayItems;
	}

	/**
	 * Appends to items only; nothing shows until a rebuild copies it into displayItems.
	 */
	protected void addItem(AmbaFile item) {
		items.add(item);
	}

	protected void addItem(List<AmbaFile> list) {
		items.addAll(list);
	}

	/**
	 * Empties both lists without notifying the view; a refresh must follow for the list to redraw.
	 */
	protected void clearList() {
		items.clear();
		displayItems.clear();
	}

	/**
	 * Linear search returning the first item whose timestamp and channel both match, or null when
	 * none does, so two recordings of the same moment are told apart by channel.
	 */
	protected AmbaFile getBufferedItem(long time, AmbaFile.Channel channel) {
		for (AmbaFile i : items)
			if ((i.timeInMillis == time) && (i.channel == channel))
				return i;

		return null;
	}

	/**
	 * Collects selected records from displayItems rather than items, so files added since the last
	 * rebuild are left out; the type check skips headers before mItem is read.
	 */
	public ArrayList<AmbaFile> getCheckedList() {
		ArrayList<AmbaFile> fileList = new ArrayList<AmbaFile>();
		synchronized (displayItems) {
			for (ListItem item : displayItems) {
				if (item.mType == ItemType.RECORD_ITEM) {
					if (item.mItem.selected)
						fileList.add(item.mItem);
				}
			}
		}
		return fileList;
	}

	@Override
	public int getCount() {
		return displayItems.size();
	}

	@Override
	public ListItem getItem(int position) {
		if (position < 0 || position >= displayItems.size())
			return null;

		ListItem item = displayItems.get(position);
		return item;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	/**
	 * Downloaded recordings get one colour resource and all others another; subclasses may
	 * override the choice.
	 */
	protected int getTextColorForItem(AmbaFile item) {
		if (item.downloaded)
			return R.color.color_3898d3;
		return R.color.color_d2d2d2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecordViewHolder holder = null;
		// A new row view has its child views looked up and its click listeners attached once, then
		// the holder is stored in the view's tag so recycled views skip this setup.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_record, parent,
					false);
			holder = new RecordViewHolder();
			holder.headerLayout = (RelativeLayout) convertView
					.findViewById(R.id.ll_item_header);
			holder.recordLayout = (RelativeLayout) convertView
					.findViewById(R.id.ll_item_record);
			holder.headerTitle = (TextView) convertView
					.findViewById(R.id.item_header_title);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_item_time);
			holder.lengthText = (TextView) convertView
					.findViewById(R.id.tv_item_length);
			holder.thumbLayout = (FrameLayout) convertView
					.findViewById(R.id.vg_item_thumb_layout);
			holder.thumbTopLine = (LinearLayout) convertView
					.findViewById(R.id.vg_item_thumb_top_line_layout);
			holder.thumbBottomLine = (LinearLayout) convertView
					.findViewById(R.id.vg_item_thumb_bottom_line_layout);
			holder.divideLine = (View) convertView
					.findViewById(R.id.item_divide_line);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.item_checkbox);
			holder.menuButton = (Button) convertView
					.findViewById(R.id.btn_item_menu);

			// One listener per view reads whichever ListItem is currently bound through the
			// checkbox tag, which binding sets only in edit mode; a tag that is not a ListItem is
			// ignored.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!(v.getTag() instanceof ListItem))
						return;
					ListItem listItem = (ListItem) v.getTag();
					toggleItemCheck(listItem);
					if (itemListener != null)
						itemListener.onItemCheckChanged(listItem.mItem, listItem.mItem.selected);
				}
			});
			holder.menuButton
					.setOnClickListener(mMenuClickListener);
			if (mTypeface != null) {
				Util.applyTypefaceRecursive((ViewGroup) convertView, mTypeface);
			}

			convertView.setTag(holder);
		} else {
			holder = (RecordViewHolder) convertView.getTag();
		}

		ListItem item = getItem(position);
		if (item == null)
			return convertView;

		// Both connector lines are hidden first so a recycled view does not keep lines from the
		// row it showed before.
		holder.thumbTopLine.setVisibility(View.GONE);
		holder.thumbBottomLine.setVisibility(View.GONE);

		// Header rows show only the title and are set focusable, while record rows below are set
		// non-focusable.
		if (item.mType == ItemType.GROUP_HEADER) {
			holder.headerLayout.setVisibility(View.VISIBLE);
			holder.recordLayout.setVisibility(View.GONE);
			holder.headerTitle.setText(item.mHeaderString);
			convertView.setFocusable(true);
			return convertView;
		} else if (item.mType == ItemType.RECORD_ITEM) {
			convertView.setFocusable(false);
			holder.headerLayout.setVisibility(View.GONE);
			holder.recordLayout.setVisibility(View.VISIBLE);

			String timeString;
			holder.timeText.setSelected(true);

			if (item.mItem.channel == AmbaFile.Channel.Front) {
				holder.thumbLayout.setBackgroundResource(R.drawable.icon_front);
				mContext.getString(R.string.front_f);
			} else if (item.mItem.channel == AmbaFile.Channel.Rear) {
				holder.thumbLayout.setBackgroundResource(R.drawable.icon_rear);
				mContext.getString(R.string.rear_r);
			}

			// The displayed time is the file name between its first underscore and its last dot,
			// so "X_A_B.mp4" shows "A_B"; with no underscore indexOf gives -1, and -1 + 1 starts
			// the text at the beginning.
			timeString = item.mItem.file.substring(
					item.mItem.file.indexOf("_") + 1,
					item.mItem.file.lastIndexOf("."));
			holder.timeText.setText(timeString);
			int textColor = getTextColorForItem(item.mItem);
			holder.timeText.setTextColor(mContext.getResources().getColor(
					textColor));

			// Link thumbnails of recordings that share the same timestamp
			if (position > 0) {
				ListItem upperItem = getItem(position - 1);
				if ((upperItem != null)
						&& (upperItem.mType == ItemType.RECORD_ITEM)) {
					if (item.mItem.timeInMillis == upperItem.mItem.timeInMillis) {
						holder.thumbTopLine.setVisibility(View.VISIBLE);
					}
				}
			}

			RelativeLayout.LayoutParams lineLayoutParams = (RelativeLayout.LayoutParams) holder.divideLine
					.getLayoutParams();
			// Reset so a recycled view does not keep an indent from the row it showed before.
			lineLayoutParams.leftMargin = 0;

			// The row below decides the divider: a record with the same time indents it by the
			// x168 dimension and shows the bottom connector, another record gives a full-width
			// divider, a header hides it, and past the last row getItem returns null so it stays
			// visible.
			ListItem lowerItem = getItem(position + 1);
			if (lowerItem != null) {
				if (lowerItem.mType == ItemType.RECORD_ITEM) {
					if (item.mItem.timeInMillis == lowerItem.mItem.timeInMillis) {
						lineLayoutParams.leftMargin = mContext
								.getResources().getDimensionPixelOffset(R.dimen.x168);
						holder.thumbBottomLine.setVisibility(View.VISIBLE);
					}
					holder.divideLine.setVisibility(View.VISIBLE);
					holder.divideLine.setLayoutParams(lineLayoutParams);
				} else if (lowerItem.mType == ItemType.GROUP_HEADER) {
					holder.divideLine.setVisibility(View.GONE);
				}
			} else {
				holder.divideLine.setVisibility(View.VISIBLE);
			}

			// In edit mode the checkbox replaces the menu button and its state is copied from the
			// record's selected flag; otherwise the menu button receives the row as its tag for
			// mMenuClickListener.
			if (editMode) {
				holder.checkBox.setTag(item);
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.menuButton.setVisibility(View.GONE);
				if (item.mItem.selected) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			} else {
				holder.checkBox.setVisibility(View.GONE);
				holder.menuButton.setVisibility(View.VISIBLE);
				holder.menuButton.setTag(item);
			}
		}
		return convertView;
	}

	/**
	 * True only when items is non-empty and every entry is selected; it counts over items, not
	 * displayItems, so additions not yet rebuilt are included.
	 */
	public boolean isAllSelect() {
		boolean ret = false;
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).selected)
				count++;
		}

		if ((count > 0) && (count == items.size()))
			ret = true;

		return ret;
	}

	public boolean isEditMode() {
		return editMode;
	}
	
	/**
	 * With rebuild true, items is sorted and displayItems rebuilt before the base notification;
	 * with false only the base notification runs and rows redraw from the existing displayItems.
	 */
	public void notifyDataSetChanged(boolean rebuild) {
		if (rebuild) {
			Collections.sort(items, fileComparator);
			Resources rsrc = mContext.getResources();
			// A yyyyMMdd key is used only to detect day changes and a localized format gives the
			// header text; both use the zone named "GMT0000" instead of the device default, so the
			// key and the header agree on the day.
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			final SimpleDateFormat headerFormat = new SimpleDateFormat(
					rsrc.getString(R.string.format_record_list_header),
					rsrc.getConfiguration().locale);
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT0000"));
			headerFormat.setTimeZone(TimeZone.getTimeZone("GMT0000"));
			synchronized (this) {
				displayItems.clear();

				// A header is added whenever an item's day key differs from the previous item's,
				// and lowerDateString starts as the first item's key so the first item gets only
				// the header added before the loop. For example, sorted items on days D1, D1, D2
				// give header D1, record, record, header D2, record: five rows.
				if (items.size() > 0) {
					String lowerDateString = dateFormat.format(new Date(
							items.get(0).timeInMillis));
					displayItems.add(ListItem.newHeader(headerFormat
							.format(new Date(items.get(0).timeInMillis))));

					for (int i = 0; i < items.size(); i++) {
						AmbaFile item = items.get(i);
						String dateString = dateFormat.format(new Date(
								item.timeInMillis));
						if (!dateString.equals(lowerDateString)) {
							displayItems.add(ListItem.newHeader(headerFormat
									.format(new Date(item.timeInMillis))));
							lowerDateString = dateString;
						}
						displayItems.add(ListItem.newItem(item));
					}
				}
				// onRefreshList runs here while the lock on this adapter is still held.
				dispatchRefreshList();
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Subclass hook told whether the list is empty after a rebuild or a handled refresh.
	 */
	public abstract void onRefreshList(boolean empty);

	/**
	 * Posts a message instead of refreshing directly, so the work runs on the handler's thread; a
	 * forced request rebuilds, a plain one only redraws.
	 */
	public void requestRefresh(boolean refreshForce) {
		Message.obtain(refreshForce ? handler : handler, refreshForce ? MSG_REFRESH_FORCE : MSG_REFRESH)
				.sendToTarget();
	}

	/**
	 * Sets selected on every record row in displayItems, then sets checkedCount to the size of
	 * items rather than the number of rows changed; the base notification redraws checkboxes
	 * without a rebuild.
	 */
	public void setAllCheckList(boolean selected) {
		synchronized (displayItems) {
			for (ListItem item : displayItems) {
				if (item.mType == ItemType.RECORD_ITEM) {
					item.mItem.selected = selected;
				}
			}
			if (selected)
				checkedCount = items.size();
			else
				checkedCount = 0;
		}
		notifyDataSetChanged();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setItemMenuClickedListener(ItemListener mItemMenuListListener) {
		this.itemListener = mItemMenuListListener;
	}

	public void setTypeface(Typeface typeface) {
		this.mTypeface = typeface;
	}
	
	/**
	 * Sends the string resource id as arg1; the handler turns it into a toast on its own thread.
	 */
	protected void showError(int errorResId) {
		Message.obtain(handler, MSG_ERROR, errorResId, 0).sendToTarget();
	}
	
	/**
	 * Sorts the given list in place with the same comparator the rebuild uses and returns that
	 * same list object.
	 */
	public ArrayList<AmbaFile> sortList(ArrayList<AmbaFile> items) {
		Collections.sort(items, fileComparator);
		return items;
	}

	/**
	 * Flips one record's selected flag and moves checkedCount by one in the matching direction,
	 * then redraws without rebuilding.
	 */
	public void toggleItemCheck(ListItem item) {
		synchronized (displayItems) {
			item.mItem.selected = !item.mItem.selected;
			if (item.mItem.selected)
				++checkedCount;
			else
				--checkedCount;
			int count = items.size();
			Logger.v(TAG, "Selected=" + checkedCount + " Count="
					+ count);
		}
		notifyDataSetChanged();
	}

	/**
	 * Cached child views of one list_item_record row, kept in the row view's tag.
	 */
	private class RecordViewHolder {
		public RelativeLayout headerLayout;
		public RelativeLayout recordLayout;
		public TextView headerTitle;
		public TextView timeText;
		public TextView lengthText;
		public FrameLayout thumbLayout;
		public LinearLayout thumbTopLine;
		public LinearLayout thumbBottomLine;
		public View divideLine;
		public CheckBox checkBox;
		public Button menuButton;
	}

	/**
	 * Shared by all rows; reads the bound ListItem from the button's tag, which binding sets only
	 * outside edit mode, and ignores any other tag.
	 */
	private View.OnClickListener mMenuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!(v.getTag() instanceof ListItem))
				return;
			ListItem listItem = (ListItem) v.getTag();
			if (itemListener != null)
				itemListener.onItemMenuClicked(listItem.mItem);
		}
	};

	/**
	 * Created without a Looper, so it binds to the looper of the thread that builds the adapter,
	 * and all refreshes and error toasts run there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == MSG_ERROR) {
				Util.showToast(mContext, mContext.getString(msg.arg1));
				return;
			}
			// A forced refresh always proceeds; a plain one returns if refreshPending is already
			// set, and otherwise claims the flag.
			synchronized (RecListBaseAdapter.this) {
				if (what == MSG_REFRESH_FORCE) {
					refreshPending = true;
				} else if (refreshPending) {
					return;
				} else {
					refreshPending = true;
				}
			}
			// A forced refresh rebuilds and, through dispatchRefreshList, calls onRefreshList once
			// with displayItems' emptiness; the next line reports items' emptiness, so a forced
			// refresh reaches onRefreshList twice.
			notifyDataSetChanged(what == MSG_REFRESH_FORCE);
			onRefreshList(items.isEmpty());
			synchronized (this) {
				refreshPending = false;
			}
		}
	};
}
