/*
 * Manages the dashcam's dual-save recordings: one row opens the record list filtered to dual-save
 * files, and the other two copy or delete them on the device. On every resume the fragment asks
 * AmbaConnection for the dual-save file count. The count is shown under the manage row by
 * updateItemCount, which also enables or disables all three rows. Copy and delete are
 * DualSaveActionBase subclasses: each carries the dialog string ids, shows a confirm dialog and,
 * through execute, hands itself to AmbaConnection as the result listener. A delete triggers a
 * fresh count request once its result arrives.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.common.dialog.ProgressDialog;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class ManageDualsaveFrag extends PrefBaseFrag{

    private static final String logTag = "DualSave";

    // ListView ITEM ID
    private static final int ITEM_ID_MANAGE = 1;
    private static final int ITEM_ID_COPY = 2;
    private static final int ITEM_ID_DELETE = 3;

    // ListView position
    private static final int ITEM_POS_MANAGE = 1;
    private static final int ITEM_POS_COPY = 2;
    private static final int ITEM_POS_DELETE = 3;

    private PrefListItem manageItem;
    private PrefListItem copyItem;
    private PrefListItem deleteItem;

    private void openRecordList() {
        RecordListFrag next = new RecordListFrag();
        next.setType(AmbaFile.Type.DualSave);
        mActivity.stackFragment(next);
    }

    /**
     * Shared flow for a device action. Subclass constructors fill in the five resource ids,
     * showConfirmDialog asks the user, execute starts the device call, and onResult reports the
     * outcome.
     */
    class DualSaveActionBase implements AmbaResultListener {
        int titleResId;
        int mainTextResId;
        int buttonResId;
        int progressResId;
        int completeResId;
        /**
         * Gives collaborators such as the dialog listener access to the enclosing fragment.
         */
        final ManageDualsaveFrag fragment = ManageDualsaveFrag.this;

        MessageDialog dialog;
        /**
         * Dismissed unconditionally in onResult, so it must be assigned before the device reports
         * a result.
         */
        ProgressDialog progressDialog;

        void onActionCompleted() {}
        void execute() {}

        void showConfirmDialog() {
            dialog = new MessageDialog(mActivity);
            dialog.setTitle(titleResId);
            dialog.setMainText(mainTextResId);
            dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
            dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, buttonResId);
            // The dialog listener receives this action object, so it can reach the action's
            // resource ids, execute and fragment.
            dialog.setListener(new ManageDualsaveDialogListener(this));
            dialog.show();
        }

        @Override
        public void onResult(boolean result) {
            // onActionCompleted runs whether or not the action succeeded; a failed delete still
            // refreshes the count, but shows no dialog.
            progressDialog.dismiss();

            if (result) {
                dialog = new MessageDialog(mActivity);
                dialog.setTitle(titleResId);
                // The completion message is shown only when the device reports success.
                dialog.setMainText(completeResId);
                dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_confirm);
                dialog.getButton(DialogBase.ButtonIndex.BUTTON_1).setVisibility(View.GONE);
                dialog.show();
            }

            onActionCompleted();
        }       
    }

    class CopyDualSaveAction extends DualSaveActionBase {
        CopyDualSaveAction() {
            titleResId = R.string.pref_name_dualsave_copy;
            mainTextResId = R.string.msg_dualsave_copy_confirm;
            buttonResId = R.string.btn_copy;
            progressResId = R.string.msg_dualsave_copying;
            completeResId = R.string.msg_dualsave_copy_complete;
        }

        @Override
        void execute() {
            AmbaConnection ambaConn = AmbaConnection.getInstance();
            // Passes this action as the listener, so the device's answer comes back to onResult.
            ambaConn.copyDualSavesToMemoryCard(this);
        }
    }

    class DeleteDualSaveAction extends DualSaveActionBase {
        DeleteDualSaveAction() {
            titleResId = R.string.pref_name_dualsave_delete;
            mainTextResId = R.string.msg_dualsave_delete_confirm;
            buttonResId = R.string.common_delete;
            progressResId = R.string.msg_dualsave_deleting;
            completeResId = R.string.msg_dualsave_delete_complete;
        }

        @Override
        void onActionCompleted() {
            requestFileCount();
        }

        @Override
        void execute() {
            AmbaConnection ambaConn = AmbaConnection.getInstance();
            ambaConn.deleteDualSaves(this);	
        }
    }

    /**
     * Writes the count into the manage row's sub text and toggles all rows together. For example,
     * count 0 formats the template with 0 and disables manage, copy and delete, while count 5
     * enables all three. notifyDataSetChanged then redraws the list.
     */
    final void updateItemCount(int count) {
        Resources res = getResources();
        String template = res.getString(R.string.format_item_count);
        manageItem.mSubText	= String.format(template, count);

        if(count == 0){
            Logger.d(logTag, "All disable");
            manageItem.setEnabled(false);
            copyItem.setEnabled(false);
            deleteItem.setEnabled(false);
        } else {
            Logger.d(logTag, "All enabled");
            manageItem.setEnabled(true);
            copyItem.setEnabled(true);
            deleteItem.setEnabled(true);
        }

        mListAdapter.notifyDataSetChanged();
    }

    private void requestFileCount() {
        AmbaConnection ambaConn = AmbaConnection.getInstance();
        // The progress indicator is shown only when getFileCount returns true; when it returns
        // false no request is waited on.
        if(ambaConn.getFileCount(AmbaFile.Type.DualSave, new ManageFileCountListener(this)))  {
            showFullProgress();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onItemSelected(int id) {
        // Only copy and delete build an action; the manage row navigates directly.
        DualSaveActionBase next = null;

        switch (id) {
            case ITEM_ID_MANAGE:
                openRecordList();
                break;
            case ITEM_ID_COPY:
                next = new CopyDualSaveAction();
                next.showConfirmDialog();
                break;
            case ITEM_ID_DELETE:
                next = new DeleteDualSaveAction();
                next.showConfirmDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mTitlebar.setTitle(R.string.menu_dualsave_manage);
        mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.setListener(mCommonTitleListener);
        // Refreshing on each resume also updates the count after returning from the record list,
        // where files may have changed.
        requestFileCount();
    }

    @Override
    protected void setListItems() {
        Resources res = getActivity().getResources();

        // manageItem, copyItem and deleteItem are assigned here and later read by updateItemCount.
        manageItem = PrefListItem.newArrow(
                ITEM_ID_MANAGE, 
                res.getString(R.string.menu_dualsave_manage));
        // The row that shows the dual-save count beside its title.
        manageItem.mType = PrefListItem.ViewType.DUALSAVE_COUNT;
        mListAdapter.add(manageItem);


        copyItem = PrefListItem.newArrow(
                ITEM_ID_COPY, 
                res.getString(R.string.pref_name_dualsave_copy));
        mListAdapter.add(copyItem);


        deleteItem = PrefListItem.newArrow(
                ITEM_ID_DELETE, 
                res.getString(R.string.pref_name_dualsave_delete));
        mListAdapter.add(deleteItem);
    }
}
