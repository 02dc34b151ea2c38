/*
 * Lets the user pick one of a fixed number of steps with a SeekBar, plus and minus buttons and up
 * to eight tick markings. The buttons share a StepSelectClickListener and the bar has a
 * StepSelectSeekBarListener, and both read the package-visible seekBar, stepCount, steps, subText
 * and listener fields. Call setStepCount before setStepString, because setStepCount sets the bar
 * maximum and lays out the markings, and setStepString reads stepCount to decide on the center
 * label.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;

public class StepSelect extends LinearLayout
{
	public interface OnProgressChanged
    {
        void onProgressChanged(int progress);
    }
	
	private ImageView[] markings;
	private String mainString;
	private TextView mainText;
	TextView subText;
	private Button plusButton;
	private Button minusButton;
	
	private TextView minText;
	private TextView centerText;
	private TextView maxText;
	
	SeekBar seekBar;
	int stepCount;
	String[] steps;
	
	OnProgressChanged listener;
	private OnClickListener clickListener;
	
	public StepSelect(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// Eight is the number of marking views in the layout, and it caps stepCount.
		markings = new ImageView[8];
		// The default of three steps does not reach the bar or the markings until setStepCount is
		// called.
		stepCount = 3;
		listener = null;
		clickListener = new StepSelectClickListener(this);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_step_selector, this, true);
		
		mainText = (TextView)findViewById(R.id.mainText);
		subText = (TextView)findViewById(R.id.subText);
		
		minText = (TextView)findViewById(R.id.step_min_text);
		centerText = (TextView)findViewById(R.id.step_center_text);
		maxText = (TextView)findViewById(R.id.step_max_text);
		
		seekBar = (SeekBar)findViewById(R.id.seek_step);
		
		markings[0] = (ImageView)findViewById(R.id.step_marking_1);
		markings[1] = (ImageView)findViewById(R.id.step_marking_2);
		markings[2] = (ImageView)findViewById(R.id.step_marking_3);
		markings[3] = (ImageView)findViewById(R.id.step_marking_4);
		markings[4] = (ImageView)findViewById(R.id.step_marking_5);
		markings[5] = (ImageView)findViewById(R.id.step_marking_6);
		markings[6] = (ImageView)findViewById(R.id.step_marking_7);
		markings[7] = (ImageView)findViewById(R.id.step_marking_8);
		
		plusButton = (Button)findViewById(R.id.btn_plus);
		minusButton = (Button)findViewById(R.id.btn_minus);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainSubTextView);
		// Index 0 is the first attribute of the MainSubTextView styleable; when it is absent the
		// layout's own text stays and mainString becomes empty.
		mainString = typedArray.getString(0);
		
		if(mainString != null)
			mainText.setText(mainString);
		else
			mainString = "";
		
		typedArray.recycle();
		
		plusButton.setOnClickListener(clickListener);
		minusButton.setOnClickListener(clickListener);
		seekBar.setOnSeekBarChangeListener(new StepSelectSeekBarListener(this));
		
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		
		// narrow screens get a fixed, smaller step area
		if(screenWidth == 480)
		{
			// The step area, the marking row and the bar get the same width, so markings computed
			// from the bar's width stay aligned.
			int width = 334;
			View layout  = (View)findViewById(R.id.step_layout);
			ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
			layoutParams.width = width;
			layout.setLayoutParams(layoutParams);
			
			layout = (View)findViewById(R.id.step_mark_layout);
			layoutParams = layout.getLayoutParams();
			layoutParams.width = width;
			layout.setLayoutParams(layoutParams);
			
			layoutParams = seekBar.getLayoutParams();
			layoutParams.width = width;
			seekBar.setLayoutParams(layoutParams);
		}
	}
	
	private void updateMarkings()
    {
        // Inset of 14 dp at each end of the bar; at density 2 this is 28 px.
        int spacing = (int)(14 * this.getResources().getDisplayMetrics().density);
        
        ViewGroup.LayoutParams lp = seekBar.getLayoutParams();
        FrameLayout.LayoutParams lpMarking = (FrameLayout.LayoutParams)markings[0].getLayoutParams();
        int width = lp.width - spacing * 2;
        // Gap between markings: a 334 px bar with 28 px insets, 10 px markings and three steps
        // gives (278 - 30) / 2 = 124, so the left margins are 28, 162 and 296. stepCount must be
        // between 2 and 8, because 1 divides by zero and more than 8 indexes past markings. The
        // bar width is read from its layout params, not from its measured size.
        spacing = (width - (lpMarking.width * stepCount)) / (stepCount - 1);
        
        int left = (int)(14 * this.getResources().getDisplayMetrics().density);
        
        int i;
        for (i = 0; i < stepCount; i++)
        {
            lpMarking = (FrameLayout.LayoutParams)markings[i].getLayoutParams();
            lpMarking.leftMargin = left;
            markings[i].setLayoutParams(lpMarking);
            markings[i].setVisibility(View.VISIBLE);
            
            left += spacing + lpMarking.width;
        }

        // hide the markings beyond the step count
        for (; i < markings.length; i++)
        {
        	markings[i].setVisibility(View.GONE);
        }
    }
	
	public int getProgress() { return seekBar.getProgress();}
	public void setCenterTextVisible(boolean enabled) { centerText.setVisibility(enabled ? VISIBLE : GONE);}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		seekBar.setEnabled(enabled);
		plusButton.setEnabled(enabled);
		minusButton.setEnabled(enabled);
		mainText.setEnabled(enabled);
		subText.setEnabled(enabled);
	}
	
	public void setListener(OnProgressChanged listener) { this.listener = listener;}
	
	public void setProgress(int value)
	{
		// SeekBar does not call its change listener when the progress is unchanged, so the sub
		// text is refreshed here, and the listener is not notified in that case.
		if (value == seekBar.getProgress())
		{
			if (steps != null && value < steps.length)
				subText.setText(steps[value]);
		}
		else
			seekBar.setProgress(value);
	}
	
	public void setStepCount(int count)
    {
		stepCount = count;
		// Progress runs from 0 to count - 1, one position for each step.
		seekBar.setMax(stepCount - 1);
        updateMarkings();
    }
	
	public void setStepString(String[] steps)
	{
		this.steps = steps;
		
		minText.setText(this.steps[0]);
		maxText.setText(this.steps[this.steps.length - 1]);
		
		// The center label is set only when it is visible and the step count is odd; with five
		// strings the index is 2. The array must not be empty, or steps[0] throws.
		if (centerText.getVisibility() == View.VISIBLE && stepCount % 2 == 1)
		{
			int index = (this.steps.length - 1) / 2;
			
			centerText.setText(this.steps[index]);
		}
	}
}
