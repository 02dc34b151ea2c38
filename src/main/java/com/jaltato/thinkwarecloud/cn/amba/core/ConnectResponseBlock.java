/*
 * When the connect request's response arrives, starts opening the binary socket to the
 * connection's server address. It hands the response to a ConnectorResultHandler, which finishes
 * setup once the socket reports a result.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

class ConnectResponseBlock implements AmbaMessage.AmbaResponseBlock {
        ConnectResponseBlock(TokenResponseBlock block) {
            owner = block;
        }

        /**
         * The connection is reached through the TokenResponseBlock that created this block, as
         * owner.connection.
         */
        final TokenResponseBlock owner;

        @Override
        public void onResponse(AmbaJsonMessage md) {
            // 收到响应，建立新连接
            owner.connection.binaryConnector.connect(DashcamApplication.getContext(),
                    new ConnectorResultHandler(ConnectResponseBlock.this, md),
                    owner.connection.getServerIpAddress());
        }
    }
