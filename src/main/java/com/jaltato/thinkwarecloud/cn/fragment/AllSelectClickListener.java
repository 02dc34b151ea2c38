/*
 * Click handler that hands the select-all box's state to the adapter and then refreshes the upper
 * buttons.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.view.View;

class AllSelectClickListener implements View.OnClickListener {
    final RecordListFrag recordListFrag;

    AllSelectClickListener(RecordListFrag recordListFrag)
    {
        this.recordListFrag = recordListFrag;
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before onClick fires, so isChecked() already holds the new
        // state; clicks on other views are ignored.
        if(v == recordListFrag.mAllSelectCheckBox) {
            recordListFrag.mListAdapter.setAllCheckList(recordListFrag.mAllSelectCheckBox.isChecked());
            recordListFrag.updateUpperButtons();
        }
    }
}
