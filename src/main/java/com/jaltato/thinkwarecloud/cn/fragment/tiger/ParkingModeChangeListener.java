/*
 * Applies a new parking mode through the owner, sets whether motion-detection sensitivity is
 * enabled, and for nonzero modes shows a warning dialog. The dialog hands the value returned by
 * applyParkingMode to a ParkingModeConfirmListener.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.common.widget.RadioSelector;

class ParkingModeChangeListener implements RadioSelector.OnValueChanged {
    final RecSettingFrag owner;

    ParkingModeChangeListener(RecSettingFrag owner) {
        this.owner = owner;
    }
    @Override
    public void onIntValueChanged(int value) {
        // The confirm listener receives the value returned here, not the raw choice, and applies
        // it again when BUTTON_1 is pressed.
        int actualValue = owner.applyParkingMode(value);

        boolean enableMotionDetection = (value == 1);
        owner.motionDetectSensitivity.setEnabled(enableMotionDetection);
        // Mode 0 gets no warning. Mode 2 uses the time-lapse text, and every other nonzero mode
        // uses the motion-detection text.
        if (value == 0) return;
        int msgId = R.string.parking_mode_warning_motion_detection;
        if (value == 2) {
            msgId = R.string.parking_mode_warning_time_lapse;
        }

        MessageDialog dlg = new MessageDialog(owner.mActivity);
        dlg.setTitle(R.string.common_use_parking_mode);
        dlg.setMainText(msgId);
        dlg.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
        dlg.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_confirm);
        dlg.setListener(new ParkingModeConfirmListener(ParkingModeChangeListener.this, actualValue));
        dlg.show();
    }
}
