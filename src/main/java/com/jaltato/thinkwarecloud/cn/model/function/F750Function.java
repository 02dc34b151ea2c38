/*
 * Keeps every ModelFunction default except supportsSpeedStamp, which returns true.
 */
package com.jaltato.thinkwarecloud.cn.model.function;

public class F750Function extends ModelFunction {
    @Override
    public boolean supportsSpeedStamp() {
        return true;
    }
}
