/*
 * Dialog with three number pickers for a UTC offset: sign, hour and minute. setContents fills the
 * value arrays and inflates the layout. initPickers then sets ranges and initial values from an
 * optional space-separated string, and onValueChange keeps the ranges consistent as the user
 * scrolls. The confirm button passes the choice to the listener as a string such as "+ 05:30". The
 * largest hour is 12 for "-" and 13 for "+", and at that hour only the "00" minute can be picked.
 */
package com.jaltato.thinkwarecloud.cn.common.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.lang.reflect.Field;

public class TimeZoneDialog extends DialogBase implements NumberPicker.OnValueChangeListener {

    public interface TimeZoneDialogListener {
        public void onSubmit(String result);
    }

    /**
     * Tokens of the constructor value. Three tokens mean sign, hour and minute; two mean hour and
     * minute. The field is null when no value was given.
     */
    private String[] initialValues;

    private NumberPicker signPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    String[] signValues;
    String[] hourValues;
    String[] minuteValues;

    private TimeZoneDialogListener listener;

    private View contentView;

    public TimeZoneDialog(Context context)
    {
        super(context, true);
        this.listener = null;
        mButton1.setText(R.string.btn_cancel);
        mButton2.setText(R.string.btn_confirm);
        // initPickers reads contentView and the value arrays, which are set only in setContents,
        // so the base constructor must already have called it.
        initPickers();
    }

    public TimeZoneDialog(Context context, String value) {
        super(context, true);

        this.listener = null;
        mButton1.setText(R.string.btn_cancel);
        mButton2.setText(R.string.btn_confirm);

        // A null or empty value leaves initialValues null, so each picker starts at position 0.
        if (value != null && value.isEmpty() == false) {
            this.initialValues = value.split(" ");
        }

        initPickers();
    }

    /**
     * Returns the position of value in arr, or 0 when it is absent, so an unknown token selects
     * the first entry.
     */
    private int indexOfValue(String[] arr, String value) {
        for (int i = 0; i < arr.length; ++i) {
            if (arr[i].equals(value)) {
                return i;
            }
        }

        return 0;
    }

