/*
 * Callback that receives a ResponseDataEntry as the result of a database access.
 */
package com.jaltato.thinkwarecloud.cn.database;

public interface IDatabaseListener {
    void dbAccessResult(ResponseDataEntry result);
}
