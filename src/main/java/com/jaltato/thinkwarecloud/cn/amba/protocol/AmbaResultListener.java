package com.jaltato.thinkwarecloud.cn.amba.protocol;

/**
 * 결과 값 리스너
 */
public interface AmbaResultListener {
    /**
     * 블랙박스와 통신을 완료한 후에 결과 값을 알리는 함수
     *
     * @param success 성공했으면 true, 실패하면 false
     */
    void onResult(boolean success);
}
