/*
 * Converts a step index into an entry of the owner's brightValues, logs it, and writes that entry
 * through set_front_brightness.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class RecBrightnessChangeListener implements StepSelect.OnProgressChanged {
    final RecSettingFrag owner;

    RecBrightnessChangeListener(RecSettingFrag owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(int index) {
        Logger.v("RecSettingFrag", "frontBrightChanged: " + index + "/"
                + owner.brightValues[index]);
        // These logs read entries 0 to 2 unconditionally, so brightValues needs at least three
        // values.
        Logger.v("RecSettingFrag", "mBrightnessValues[0]: " + owner.brightValues[0]);
        Logger.v("RecSettingFrag", "mBrightnessValues[1]: " + owner.brightValues[1]);
        Logger.v("RecSettingFrag", "mBrightnessValues[2]: " + owner.brightValues[2]);
        owner.getSetting().set_front_brightness(owner.brightValues[index]);
    }
}
