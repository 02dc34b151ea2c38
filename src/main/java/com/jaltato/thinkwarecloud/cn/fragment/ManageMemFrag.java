/*
 * Shows the memory card menu: a partition row showing the current partition title, a format row
 * guarded by a confirm dialog, and an overwrite row. Partition choices come from ModelFunction and
 * are cached in partitionInfo. The selected partition value comes from the inherited mSetting.
 * PartitionFrag receives the choices and current value through a Bundle, plus a delegate that
 * holds this fragment. Formatting shows a progress dialog with no buttons and hands that dialog,
 * with this fragment, to FormatCompleteListener as AmbaConnection's listener.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.common.dialog.ProgressDialog;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class ManageMemFrag extends PrefBaseFrag {

    private static final String logTag = "ManagerMemFrag";

    private static final int MENU_PARTITION	= 1;
    private static final int MENU_FORMAT	= 2;
    private static final int MENU_OVERWRITE	= 3;

    /**
     * Kept as a field so onDestroy can dismiss it if it is still open.
     */
    private MessageDialog confirmDialog;
    private MemoryPartitionInfo partitionInfo;

    /**
     * Lazily caches the partition info; if ModelFunction returns null, the next call asks again.
     */
    private MemoryPartitionInfo getPartitionInfo2() {
        if (partitionInfo == null) {
            partitionInfo = ModelFunction.get().getPartitionInfo();
        }
        return partitionInfo;
    }

    /**
     * Linear search, so the first item with a matching value wins. For example, selected value 2
     * against item values 1 and 2 returns the second item's title. If nothing matches, null is
     * returned, and the partition row is built with a null title.
     */
    private String getCurrentPartitionTitle() {
        PartitionFrag.PartitionItem[] items = getPartitionInfo2().getItems(getResources());
        int selectedValue = mSetting.get_partition_type();

        Logger.v(logTag, "selected value=" + selectedValue);
        for (PartitionFrag.PartitionItem item : items) {
            Logger.v(logTag, "-item value=" + item.value + " -item title=" + item.title);
            if (item.value == selectedValue)
                return item.title;
        }

        Logger.v(logTag, "selected title not found");
        return null;
    }

    private void openMemoryOverwrite() {
        Logger.d(logTag, "pushMemoryOverwriteFrag()");
        MemoryOverwriteFrag next = new MemoryOverwriteFrag();
        mActivity.stackFragment(next);
    }

    private void openPartitionSettings() {
        Logger.d(logTag, "pushPartitionFrag()");

        PartitionFrag next = new PartitionFrag();
        next.setPartitionDelegate(new ManageMemPartitionDelegate(this));

        Bundle argument = new Bundle();
        // PartitionFrag reads the choices and the current type from these two argument keys.
        argument.putSerializable("partition_items", getPartitionInfo2().getItems(getResources()));
        argument.putInt("partition_type", mSetting.get_partition_type());

        next.setArguments(argument);
        mActivity.stackFragment(next);
    }

    /**
     * Both dialog buttons are hidden, so the user cannot close the progress while the card is
     * being formatted. The dialog is passed to FormatCompleteListener together with the fragment.
     */
    final void requestFormat() {
        Logger.d(logTag, "requestFormat()");

        ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setTitle(R.string.pref_name_memory_format);
        dialog.setMainText(R.string.msg_formatting_warning);
        dialog.setBottomText(R.string.please_wait_for_a_moment);
        dialog.setProgressType(ProgressDialog.ProgressType.CONTINUOUS);
        dialog.getButton(DialogBase.ButtonIndex.BUTTON_1).setVisibility(View.GONE);
        dialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
        dialog.show();

        AmbaConnection ambaConn = AmbaConnection.getInstance();
        ambaConn.formatMemoryCard(new FormatCompleteListener(this, dialog));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSetting runs at creation; mSetting, read by getCurrentPartitionTitle and
        // openPartitionSettings, is inherited from the base class.
        getSetting();
    }

    @Override
    public void onDestroy() {
        // Dismisses a confirm dialog that is still showing, so it does not outlive the fragment.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onItemSelected(int id) {
        switch (id) {
            case MENU_PARTITION:
                openPartitionSettings();
                break;
            case MENU_FORMAT:
                // Each tap builds a new dialog and replaces the earlier reference; the listener
                // gets this fragment to act on the user's choice.
                confirmDialog = new MessageDialog(mActivity);
                confirmDialog.setTitle(R.string.pref_name_memory_format);
                confirmDialog.setMainText(R.string.msg_format_confirm);
                confirmDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
                confirmDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_format);
                confirmDialog.setListener(new ManageMemDialogListener(this));
                confirmDialog.show();
                break;

            case MENU_OVERWRITE:
                openMemoryOverwrite();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title bar is updated only when the inherited reference is present.
        if (mTitlebar != null) {
            mTitlebar.setTitle(R.string.menu_mem_mamage);
            mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
            mTitlebar.setListener(mCommonTitleListener);
        }

    }

    @Override
    protected void setListItems() {
        Resources res = getActivity().getResources();

        PrefListItem partitionItem = PrefListItem.newRightTextArrow(
                MENU_PARTITION,
                res.getString(R.string.pref_name_memory_partition_setting),
                getCurrentPartitionTitle());
        // The title is looked up a second time and also written directly into mSubText as the
        // row's right-hand text.
        partitionItem.mSubText = getCurrentPartitionTitle();
        mListAdapter.add(partitionItem);

        PrefListItem formatItem = PrefListItem.newArrow(
                MENU_FORMAT,
                res.getString(R.string.pref_name_memory_format));
        mListAdapter.add(formatItem);


        PrefListItem overwriteItem = PrefListItem.newArrow(
                MENU_OVERWRITE,
                res.getString(R.string.pref_name_memory_overwrite));
        mListAdapter.add(overwriteItem);
    }
}
