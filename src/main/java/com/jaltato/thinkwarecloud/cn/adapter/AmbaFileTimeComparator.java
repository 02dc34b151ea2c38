/*
 * Orders files newest first by timestamp. Equal timestamps put the front channel before the rear.
 * Anything still tied is ordered by path text, so two distinct paths never compare equal.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;

import java.util.Comparator;

/**
 * 时间比较器（时间-新到旧，前置-后置顺序排序）
 */
class AmbaFileTimeComparator implements Comparator<AmbaFile> {

    final RecListBaseAdapter owner;

    AmbaFileTimeComparator(RecListBaseAdapter owner) {
        this.owner = owner;
    }

    @Override
    public int compare(AmbaFile obj1, AmbaFile obj2) {

        if (obj1.timeInMillis > obj2.timeInMillis) {
            return -1;
        } else if (obj1.timeInMillis < obj2.timeInMillis) {
            return 1;
        }

        // Example: two files with the same timestamp, one Front and one Rear, sort as Front then
        // Rear.
        if (obj1.channel == AmbaFile.Channel.Front
                && obj2.channel == AmbaFile.Channel.Rear) {
            return -1;
        } else if (obj1.channel == AmbaFile.Channel.Rear
                && obj2.channel == AmbaFile.Channel.Front) {
            return 1;
        }

        return obj1.path.compareTo(obj2.path);
    }
}
