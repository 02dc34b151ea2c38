/*
 * Writes the security LED option chosen on the radio selector into the setting as its integer
 * value.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

import com.jaltato.thinkwarecloud.cn.common.widget.RadioSelector;

class SecurityLedListener implements RadioSelector.OnValueChanged {
    final SystemSettingFrag fragment;

    SecurityLedListener(SystemSettingFrag frag) {
        fragment = frag;
    }

    @Override
    public void onIntValueChanged(int i) {
        fragment.getSetting().set_security_led_mode(i);
    }
}
