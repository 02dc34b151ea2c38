package com.jaltato.thinkwarecloud.cn.amba.protocol;

import org.json.JSONObject;

/**
 * 작업의 결과를 받는다.
 */

public interface AmbaResultStringListener {

    /**
     * 결과값을 처리하는 콜백 함수.
     *
     * @param success    동작 성공여부
     * @param jsonObject 객체
     */
    void onResult(boolean success, JSONObject jsonObject);
}
