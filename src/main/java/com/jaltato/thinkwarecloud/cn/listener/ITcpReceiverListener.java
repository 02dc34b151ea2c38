/*
 * Callback that receives response data as a String.
 */
package com.jaltato.thinkwarecloud.cn.listener;

public interface ITcpReceiverListener {
    void onResponseData(String data);
}
