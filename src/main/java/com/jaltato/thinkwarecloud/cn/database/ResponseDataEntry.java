/*
 * Holds a database result: the request code it answers, rows as string-keyed maps and a boolean
 * result flag. Each is a public field that also has a setter.
 */
package com.jaltato.thinkwarecloud.cn.database;

import java.util.ArrayList;
import java.util.HashMap;

public class ResponseDataEntry {

    public int requestType;
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public ArrayList<HashMap<String, String>> responseData;
    public void setResponseData(ArrayList<HashMap<String, String>> responseData) {
        this.responseData = responseData;
    }

    public boolean resultType;
    public void setResultType(boolean resultType) {
        this.resultType = resultType;
    }
}
