/*
 * Four-entry partition table; getItems fills in each missing title from its resource id and
 * returns this instance's array.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.res.Resources;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.fragment.PartitionFrag.PartitionItem;

public class MemoryPartitionInfoNormal implements MemoryPartitionInfo
{
    /**
     * Each row holds a title resource, an int id and five floats that add up to 100, for example
     * 62.5 + 12 + 12 + 5 + 8.5. The array is per instance, so each getInstance call resolves
     * titles again.
     */
    private PartitionItem[] items = new PartitionItem[]
    {
            new PartitionItem(
                    R.string.label_type_driving, 1,
                    new float[] { 62.5f, 12.0f, 12.0f, 5.0f, 8.5f }),
            new PartitionItem(
                    R.string.label_type_parking, 2,
                    new float[] { 35.0f, 10.0f, 41.5f, 5.0f, 8.5f }),
            new PartitionItem(
                    R.string.label_type_shock, 3,
                    new float[] { 45.0f, 21.0f, 14.0f, 11.5f, 8.5f }),
            new PartitionItem(
                    R.string.label_type_manual, 4,
                    new float[] { 35.0f, 15.0f, 5.0f, 5.0f, 40.0f }),
    };

    public static MemoryPartitionInfo getInstance()
    {
        return new MemoryPartitionInfoNormal();
    }

    @Override
    public PartitionItem[] getItems(Resources aRes)
    {
        for (PartitionItem item : items) {
            if (item.title == null) {
                final int id = item.titleResId;
                // A title resource id of 0 falls back to the label_a_type text followed by the
                // common_recommend text in parentheses; none of the rows above uses 0.
                item.title = id!=0 ?
                    aRes.getString (id)
                    : (aRes.getString(R.string.label_a_type) + " (" + aRes.getString(R.string.common_recommend) + ")");
            }
        }
        
        return items;
    }
}
