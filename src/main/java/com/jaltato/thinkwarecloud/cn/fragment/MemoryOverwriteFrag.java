/*
 * Preference screen with one checkbox per recording type, controlling whether that type's
 * recordings may be overwritten. setListItems builds the items from the current values in mSetting
 * and shows the two parking items only on models that support parking. onItemSelected toggles the
 * tapped item, writes 1 or 0 through the matching mSetting setter and then asks the base class to
 * save if anything changed. onCreate calls the base class's getSetting.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.res.Resources;
import android.os.Bundle;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;

public class MemoryOverwriteFrag extends PrefBaseFrag
{
    private static final String TAG = "MemoryOverwriteFrag";

    /**
     * Item ids passed to onItemSelected and used to look items up through
     * mListAdapter.getItemById.
     */
    private static final int ID_ALWAYS_REC = 1;
    private static final int ID_ALWAYS_EVENT = 2;
    private static final int ID_PARKING_MOTION = 3;
    private static final int ID_PARKING_EVENT = 4;
    private static final int ID_MANUAL_REC = 5;

    @Override
    public void onCreate(Bundle aSavedInstanceState)
    {
        super.onCreate(aSavedInstanceState);
        
        getSetting();
    }

    @Override
    protected void onItemSelected(int id)
    {
        PrefListItem item = (PrefListItem)(mListAdapter.getItemById(id));
        // Toggles first and then derives the value, so an item that was unchecked becomes checked
        // and writes 1.
        item.setChecked(!(item.isChecked()));

        mListAdapter.notifyDataSetChanged();
        
        int value = (item.isChecked())?1:0;
        switch(id)
        {
        case ID_ALWAYS_REC:
            // The always-recording item is disabled and forced checked, so no setting is written
            // for it, though the save step still runs.
            break;

        case ID_ALWAYS_EVENT:
            mSetting.set_record_cevent_overwrite(value);
            break;
            
        case ID_PARKING_MOTION:
            mSetting.set_record_motion_overwrite(value);
            break;
            
        case ID_PARKING_EVENT:
            mSetting.set_record_prevent_overwrite(value);
            break;
            
        case ID_MANUAL_REC:
            mSetting.set_record_manual_overwrite(value);
            break;
        }
        
        saveSettingIfChanged(null);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        mTitlebar.setTitle(R.string.pref_name_memory_overwrite);
        mTitlebar.setButtons(TitleBarFrag.ButtonType.BACK, TitleBarFrag.ButtonType.HIDDEN, TitleBarFrag.ButtonType.HIDDEN);
        mTitlebar.setListener(mCommonTitleListener);
    }

    @Override
    protected void setListItems()
    {        
        Resources res = getActivity().getResources();
        

        PrefListItem item1 = PrefListItem.newCheck(ID_ALWAYS_REC, res.getString(R.string.pref_overwrite_always_rec));
        item1.setEnabled(false);
        item1.setChecked(true);
        mListAdapter.add(item1);
        

        PrefListItem item2 = PrefListItem.newCheck(ID_ALWAYS_EVENT, res.getString(R.string.pref_overwrite_always_event));
        // Only a stored value of exactly 1 shows as checked; 0 or any other value shows as
        // unchecked.
        item2.setChecked( mSetting.get_record_cevent_overwrite()==1 );
        mListAdapter.add(item2);

        ModelFunction mf = ModelFunction.get();
        // Without parking support the parking items are never added, so their ids never reach
        // onItemSelected.
        if(mf.supportsParking())
        {
            String title_prkmot = res.getString(R.string.pref_overwrite_parking_motion);
            // Uses the parking-video label instead of the parking-motion label when the model says
            // so; the setting written is the same either way.
            PrefListItem item3 = PrefListItem.newCheck(ID_PARKING_MOTION
                    , (mf.showsParkingVideoRatherThanParkingMotion())?(res.getString(R.string.pref_overwrite_parking_video)):title_prkmot);
            item3.setChecked( mSetting.get_record_motion_overwrite()==1 );
            mListAdapter.add(item3);

            PrefListItem item4 = PrefListItem.newCheck(ID_PARKING_EVENT, res.getString(R.string.pref_overwrite_parking_event));
            item4.setChecked( mSetting.get_record_prevent_overwrite()==1 );
            mListAdapter.add(item4);
        }
        

        PrefListItem item5 = PrefListItem.newCheck(ID_MANUAL_REC, res.getString(R.string.pref_overwrite_manual_rec));
        item5.setChecked( mSetting.get_record_manual_overwrite()==1 );
        mListAdapter.add(item5);
    }

    
}
