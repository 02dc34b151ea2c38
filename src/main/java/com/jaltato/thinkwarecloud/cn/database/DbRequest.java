/*
 * Pairs a request kind with its payload, so DatabaseManager can hand both to QueryGenerator as one
 * object.
 */
package com.jaltato.thinkwarecloud.cn.database;

public class DbRequest {
    public int requestType;
    public Object requestData;

    public DbRequest(int type, Object data) {
        this.requestType = type;
        this.requestData = data;
    }

    public Object getRequestData() {
        return requestData;
    }

    public int getRequestType() {
        return requestType;
    }
}
