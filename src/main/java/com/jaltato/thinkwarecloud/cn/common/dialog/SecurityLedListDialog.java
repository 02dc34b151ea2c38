/*
 * List dialog whose rows come from a SecurityLedListAdapter. The caller adds items and may set a
 * check type and a listener; on confirm, the listener receives the main texts of all checked rows.
 * When shown, the list height is fixed from the row count and the row click listener is attached.
 * Any running row animations are stopped on dismiss.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.PopupListAdapter;
import com.jaltato.thinkwarecloud.cn.adapter.SecurityLedListAdapter;

import java.util.ArrayList;

public class SecurityLedListDialog extends DialogBase {
    private AdapterView.OnItemClickListener itemClickListener;
    private ListView listView;

    ListDialog.ListDialogListener listener;
    SecurityLedListAdapter adapter;


    public SecurityLedListDialog(Context context) {
        // listView is assigned only in setContents, so the base constructor must have called
        // setContents before the adapter is attached below.
        super(context, true);
        listener = null;
        this.itemClickListener = new SecurityLedItemClickListener(this);
        this.adapter = new SecurityLedListAdapter(mContext);
        this.listView.setAdapter(this.adapter);
        mButton1.setText(R.string.btn_cancel);
        mButton2.setText(R.string.btn_confirm);

        // Routes dismissal to onDismiss below, which stops row animations.
        this.setOnDismissListener(this);
    }

    public void addListItem(SecurityLedListAdapter.SecurityLedItem mainText) {

        this.adapter.add(mainText);
        // show sizes the list from the item count at the moment it runs, so items added after show
        // are not covered by that height.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean onButton1Clicked() {
        // Cancel always returns true, so the dialog closes without notifying the listener.
        return true;
    }

    @Override
    protected boolean onButton2Clicked() {
        if (this.listener != null) {
            // Collects checked main texts in adapter order. With none checked, the listener gets
            // an empty array.
            ArrayList<String> checkedItems = new ArrayList<String>();

            for (int i = 0; i < this.adapter.getCount(); ++i) {
                if (this.adapter.getItem(i).isChecked) {
                    checkedItems.add(this.adapter.getItem(i).mainText);
                }
            }

            this.listener.onSubmit(checkedItems.toArray(new String[0]));
        }
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        for(int i=0;i<this.adapter.getCount();i++)
        {
            SecurityLedListAdapter.SecurityLedItem item =  this.adapter.getItem(i);
            if (item.animationDrawable != null && item.animationDrawable.isRunning()) {
                item.animationDrawable.stop();
            }
        }
    }

    public void setCheckType(PopupListAdapter.CheckType checkType) {

        adapter.setCheckType(checkType);


    }

    @Override
    protected void setContents(RelativeLayout contents) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.listView = (ListView) inflater.inflate(R.layout.popup_content_list, contents, true).findViewById(R.id.lv_popup_list);
    }

    public void setListener(ListDialog.ListDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        float scaleFactor;
        int listViewHeight;
        ViewGroup.LayoutParams params;

        // Example: 3 rows at density 2.0 give 51 * 3 * 2 = 306 px, plus 2 px, so the list is 308
        // px tall. With no rows it is 1 dp tall.
        scaleFactor = mContext.getResources().getDisplayMetrics().density;
        listViewHeight = (int)(51 * this.adapter.getCount() * scaleFactor);

        this.listView.setVerticalScrollBarEnabled(false);
        params = this.listView.getLayoutParams();
        params.height = (int)(listViewHeight + 1 * scaleFactor);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.listView.setLayoutParams(params);

        this.listView.setOnItemClickListener(this.itemClickListener);

        super.show();

    }

}
