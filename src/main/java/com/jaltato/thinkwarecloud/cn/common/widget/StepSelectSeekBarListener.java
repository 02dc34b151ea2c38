/*
 * Copies each StepSelect progress change into its sub text and its OnProgressChanged listener,
 * whether the change came from touch or from code.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.widget.SeekBar;

import com.jaltato.thinkwarecloud.cn.common.Util;

class StepSelectSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final StepSelect stepSelect;
	
	StepSelectSeekBarListener(StepSelect s) {stepSelect = s;}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// A progress past the end of the step strings, or no strings at all, leaves the sub text
		// unchanged.
		if (stepSelect.steps != null && progress < stepSelect.steps.length)
			stepSelect.subText.setText(stepSelect.steps[progress]);
		
		if (stepSelect.listener != null)
			stepSelect.listener.onProgressChanged(progress);
		
		Util.updateUIEvent();
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		
	}
}
