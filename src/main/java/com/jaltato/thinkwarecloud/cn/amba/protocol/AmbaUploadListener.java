package com.jaltato.thinkwarecloud.cn.amba.protocol;

/**
 * AmbaUploadListener.
 * 업로드 작업 과정
 */
public interface AmbaUploadListener {
    /**
     * 콜백 함수. 업로드 과정의 실패를 알린다.
     * 실패 이유를 제공함
     *
     * @param error 에러 값
     */
    void onUploadError(Enums.AmbaUploadError error);

    /**
     * 콜백 함수. 업로드 상태를 알린다.
     * 업로드된 바이트 수와 전체 바이트 수를 제공함.
     *
     * @param uploaded 업로드된 바이트 수
     * @param total    전체 바이트 수
     */
    void onBytesProgress(int uploaded, int total);

    /**
     * 콜백 함수. 업로드를 한 파일의 정보를 전달한다. (이름과 그 파일의 진행상황)
     *
     * @param remoteFile 원격 장치에서의 filename
     * @param completed  파일의 전송된 바이트수
     * @param size       파일의 전체 바이트수
     */
    void onFileProgress(String remoteFile, int completed, int size);
}
