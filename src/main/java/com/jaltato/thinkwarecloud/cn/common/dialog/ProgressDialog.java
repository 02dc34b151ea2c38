/*
 * Fills the frame with two progress bars and a pair of progress texts, all found in setContents
 * during super(). Before setProgressType is called, the layout's own visibility applies. Callers
 * set values on the percent bar through getPercentProgress and control the text row separately
 * from the bars.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;

/**
 * Progress popup. PROGRESS shows a percent bar with a progress text pair such as "3KB" "/10KB";
 * CONTINUOUS shows a spinner instead.
 */
public class ProgressDialog extends DialogBase {

    public enum ProgressType {
        PROGRESS,
        CONTINUOUS
    }

    /**
     * These fields have no initializers, so the views found during super() are kept.
     */
    private ProgressBar percentProgress;
    private ProgressBar continuousProgress;
    private View progressTextLayout;
    private TextView progressText;
    private TextView progressSubText;

    public ProgressDialog(Context context) {
        super(context, false);
    }

    @Override
    protected void setContents(RelativeLayout contents) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_progress_content, contents, true);
        percentProgress = (ProgressBar) view.findViewById(R.id.dialog_percent_progress);
        continuousProgress = (ProgressBar) view.findViewById(R.id.dialog_continuous_progress);
        progressTextLayout = view.findViewById(R.id.dialog_progress_text_layout);
        progressText = (TextView) view.findViewById(R.id.dialog_progress_text);
        progressSubText = (TextView) view.findViewById(R.id.dialog_progress_sub_text);
    }

    public void setProgressType(ProgressType type) {
        // Exactly one bar is visible after this call; the other is GONE, so it takes no space.
        boolean continuous = type == ProgressType.CONTINUOUS;
        percentProgress.setVisibility(continuous ? View.GONE : View.VISIBLE);
        continuousProgress.setVisibility(continuous ? View.VISIBLE : View.GONE);
    }

    /**
     * Returned so callers can set its maximum and progress directly.
     */
    public ProgressBar getPercentProgress() {
        return percentProgress;
    }

    public void setProgressText(String main, String sub) {
        progressText.setText(main);
        progressSubText.setText(sub);
    }

    /**
     * Hides or shows both progress texts together, regardless of which bar is visible.
     */
    public void setProgressTextVisible(boolean visible) {
        progressTextLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
