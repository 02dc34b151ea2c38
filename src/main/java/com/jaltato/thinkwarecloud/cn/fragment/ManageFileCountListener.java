/*
 * Callback that hides the manage fragment's progress overlay when a file count arrives and passes
 * the count on for display.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;

class ManageFileCountListener implements AmbaFile.FileCountBlock
{
	final ManageDualsaveFrag manageFrag;

	ManageFileCountListener(ManageDualsaveFrag frag)
	{
		manageFrag = frag;
	}

	@Override
	public void onFileCount(int filecount)
	{
		manageFrag.hideFullProgress();
		manageFrag.updateItemCount(filecount);
	}
}
