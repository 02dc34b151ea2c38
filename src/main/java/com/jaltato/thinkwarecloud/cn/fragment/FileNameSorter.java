/*
 * Plain lexicographic order through compareTo, in which uppercase letters precede lowercase, so
 * "Z.mp4" comes before "a.mp4".
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import java.util.Comparator;

class FileNameSorter implements Comparator<String> {
    final ManualDownloadFrag manualDownloadFrag;

    FileNameSorter(ManualDownloadFrag frag) {
        this.manualDownloadFrag = frag;
    }

    @Override
    public int compare(String lhs, String rhs) {
        return lhs.compareTo(rhs);
    }
}
