/*
 * Hides the soft keyboard through WifiSettingFrag when a press starts on any view other than a
 * text field.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class KeyboardHideTouchListener implements View.OnTouchListener {

    final WifiSettingFrag wifiSettingFrag;


    KeyboardHideTouchListener(WifiSettingFrag frag) {
        this.wifiSettingFrag = frag;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN, so the keyboard hides once per touch.
        if (event.getAction() == 0 && !(view instanceof EditText)) {
            wifiSettingFrag.hideKeyboard(view);
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}
