package com.jaltato.thinkwarecloud.cn.amba.protocol;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaRemoteStatus;

/**
 * 인터페이스입니다. 블랙박스의 실시간 상태 관련 이벤트를 받아옵니다.
 */
public interface AmbaLiveStatusListener {
    /**
     * 콜백 함수. 획득한 실시간 상태를 전달받습니다.
     *
     * @param liveView 블랙박스의 실시간 정보
     */
    void onLiveStatus(AmbaRemoteStatus.LiveView liveView);
}
