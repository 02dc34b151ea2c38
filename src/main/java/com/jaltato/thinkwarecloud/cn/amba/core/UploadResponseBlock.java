/*
 * Sends an upload's payload only after the connection's reply arrives: onResponse logs the byte
 * count and a hex dump of the data, then appends the bytes to the connection's binary writer.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class UploadResponseBlock implements AmbaMessage.AmbaResponseBlock {
    final AmbaConnection connection;
    final byte[] data;

    UploadResponseBlock(AmbaConnection ambaClient1, byte[] data) {
        this.connection = ambaClient1;
        this.data = data;
    }

    @Override
    public void onResponse(AmbaJsonMessage jsonResponse) {
        // data must be non-null here, since its length is read before anything is sent.
        Logger.v(AmbaConnection.logTag, "Uploading " + data.length + " bytes: " + AmbaConnection.bytesToHex(data));
        connection.binaryWriter.appendMessage(data);
    }
}
