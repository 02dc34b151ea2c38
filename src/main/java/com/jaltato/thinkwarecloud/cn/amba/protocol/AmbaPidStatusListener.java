package com.jaltato.thinkwarecloud.cn.amba.protocol;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaRemoteStatus;

/**
 * 블랙박스의 PID 값을 확인하 리스너
 */
public interface AmbaPidStatusListener {

    /**
     * 콜백 함수. 블랙박스의 pid 값을 받을 수 있다.
     *
     * @param phoneId BlackBox의 pid
     */
    void onPidStatus(AmbaRemoteStatus.PhoneId phoneId);
}
