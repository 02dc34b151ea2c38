package com.jaltato.thinkwarecloud.cn.amba.protocol;

/**
 * 인터페이스. Amba 연결의 현재 상태/변화를 수신하는 리스너입니다.
 */
public interface AmbaConnectionListener {


    /**
     * 콜백. Amba연 결의 세부사항이 변화 되었음을 알립니다.
     */
    void onAmbaStateChanged();

    /**
     * 콜백함수. 제네럴 노티피케이션을 수신했음을 알립니다.
     *
     * @param notification 노티피케이션 종류
     */
    void onGeneralNotification(Enums.AmbaNotification notification);
}
