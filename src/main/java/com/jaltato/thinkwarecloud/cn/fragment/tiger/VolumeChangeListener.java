/*
 * Converts a volume step into a stored value through volumeValues, sets audio_ment_volume to it,
 * and sets voice_ment to 1 only when that volume is above zero.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.common.widget.StepSelect;

class VolumeChangeListener implements StepSelect.OnProgressChanged {
    final SystemSettingFrag fragment;

    VolumeChangeListener(SystemSettingFrag frag) {
        fragment = frag;
    }
    @Override
    public void onProgressChanged(int i) {
        AmbaSetting setting = fragment.getSetting();

        int volume = fragment.volumeValues[i];
        setting.set_audio_ment_volume(volume);

        // A step that maps to 0 therefore also sets voice_ment to 0.
        int enable = volume > 0 ? 1 : 0;
        setting.set_voice_ment(enable);
    }
}
