/*
 * One link in a chain of response blocks. When enabled, it records the response in the
 * connection's remote status, and in every case it then passes the same message on to the next
 * block.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.util.Logger;

/**
 * 按需记录状态响应，然后交给下一个响应处理块
 */

class StatusResponseBlock implements AmbaMessage.AmbaResponseBlock {
        StatusResponseBlock(AmbaConnection cnn, boolean lg, String st, AmbaMessage.AmbaResponseBlock rb) {
            connection = cnn;
            logStatus = lg;
            status = st;
            nextBlock = rb;
        }

        final AmbaConnection connection;
        final boolean logStatus;
        final String status;
        final AmbaMessage.AmbaResponseBlock nextBlock;

        @Override
        public void onResponse(AmbaJsonMessage md) {
            // When logStatus is false, remoteStatus is not updated and the status string goes
            // unused.
            if (logStatus) {
                Logger.w(AmbaConnection.logTag, "Response of status: " + status);
                String s = md.getType();
                // A message without a type is still logged, but nothing is stored for it.
                if (s != null)
                    connection.remoteStatus.updateStatus(s, md);
            }
            // The message is forwarded whether or not it was recorded, so turning logging off
            // never breaks the chain.
            if (nextBlock != null) {
                nextBlock.onResponse(md);
            }
        }
    }
