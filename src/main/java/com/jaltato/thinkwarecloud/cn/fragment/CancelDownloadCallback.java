/*
 * Response block that reloads the record list when the reply arrives; the reply's content is not
 * read, so the list refreshes whatever it says.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;

class CancelDownloadCallback implements AmbaMessage.AmbaResponseBlock {
    final RecordListFrag recordListFrag;

    CancelDownloadCallback(RecordListFrag recordListFrag)
    {
        this.recordListFrag = recordListFrag;
    }

    @Override
    public void onResponse(AmbaJsonMessage msg) {
        recordListFrag.requestList();
    }
}
