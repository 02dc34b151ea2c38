/*
 * Memory-management menu with two arrow items, one opening the memory screen and one opening the
 * dual-save screen. setListItems builds the items, enabled only while isConnected() reports a
 * connection, and onItemSelected stacks the screen that matches the chosen item id.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.res.Resources;
import android.os.Bundle;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;

/**
 * <pre>
 * 기  능 : 메모리 관리 메뉴 화면
 * </pre>
 */
public class MainMenuMemoryManageFrag extends PrefBaseFrag {

    @SuppressWarnings("unused")
	private final static String TAG = "MainMenuMemoryManageFrag";

    private final static int ITEM_MEMORY_UNUSED = 1;
    private final static int ITEM_MEMORY = 1;
    private final static int ITEM_DUALSAVE = 2;

    private PrefListItem memoryItem;
    private PrefListItem dualsaveItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onItemSelected(int position) {
        PrefBaseFrag f = null;
        switch (position) {
            case ITEM_MEMORY:
                f = new ManageMemFrag();
                break;
            case ITEM_DUALSAVE:
                f = new ManageDualsaveFrag();
                break;
        }
        if (f != null) {
            mActivity.stackFragment(f);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mSetting is reset to null on every resume.
        mSetting = null;

        // Enables the title bar's right-right button each time the screen resumes.
        mTitlebar.getButton(TitleBarFrag.ButtonIndex.RIGHT_RIGHT).setEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        mTitlebar.setTitle(R.string.menu_label_memmanage);
        mTitlebar.setButtons(TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.showBadgeButton(true);
        mTitlebar.setListener(mCommonTitleListener);
    }

    @Override
    protected void setListItems() {
        Resources res = getActivity().getResources();
        ModelFunction.get();
        // The connection state is read once, so the items keep this enabled state until the list
        // is rebuilt.
        boolean isConnected = isConnected();

        memoryItem = PrefListItem.newArrow(ITEM_MEMORY, res.getString(R.string.menu_mem_mamage));
        memoryItem.setEnabled(isConnected);
        mListAdapter.add(memoryItem);

        dualsaveItem = PrefListItem.newArrow(ITEM_DUALSAVE, res.getString(R.string.menu_dualsave_manage));
        dualsaveItem.setEnabled(isConnected);
        mListAdapter.add(dualsaveItem);
    }
}
