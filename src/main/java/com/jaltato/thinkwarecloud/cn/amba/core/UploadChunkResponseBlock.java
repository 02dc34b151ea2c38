/*
 * Reacts to each put-file response by appending size bytes of fileName through the connection's
 * binary writer. It does this only while an upload is still active, meaning uploadContext is not
 * null.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.util.Logger;

class UploadChunkResponseBlock implements AmbaMessage.AmbaResponseBlock {
        UploadChunkResponseBlock(AmbaConnection api, int sz, String fl) {
            connection = api;
            size = sz;
            fileName = fl;
        }

        final AmbaConnection connection;
        final int size;
        final String fileName;

        @Override
        public void onResponse(AmbaJsonMessage md) {
            // Checked first so that no data is written once the upload context has been cleared.
            // In that case the response is logged and dropped.
            if (connection.uploadContext == null) {
                Logger.w(AmbaConnection.logTag, "uploadContext is null on Response of PutFile. Maybe canceled?");
                return;
            }
            Logger.v(AmbaConnection.logTag, "Uploading " + size + " bytes. response is " +
                    md.getJsonString());
            // The response body is only logged. Its contents never decide whether the data is
            // appended.
            connection.binaryWriter.appendFile(fileName, size);
        }
    }
