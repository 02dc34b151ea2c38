/*
 * Orders strings by String.compareTo, one character code at a time, so "a10" sorts before "a9". A
 * null argument throws.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import java.util.Comparator;

class FileNameComparator implements Comparator<String> {
    final ManualDownloadFrag manualDownloadFrag;

    FileNameComparator(ManualDownloadFrag frag) {
        this.manualDownloadFrag = frag;
    }

    @Override
    public int compare(String lhs, String rhs) {
        return lhs.compareTo(rhs);
    }
}
