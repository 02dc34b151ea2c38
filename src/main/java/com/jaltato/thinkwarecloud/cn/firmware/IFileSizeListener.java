/*
 * Callback that receives one file size as an int.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

public interface IFileSizeListener {
    void getFileSize(int fileSize);
}
