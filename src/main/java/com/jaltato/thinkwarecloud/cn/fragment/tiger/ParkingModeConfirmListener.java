/*
 * Handles the parking-mode warning dialog, applying the stored mode again when its first button is
 * pressed.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import android.app.Dialog;

import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;

class ParkingModeConfirmListener implements DialogBase.DialogListener {
    final ParkingModeChangeListener parent;
    final int value;

    ParkingModeConfirmListener(ParkingModeChangeListener parent, int value) {
        this.parent = parent;
        this.value = value;
    }

    @Override
    public boolean onButtonClicked(Dialog dlg, DialogBase.ButtonIndex btnId) {
        // BUTTON_1 carries the cancel label set by ParkingModeChangeListener. Only this button
        // updates the selector, the mode and the motion-detection enable state.
        if (btnId == DialogBase.ButtonIndex.BUTTON_1) {
            parent.owner.parkingModeSelector.setIntValue(value);
            parent.owner.applyParkingMode(value);
            boolean enableMotionDetection = (value == 1);
            parent.owner.motionDetectSensitivity.setEnabled(enableMotionDetection);
        }

        // Returns true for every button, including BUTTON_2.
        return true;
    }
}
