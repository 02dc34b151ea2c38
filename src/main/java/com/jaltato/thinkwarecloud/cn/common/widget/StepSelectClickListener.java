/*
 * Moves a StepSelect one step up or down when its plus or minus button is clicked.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.Util;

class StepSelectClickListener implements View.OnClickListener
{
	final StepSelect stepSelect;
	
	StepSelectClickListener(StepSelect s) {stepSelect = s;}
	
	@Override public void onClick(View v)
	{
		Util.updateUIEvent();
		
		int progress = stepSelect.seekBar.getProgress();
        
        if (v.getId() == R.id.btn_plus)
            progress += 1;
        else if (v.getId() == R.id.btn_minus)
            progress -= 1;
        
        // Clamped to 0..stepCount - 1; with three steps, plus at 2 stays at 2, so setProgress only
        // refreshes the sub text.
        if (progress < 0)
            progress = 0;
        else if (progress > stepSelect.stepCount - 1)
            progress = stepSelect.stepCount - 1;
        
        stepSelect.setProgress(progress);
	}
}