    private void initPickers() {
        this.signPicker = (NumberPicker)contentView.findViewById(R.id.sign);
        this.hourPicker = (NumberPicker)contentView.findViewById(R.id.hour);
        this.minutePicker = (NumberPicker)contentView.findViewById(R.id.minute);

        // Blocks focus on the pickers' inner text fields, so values change by scrolling the
        // wheels.
        this.signPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        this.hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        this.minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        this.signPicker.setOnValueChangedListener(this);
        this.hourPicker.setOnValueChangedListener(this);
        this.minutePicker.setOnValueChangedListener(this);


        // signValues has two entries, so the sign picker spans 0 ("-") to 1 ("+"). Its minimum
        // stays at the picker default of 0.
        this.signPicker.setMaxValue(signValues.length - 1);
        this.signPicker.setFormatter(new TimeZoneNameFormatter(this));


        if (this.initialValues != null && this.initialValues.length == 3) {
            this.signPicker.setValue(this.indexOfValue(this.signValues, this.initialValues[0]));
        } else {
            this.signPicker.setValue(0);
        }

        this.hourPicker.setMinValue(0);
        this.hourPicker.setFormatter(new TimeZoneRegionFormatter(this));

        if (this.initialValues != null && this.initialValues.length == 3) {
            // The maximum is set before the value so the saved hour lies inside the range. The
            // maximum is 13 when the sign is "+" and 12 otherwise.
            this.hourPicker.setMaxValue((this.signPicker.getValue() == this.signPicker.getMaxValue()) ? hourValues.length - 1 : hourValues.length - 2);
            this.hourPicker.setValue(this.indexOfValue(hourValues, this.initialValues[1]));
        } else if (this.initialValues != null && this.initialValues.length == 2) {
            this.hourPicker.setMaxValue((this.signPicker.getValue() == this.signPicker.getMaxValue()) ? hourValues.length - 1 : hourValues.length - 2);
            this.hourPicker.setValue(this.indexOfValue(hourValues, this.initialValues[0]));
        } else {
            this.hourPicker.setMaxValue(hourValues.length - 2);
            this.hourPicker.setValue(0);
        }

        this.minutePicker.setMinValue(0);
        this.minutePicker.setFormatter(new TimeZoneCityFormatter(this));

        if (this.initialValues != null && this.initialValues.length == 3) {
            // The hour value is already set, so the minute range can depend on it. For example,
            // "-" with hour "12" reduces the minutes to "00" alone.
            if (this.hourPicker.getValue() == this.hourPicker.getMaxValue()) {
                this.minutePicker.setMaxValue(0);
            } else {
                this.minutePicker.setMaxValue(minuteValues.length - 1);
            }

            this.minutePicker.setValue(this.indexOfValue(minuteValues, this.initialValues[2]));
        } else if (this.initialValues != null && this.initialValues.length == 2) {
            if (this.hourPicker.getValue() == this.hourPicker.getMaxValue()) {
                this.minutePicker.setMaxValue(0);
            } else {
                this.minutePicker.setMaxValue(minuteValues.length - 1);
            }

            this.minutePicker.setValue(this.indexOfValue(minuteValues, this.initialValues[1]));
        } else {
            this.minutePicker.setMaxValue(minuteValues.length - 1);
            this.minutePicker.setValue(0);
        }

        // Reads NumberPicker's private mInputText field by reflection. Any failure is logged, and
        // the pickers keep their existing input filters.
        Field f = null;

        // Clear the input filters of the pickers' internal text fields
        try {
            f = NumberPicker.class.getDeclaredField("mInputText");
            f.setAccessible(true);
            ((EditText)f.get(this.signPicker)).setFilters(new InputFilter[0]);
            ((EditText)f.get(this.hourPicker)).setFilters(new InputFilter[0]);
            ((EditText)f.get(this.minutePicker)).setFilters(new InputFilter[0]);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TimeZoneDialog.class.getSimpleName(), e.getLocalizedMessage());
        }

    }

    @Override
    protected boolean onButton1Clicked() {
        return true;
    }

    @Override
    protected boolean onButton2Clicked() {
        if (this.listener != null) {
            // Example: positions 1, 5 and 2 give "+ 05:30". Returning true closes the dialog; with
            // no listener nothing is sent, but the dialog still closes.
            String sign = this.signValues[this.signPicker.getValue()];
            String hour = this.hourValues[this.hourPicker.getValue()];
            String minute = this.minuteValues[this.minutePicker.getValue()];

            this.listener.onSubmit(
                sign + " " + hour + ":" + minute
            );
        }

        return true;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == this.signPicker) {
            // Sign position 0 ("-") allows hours up to 12, and position 1 ("+") up to 13.
            this.hourPicker.setMaxValue((newVal == 0) ? 12 : 13);
            this.hourPicker.invalidate();
        } else if (picker == this.hourPicker) {
            // Moving onto the largest hour limits minutes to "00". Any other hour restores all
            // four minute choices.
            if (newVal == this.hourPicker.getMaxValue()) {
                this.minutePicker.setMaxValue(0);
            } else {
                this.minutePicker.setMaxValue(minuteValues.length - 1);
            }

            this.minutePicker.invalidate();
        } else if (picker == this.minutePicker) {
            if (this.hourPicker.getValue() == this.hourPicker.getMaxValue()) {
                this.minutePicker.setMaxValue(0);
            } else {
                this.minutePicker.setMaxValue(minuteValues.length - 1);
            }

            this.minutePicker.invalidate();
        }
    }

    @Override
    protected void setContents(RelativeLayout contents) {
        LayoutInflater inflater;

        // Hour positions run from 0 to 13 and minute positions from 0 to 3. The literals 12 and 13
        // in onValueChange are positions in hourValues.
        this.signValues = new String[]{"-", "+"};
        this.minuteValues = new String[]{"00", "15", "30", "45"};
        this.hourValues = new String[]{"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13"};

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_content_timezone, contents, true);
    }

    public void setListener(TimeZoneDialogListener listener) {
        this.listener = listener;
    }

}
