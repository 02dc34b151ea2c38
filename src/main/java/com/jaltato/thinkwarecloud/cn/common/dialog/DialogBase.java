/*
 * Builds every popup from one frame. The constructor inflates dialog_base, finds the shared views,
 * points both buttons at a DialogButtonClickListener, and then calls the subclass's setContents.
 * It then prepares an optional disconnect listener and applies the app typeface. Button clicks
 * come back through onButton1Clicked and onButton2Clicked, which by default ask the current
 * DialogListener and return its answer. Subclasses may override these methods instead, as
 * ListDialog does for BUTTON_2.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;

/**
 * Popup frame shared by the app's dialogs: title, main text, the subclass's contents, centred sub
 * text, bottom text and two buttons. The constructor builds the frame and calls setContents, so
 * subclasses must not rely on their own field initializers inside setContents.
 */
public abstract class DialogBase extends Dialog implements DialogInterface.OnDismissListener {

    public enum ButtonIndex {
        BUTTON_1,
        BUTTON_2
    }

    public interface DialogListener {
        boolean onButtonClicked(Dialog dialog, ButtonIndex index);
    }

    protected Context mContext;
    Button mButton1;
    Button mButton2;
    TextView mTitleText;
    TextView mMainText;
    TextView mSubCenterText;
    TextView mBottomText;
    /**
     * A field initializer, so it is already set before the constructor body runs and before
     * setContents is called.
     */
    private DialogListener listener = new PassThroughDialogListener();
    /**
     * Set when the dialog closes itself on a dashcam disconnect; registered only while shown.
     */
    private DialogDisconnectListener disconnectListener;

    public DialogBase(Context context, boolean closeOnDisconnect) {
        super(context);
        mContext = context;
        // Window features have to be requested before setContentView; Android throws if they are
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base);

        mTitleText = (TextView) findViewById(R.id.dialog_title);
        mMainText = (TextView) findViewById(R.id.dialog_main_text);
        mSubCenterText = (TextView) findViewById(R.id.dialog_sub_center_text);
        mBottomText = (TextView) findViewById(R.id.dialog_bottom_text);
        mButton1 = (Button) findViewById(R.id.popup_btn_1);
        mButton2 = (Button) findViewById(R.id.popup_btn_2);

        View.OnClickListener clickListener = new DialogButtonClickListener(this);
        mButton1.setOnClickListener(clickListener);
        mButton2.setOnClickListener(clickListener);

        // Values a subclass assigns here survive only in fields that have no initializer, which
        // ListDialog, PasswordDialog and ProgressDialog rely on.
        setContents((RelativeLayout) findViewById(R.id.dialog_contents));

        if (closeOnDisconnect) {
            // Only created here. It is added to the connection in show and removed in onDismiss,
            // so a dialog that is never shown never registers.
            disconnectListener = new DialogDisconnectListener(this);
        }
        // A caller that installs its own OnDismissListener replaces this one, and the removal in
        // onDismiss then stops running.
        setOnDismissListener(this);

        // Applied after setContents so the subclass's content views get the typeface too; views
        // added after the constructor are not reached by this call.
        Util.applyTypefaceRecursive((ViewGroup) findViewById(R.id.dialog_root), RuntimeEnv.getInstance(context).getTypeface());
    }

    protected abstract void setContents(RelativeLayout contents);

    protected boolean onButton1Clicked() {
        return listener.onButtonClicked(this, ButtonIndex.BUTTON_1);
    }

    protected boolean onButton2Clicked() {
        return listener.onButtonClicked(this, ButtonIndex.BUTTON_2);
    }

    @Override
    public void show() {
        if (disconnectListener != null) {
            AmbaConnection.getInstance().addListener(disconnectListener);
        }
        super.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (disconnectListener != null) {
            AmbaConnection.getInstance().removeListener(disconnectListener);
        }
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public Button getButton(ButtonIndex index) {
        // Any value other than BUTTON_1, null included, selects the second button.
        return index == ButtonIndex.BUTTON_1 ? mButton1 : mButton2;
    }

    public void setButtonText(ButtonIndex index, int resId) {
        getButton(index).setText(resId);
    }

    @Override
    public void setTitle(int resId) {
        mTitleText.setText(resId);
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    public void setMainText(int resId) {
        setMainText(mContext.getString(resId));
    }

    public void setMainText(String text) {
        showText(mMainText, text);
    }

    public void setSubCenterText(int resId) {
        setSubCenterText(mContext.getString(resId));
    }

    public void setSubCenterText(String text) {
        showText(mSubCenterText, text);
    }

    /**
     * There is no String overload for the bottom text.
     */
    public void setBottomText(int resId) {
        showText(mBottomText, mContext.getString(resId));
    }

    /**
     * Every text setter goes through here and makes its view visible; nothing in the class hides
     * it again, so an empty string leaves an empty view showing.
     */
    static void showText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }
}
