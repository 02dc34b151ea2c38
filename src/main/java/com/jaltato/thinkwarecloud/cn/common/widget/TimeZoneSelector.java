/*
 * Shows a clickable row with a title and a time zone offset string such as "+ 05:30". A click
 * opens a TimeZoneDialog through TimeZoneSelectorClickListener, and the submitted string comes
 * back through TimeZoneSelectorDialogListener. The offset is stored only as that string in value,
 * and parseOffset turns it into signed minutes whenever an integer is needed. Only a dialog submit
 * notifies changeListener; the setValue methods update without notifying.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.dialog.TimeZoneDialog;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class TimeZoneSelector extends RelativeLayout
{
	public interface OnTimeZoneValueChanged
	{
		void onValueChanged(int timeZone);
	}
	
	private TextView mainText;
	Context context;
	TextView subText;
	String defaultText;
	private OnClickListener clickListener;
	TimeZoneDialog.TimeZoneDialogListener dialogListener;
	String value;
	OnTimeZoneValueChanged changeListener;
	
	public TimeZoneSelector(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		changeListener = null;
		
		this.context = context;
		this.dialogListener = new TimeZoneSelectorDialogListener(this);
		clickListener = new TimeZoneSelectorClickListener(this);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_main_sub_text, this, true);
		
		mainText = (TextView)findViewById(R.id.tv_main_text);
		subText = (TextView)findViewById(R.id.tv_sub_text);
		
		this.setClickable(true);
		this.setOnClickListener(clickListener);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainSubTextView);
		// First attribute of the MainSubTextView styleable; it also becomes the dialog title, so
		// it falls back to an empty string.
		defaultText = typedArray.getString(0);
		
		if(defaultText != null)
			mainText.setText(defaultText);
		else
			defaultText = "";
		
		typedArray.recycle();
	}
	
	// parses "+ HH:MM" / "- HH:MM" into signed minutes
	final int parseOffset(String value)
    {
        // Example: "+ 05:30" becomes "+ 05 30", splits into three parts and gives 5 * 60 + 30 =
        // 330, and "- 03:00" gives -180. Any prefix other than "-" counts as positive, and null,
        // empty, wrongly split or non-numeric input gives 0.
        int offset = 0;
        
        if (value != null && !value.isEmpty())
        {
            value = value.replace(":", " ");
            
            String[] values = value.split(" ");
            if (values.length == 3)
            {
            	String prefix = values[0];
                
                try
                {
                    int hour = Integer.valueOf(values[1]);
                    int min = Integer.valueOf(values[2]);

                    offset = (hour * 60) + min;
                    
                    if (prefix.equals("-"))
                        offset *= -1;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Logger.e("TimeZoneSelector", e.getLocalizedMessage());
                    return 0;
                }
            }
        }
        
        return offset;
    }
	
	public int getIntValue() { return parseOffset(value);}
	public String getValue() { return value;}
	
	
	public void setChangeListener(OnTimeZoneValueChanged listener) { changeListener = listener;}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		mainText.setEnabled(enabled);
		subText.setEnabled(enabled);
	}

	public void setValue(int value)
	{
		boolean showPrefix = true;
		
		// The sign is removed first so the hour and minute division works on the magnitude; for
		// example -330 becomes "- 05:30" and 0 becomes "+ 00:00".
		if (value < 0)
		{
			showPrefix = false;
			value *= -1;
		}
		
		int offsetHour = value / 60;
		int offsetMin = value % 60;
		
		String hourString = String.valueOf(offsetHour);
		// Pads to two digits only below 10, so hours of 100 or more print in full.
		if(offsetHour < 10)
			hourString = String.valueOf("0" + hourString);
		
		String minString = String.valueOf(offsetMin);
		if(offsetMin < 10)
			minString = String.valueOf("0" + minString);
		
		this.value = String.format("%s %s:%s", showPrefix ? "+" : "-", hourString, minString);
		subText.setText(this.value);
	}
	
	/**
	 * Stored as given with no format check; a string that parseOffset can't read makes getIntValue
	 * return 0.
	 */
	public void setValue(String value)
	{
		this.value = value;
		subText.setText(value);
	}
}
