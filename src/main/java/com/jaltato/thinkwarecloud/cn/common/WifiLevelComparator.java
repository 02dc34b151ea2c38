/*
 * Sorts Wi-Fi scan results by level, putting higher values first.
 */
package com.jaltato.thinkwarecloud.cn.common;

import android.net.wifi.ScanResult;

import java.util.Comparator;

/**
 * Strongest signal first.
 */
class WifiLevelComparator implements Comparator<ScanResult> {
    @Override
    public int compare(ScanResult lhs, ScanResult rhs) {
        // Swapping the arguments reverses the natural order: for levels -40 and -70,
        // Integer.compare(-70, -40) is negative, so -40 comes first.
        return Integer.compare(rhs.level, lhs.level);
    }
}
