/*
 * Fixed two-entry partition table; getItems fills in each missing title from its resource id and
 * returns the shared array.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.res.Resources;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.fragment.PartitionFrag.PartitionItem;

public class MemoryPartitionInfoIB01 implements MemoryPartitionInfo
{
	/**
	 * Static, so every instance returns the same array objects, and a title resolved once stays
	 * cached for later calls.
	 */
	private static PartitionItem[] ITEMS =
	{
		new PartitionItem(R.string.partition_type_continuous, 1, 	new float[]{66.0f, 23f, 0f, 0f, 10f}),
		new PartitionItem(R.string.partition_type_event, 2, 				new float[]{57f, 39f, 0f, 0f, 3f}),
	};
	

	
	public static MemoryPartitionInfo getInstance()
	{
		return new MemoryPartitionInfoIB01();
	}
	
	@Override
	public PartitionItem[] getItems(Resources aRes)
	{
		for (PartitionItem item : ITEMS) {
			if (item.title == null) {
				item.title = aRes.getString (item.titleResId);
			}
		}
		
		return ITEMS;
	}

}
