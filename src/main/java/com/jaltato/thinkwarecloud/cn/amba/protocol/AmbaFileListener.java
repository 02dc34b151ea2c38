package com.jaltato.thinkwarecloud.cn.amba.protocol;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;

/**
 * 블랙박스 파일 다운로드에 대한 리스너
 */
public interface AmbaFileListener {

    /**
     * 콜백 함수. 다운로드 진행 상황 알림
     * File의 다운로드 상태 알림. (Bytes downloaded / total bytes)
     *
     * @param file       해당 파일객체
     * @param downloaded 다운로드 완료된 바이트수
     * @param total      파일의 전체적인 바이트수
     */
    void onFileProgress(AmbaFile file, int downloaded, int total);
}
