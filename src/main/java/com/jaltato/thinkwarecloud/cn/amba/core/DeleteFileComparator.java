package com.jaltato.thinkwarecloud.cn.amba.core;

import java.util.Comparator;

/**
 * Comparator implementation for AmbaFile class.
 */
class DeleteFileComparator implements Comparator<AmbaFile> {
    /**
     * DeleteContext instance
     */
    private final AmbaConnection.DeleteContext context;

    /**
     * AmbaConnection instance
     */
    private final AmbaConnection connection;

    /**
     *
     * @param context DeleteContext instance
     * @param connection  AmbaConnection instance
     */
    DeleteFileComparator(AmbaConnection.DeleteContext context, AmbaConnection connection) {
        this.context = context;
        this.connection = connection;
    }

    /**
     * Compare function
     *
     * @param file AmbaFile instance
     * @param file2 Other AmbaFile instance
     * @return Compare result
     */
    @Override
    public int compare(AmbaFile file, AmbaFile file2) {
        // Orders by index, descending: indexes 5, 9, 2 sort as 9, 5, 2. The context and connection
        // fields are not used here.
        if (file.index > file2.index) {
            // Comparing with < and > instead of subtracting cannot overflow for any int indexes.
            return -1;
        } else if (file.index < file2.index) {
            return 1;
        }
        // Equal indexes give 0; a stable sort such as Collections.sort keeps their original order.
        return 0;
    }
}
