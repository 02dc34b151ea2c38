/*
 * Shows one full-screen spinner dialog with a transparent background, kept in static fields so any
 * screen can close it with dismissProgressDialog. showProgressDialog builds the dialog only when
 * none is held, and on every call it sets again whether the dialog can be cancelled.
 */
package com.jaltato.thinkwarecloud.cn.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;

public class ProgressDialogUtility {

    /**
     * Non-null from the first show until dismissProgressDialog; resetting it to null makes the
     * next show build a fresh dialog.
     */
    private static ProgressDialog _progressDialog;
    private static ProgressBar _progress_bar;
    private static TextView _progress_text;

    public static void dismissProgressDialog() {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
            _progressDialog = null;
        }
    }

    public static void showProgressDialog(Context context , final DialogInterface.OnCancelListener closeProgressCancelListener){
        // The context must be an Activity, or this cast throws ClassCastException; a finishing
        // activity gets no dialog.
        Activity activity = ((Activity) context);
        if(activity.isFinishing()) {
            return;
        }
        if(_progressDialog == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View progressDialog = inflater.inflate(R.layout.progressdialog_layout, null);
            _progress_bar = (ProgressBar)progressDialog.findViewById(R.id.progress_dialog_imageview);

            _progressDialog = new ProgressDialog(context);
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(_progressDialog.getWindow().getAttributes());
            WindowManager wm = activity.getWindowManager();
            Display display = wm.getDefaultDisplay();
            // The window is sized to the whole display so the dialog covers the screen.
            int width = display.getWidth();
            int height = display.getHeight();
            wmlp.width = width;
            wmlp.height = height;

            _progress_bar.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.progress_spinner));

            // Window attributes and the custom layout are set after show(), because ProgressDialog
            // builds its own content when first shown and would replace a layout set earlier.
            _progressDialog.show();
            _progressDialog.getWindow().setAttributes(wmlp);
            _progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            _progressDialog.setContentView(progressDialog);
            _progressDialog.setCanceledOnTouchOutside(false);
        }

        // With a listener, back/cancel closes the dialog and calls it; without one the dialog
        // cannot be cancelled, even if it was reused from an earlier call that passed one.
        if(closeProgressCancelListener != null) {
            _progressDialog.setCancelable(true);
            _progressDialog.setOnCancelListener(closeProgressCancelListener);

        } else {
            _progressDialog.setCancelable(false);
        }
    }
}
