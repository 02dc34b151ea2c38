/*
 * Provides this model's three partition choices with type values 1 to 3, each splitting into five
 * percentages that add up to 100. Titles are filled in on the first getItems call and kept on the
 * items.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.res.Resources;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.fragment.PartitionFrag.PartitionItem;

public class MemoryPartitionInfoX350 implements MemoryPartitionInfo {

	public static MemoryPartitionInfo getInstance() {
		return new MemoryPartitionInfoX350();
	}
	
	private PartitionItem items[] = new PartitionItem[3];
	
	public MemoryPartitionInfoX350() {
		items[0] = new PartitionItem(0, 1, new float[] {62, 20, 5, 3, 10});
		items[1] = new PartitionItem(R.string.label_b_type, 2, new float[] {37, 15, 5, 3, 40});
		items[2] = new PartitionItem(R.string.label_c_type, 3, new float[] {55, 15, 15, 5, 10});
	}
	
	@Override
	public PartitionItem[] getItems(Resources resources) {
		// Item 0 has no title resource, so its title is built from two strings in the form
		// "<a-type label> (<recommend label>)".
		for (PartitionItem item : items)
			if (item.title == null) 
				item.title = item.titleResId == 0 ? 
						String.format("%s (%s)", resources.getString(R.string.label_a_type), resources.getString(R.string.common_recommend)) :
						resources.getString(item.titleResId);
				
		return items;
	}

}
