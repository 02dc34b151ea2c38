/*
 * Puts a ListView with a PopupListAdapter inside the DialogBase frame and closes itself when the
 * dashcam disconnects while shown. The adapter is created only after super(), which has already
 * found the list view. setCheckType keeps multiSelect in step with the adapter's check type.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.PopupListAdapter;

import java.util.ArrayList;

/**
 * List popup. A click is reported at once through onItemClicked; BUTTON_2 submits the checked
 * items. CHECKBOX allows several checked items, RADIO only one.
 */
public class ListDialog extends DialogBase {

    public interface ListDialogListener {
        void onItemClicked(String item, Dialog dialog);

        void onSubmit(String... values);
    }

    /**
     * Has no initializer, so the view assigned by setContents during super() is not reset
     * afterwards.
     */
    private ListView listView;
    PopupListAdapter adapter;
    boolean multiSelect;
    ListDialogListener listener;

    public ListDialog(Context context) {
        super(context, true);
        adapter = new PopupListAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener(this));
        mButton1.setText(R.string.btn_cancel);
        mButton2.setText(R.string.btn_confirm);
    }

    @Override
    protected void setContents(RelativeLayout contents) {
        listView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.popup_content_list, contents, true).findViewById(R.id.lv_popup_list);
    }

    public void addListItem(PopupListAdapter.PopupListItem item) {
        adapter.add(item);
        adapter.notifyDataSetChanged();
    }

    public void setCheckType(PopupListAdapter.CheckType checkType) {
        adapter.setCheckType(checkType);
        multiSelect = checkType == PopupListAdapter.CheckType.CHECKBOX;
    }

    /**
     * Overloads DialogBase.setListener with a separate listener type. BUTTON_1 still goes through
     * the DialogListener set in DialogBase.
     */
    public void setListener(ListDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean onButton2Clicked() {
        // Without a listener nothing is collected, but the click is still reported as handled.
        if (listener != null) {
            ArrayList<String> checkedItems = new ArrayList<String>();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).isChecked) {
                    checkedItems.add(adapter.getItem(i).mainText);
                }
            }
            // The checked items are sent in list order. For example, with items A, B and C where A
            // and C are checked, the result is {"A", "C"}; with none checked it is an empty array.
            listener.onSubmit(checkedItems.toArray(new String[0]));
        }
        // Returns true without consulting DialogBase's DialogListener.
        return true;
    }
}
