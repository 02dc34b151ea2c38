package com.jaltato.thinkwarecloud.cn.amba.protocol;

/**
 * AmbaDownloadListener.
 * 다운로드 과정의 모니터링
 */
public interface AmbaDownloadListener extends AmbaFileListener {
    /**
     * 콜백 함수. 다운로드가 실패함을 알림.
     * 실패 이유 제공
     *
     * @param error 에러 값
     */
    void onDownloadError(Enums.AmbaDownloadError error);

    /**
     * 콜백 함수. 다운로드 진행 상황 알림
     * 다운받은 바이트 수와 전체 바이트 수 제공
     *
     * @param downloaded down로드 받은 바이트 수
     * @param total      전체 바이트 수
     */
    void onBytesProgress(int downloaded, int total);
}
