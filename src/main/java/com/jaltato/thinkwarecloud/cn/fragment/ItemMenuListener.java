package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.adapter.RecListBaseAdapter;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;

/**
 * Keeps the "select all" box and the upper buttons in step with the item checks,
 * and forwards item menu clicks to the fragment.
 */
class ItemMenuListener implements RecListBaseAdapter.ItemListener {

    final RecordListFrag recordListFrag;

    ItemMenuListener(final RecordListFrag frag) {
        super();
        this.recordListFrag = frag;
    }

    @Override
    public void onItemCheckChanged(final AmbaFile file, final boolean checked) {
        // The select-all box follows the most recent item change, not whether every item is
        // checked.
        recordListFrag.mAllSelectCheckBox.setChecked(checked);
        recordListFrag.updateUpperButtons();
    }

    @Override
    public void onItemMenuClicked(final AmbaFile file) {
        // The file is forwarded as received, with no check of its row type or null.
        this.recordListFrag.showItemMenu(file);
    }
}
