/*
 * Supplies partition items whose titles are resolved from the given resources.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.res.Resources;

public interface MemoryPartitionInfo
{
    PartitionFrag.PartitionItem[] getItems(Resources aRes);

}
