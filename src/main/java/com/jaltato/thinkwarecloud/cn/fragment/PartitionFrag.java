/*
 * Screen for choosing a memory partition type. onCreate reads the items and the current type value
 * from the arguments, turns that value into a selected index and takes a copy of the connection's
 * setting. onCreateView builds one tab per item and five fixed distribution rows. A tab click
 * moves the selection, redraws the rows, writes the item's value into the copy and saves it, and
 * the delegate is told only after that save path finishes.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.Serializable;

public class PartitionFrag extends MachLinkFragment
		implements View.OnClickListener {
	private static final String LOG_TAG = "PartitionFrag";
	
	public static final String KEY_PARTITION_ITEMS = "partition_items";
	public static final String KEY_PARTITION_TYPE = "partition_type";
	
	/**
	 * One partition layout. value is the type number written to the setting, and distribution
	 * holds five percentages shown as rows, where a zero hides its row. A title that is already
	 * set is used instead of titleResId.
	 */
	public static class PartitionItem implements Serializable {

		public int titleResId;
		public String title;
		
		public int value;
		public float distribution[];
		public PartitionItem(int titleResId, int value, float[] distribution) {
			this.titleResId = titleResId;
			this.value = value;
			this.distribution = distribution;
		}
	}
	
	/**
	 * Receives the chosen item after a tab click has been saved, or right away when the click left
	 * the setting unchanged.
	 */
	public interface PartitionDelegate {
		abstract public void onSubmit(PartitionItem partitionItem);
	}
	
	private Button tabButtons[];
	private View groupViews[];
	private TextView sizeTexts[];
	private ImageView graphViews[];
	
	/**
	 * Indexes here match the tab button with the same index and its Integer tag.
	 */
	public PartitionItem items[];
	public PartitionDelegate mDelegate = null;
	
	/**
	 * Stays 0 when no item matches the type value from the arguments.
	 */
	private int selectedIndex = 0;
	
	/**
	 * Copy of the connection's setting that tab clicks edit. It is compared with the connection's
	 * own setting to decide whether a save is needed.
	 */
	AmbaSetting setting;
	
	/**
	 * Each tab has zero width and weight 1, so all tabs share the row equally. The index is stored
	 * as the tag that onClick reads back.
	 */
	private Button createTabButton(int index) {
		
		LinearLayout.LayoutParams params;
		
		Button button = new Button(new ContextThemeWrapper(getActivity(), R.style.common_tab_button), null, 0);
		params = new LinearLayout.LayoutParams(	// width, height
				0, getResources().getDimensionPixelSize(R.dimen.y87));
		params.weight = 1;
		params.leftMargin = getResources().getDimensionPixelSize(R.dimen.x12);
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.x12);
		button.setLayoutParams(params);

		button.setSingleLine();
		button.setEllipsize(TextUtils.TruncateAt.END);
		
		button.setTag(index);
		
		PartitionItem pi = items[index];
		String btnTitle = pi.title;
		// A missing title is read from the resource id and cached on the item, so later builds
		// reuse it.
		if (TextUtils.isEmpty(btnTitle)) {
			btnTitle = getResources().getString(pi.titleResId);
			pi.title = btnTitle;
		}
		button.setText(btnTitle);
		
		return button;
	}
	
	/**
	 * Whole numbers lose the decimal and other values keep one place: 62 gives "62%", 12.5 gives
	 * "12.5%".
	 */
	private String formatPercent(float v) {
		if (v % 1.0f == 0)
			return String.format("%.0f%%", v);
		else
			return String.format("%.1f%%", v);
	}
	
	/**
	 * Each bar is its share of 277 dp in pixels. With density 2.0, maxWidth is 554 px, so 20 gives
	 * 20 / 100 * 554 = 110.8, cut to 110 px.
	 */
	private void updateDistribution(int index) {

		PartitionItem item = items[index];
		float allDist[] = item.distribution;
		float density = getResources().getDisplayMetrics().density;
		float maxWidth = 277 * density;	// px
		// If a distribution does not have exactly five entries, the rows are left as they are.
		if (allDist.length == 5)
			for (int i = 0; i < 5; i++) {
				float dist = allDist[i];
				if (dist == 0) {	// hide
					groupViews[i].setVisibility(View.GONE);
				} else {
					sizeTexts[i].setText(formatPercent(dist));
					ViewGroup.LayoutParams params = graphViews[i].getLayoutParams();
					int width = (int) (dist / 100.0f * maxWidth);
					params.width = width;
					graphViews[i].setLayoutParams(params);
				}
			}
	}
	
	/**
	 * Finds the first item with this value. Without a match, selectedIndex keeps its previous
	 * value.
	 */
	private void selectItemByValue(int value) {
		int i = 0;
		for (PartitionItem item : items) {
			if (item.value == value) {
				selectedIndex = i;
				break;
			}
			
			i++;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The arguments must carry the item array, because onCreateView reads items.length.
		Bundle args = getArguments();
		if (args != null) {
			PartitionItem list[] = (PartitionItem[])args.getSerializable(KEY_PARTITION_ITEMS);
			items = list;
			
			int pt = args.getInt(KEY_PARTITION_TYPE);
			selectItemByValue(pt);
		}
		
		// The copy is made here, so it exists before any tab can be clicked.
		getSetting();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.frag_partition, container, false);
		mActivity.applyTypefaceRecursive((ViewGroup)root);
		
		LinearLayout vgList = (LinearLayout)root.findViewById(R.id.vg_partition_list);
		
		int count = items.length;
		tabButtons = new Button[count];
		for (int i = 0; i < count; i++) {
			tabButtons[i] = createTabButton(i);
			tabButtons[i].setOnClickListener(this);
			if (i == selectedIndex)
				tabButtons[i].setSelected(true);
			else 
				tabButtons[i].setSelected(false);
			vgList.addView(tabButtons[i]);
		}

		// init distribution group
		groupViews = new View[5];
		// Index i in these three arrays refers to the same row and to distribution[i].
		sizeTexts = new TextView[5];
		graphViews = new ImageView[5];
		groupViews[0] = root.findViewById(R.id.partition_group_1);
		groupViews[1] = root.findViewById(R.id.partition_group_2);
		groupViews[2] = root.findViewById(R.id.partition_group_3);
		groupViews[3] = root.findViewById(R.id.partition_group_4);
		groupViews[4] = root.findViewById(R.id.partition_group_5);
		sizeTexts[0] = (TextView)root.findViewById(R.id.tv_partition_size_1);
		sizeTexts[1] = (TextView)root.findViewById(R.id.tv_partition_size_2);
		sizeTexts[2] = (TextView)root.findViewById(R.id.tv_partition_size_3);
		sizeTexts[3] = (TextView)root.findViewById(R.id.tv_partition_size_4);
		sizeTexts[4] = (TextView)root.findViewById(R.id.tv_partition_size_5);
		graphViews[0] = (ImageView)root.findViewById(R.id.iv_partition_graph_1);
		graphViews[1] = (ImageView)root.findViewById(R.id.iv_partition_graph_2);
		graphViews[2] = (ImageView)root.findViewById(R.id.iv_partition_graph_3);
		graphViews[3] = (ImageView)root.findViewById(R.id.iv_partition_graph_4);
		graphViews[4] = (ImageView)root.findViewById(R.id.iv_partition_graph_5);

		// set distribution
		updateDistribution(selectedIndex);
		return root;
	}

	@Override
	public void onPause() {
		super.onPause();

		Logger.v(LOG_TAG, "onPause()");
	}

	@Override
	public void onResume() {
		super.onResume();
		
		Logger.d(LOG_TAG, "onResume()");
		
		// title
		mTitlebar.setTitle(R.string.pref_name_memory_partition_setting);
		mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
		mTitlebar.setListener(mCommonTitleListener);
	}

	@Override
	public void onClick(View v) {
		Logger.v(LOG_TAG, "onClick()");
		
		int tag = ((Integer)v.getTag()).intValue();
		selectedIndex = tag;
		
		// Exactly one tab ends up selected.
		int count = tabButtons.length;
		for (int i = 0; i < count; i++) {
			Button btn = tabButtons[i];
			if (selectedIndex == i)
				btn.setSelected(true);
			else 
				btn.setSelected(false);
		}
		
		updateDistribution(selectedIndex);
		
		// The callback captures this item, so the delegate gets the clicked item even if the
		// selection changes before the save returns.
		final PartitionItem item = items[selectedIndex];
		int mode = item.value;

		Logger.d(LOG_TAG, "Partition selected : " + mode);
		// The change is saved immediately and the delegate told once the save succeeds.
		setting.set_partition_type(mode);
		// If the copy now matches the connection's setting, for example because the clicked type
		// is already saved, nothing is sent and the delegate is called before onClick returns.
		saveSettingIfChanged(new Runnable() {
			@Override
			public void run() {
				mDelegate.onSubmit(item);
			}
		});
	}
	
	public void setPartitionDelegate(PartitionDelegate delegate) {
		mDelegate = delegate;
	}
	
	/**
	 * Copies the setting only once, so edits stay local until they are saved.
	 */
	private void getSetting() {
		if (setting == null) {
			AmbaConnection connection = AmbaConnection.getInstance();
			setting = connection.getSetting().getCopy();
		}
	}
	
	/**
	 * Sends the edited copy only when it differs from the connection's setting; the callback
	 * runs once, on the UI thread after a successful save, or right away when nothing is sent.
	 * A failed save restores the copy from the connection and skips the callback.
	 */
	private void saveSettingIfChanged(final Runnable callback) {
		if (setting == null) {
			if (callback != null)
				callback.run();
			
			return ;
		}
		
		final AmbaConnection connection = AmbaConnection.getInstance();
		AmbaSetting patchSrc = connection.getSetting();
		if (!patchSrc.equals(setting)) {
			showFullProgress();	// hide will be called on result

			Logger.v(LOG_TAG, "Setting Changed. Saving..");
			connection.saveSetting(setting, new AmbaResultListener() {
				
				@Override
				public void onResult(final boolean isSuccess) {
					// If the fragment is detached when the result arrives, the progress is not
					// hidden and the callback does not run.
					if (PartitionFrag.this.getActivity() == null)
						return;

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Checked again because the fragment can be detached between posting
							// this runnable and running it.
							if (PartitionFrag.this.getActivity() == null)
								return;

							PartitionFrag.this.hideFullProgress();
							if (!isSuccess) {
								Logger.v(LOG_TAG, "Setting save failed");
								setting = connection.getSetting().getCopy();
								return;
							}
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
