package com.jaltato.thinkwarecloud.cn.fragment;

class ManageMemPartitionDelegate implements PartitionFrag.PartitionDelegate {
    final ManageMemFrag frag;

    ManageMemPartitionDelegate(ManageMemFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onSubmit(PartitionFrag.PartitionItem selectedItem) {
        // Item id 1 in the list is the partition row; its subtitle shows the chosen partition.
        frag.mListAdapter.getItemById(1).mSubText = selectedItem.title;
        frag.mListAdapter.notifyDataSetChanged();
        // The list is built again from this copy when the screen comes back.
        frag.mSetting.set_partition_type(selectedItem.value);
    }
}
