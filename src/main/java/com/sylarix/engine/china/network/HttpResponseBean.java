/*
 * Holds the outcome of one HTTP request: status code, body text, error message, redirect location
 * and any exception. The code stays -1 when no HTTP response was received.
 */
package com.sylarix.engine.china.network;

import java.util.Locale;

public class HttpResponseBean {
    /**
     * 返回的json内容
     */
    public String result = "";
    /**
     * 错误信息
     */
    public String errorMsg = "";
    /**
     * 跳转链接
     */
    public String location = "";
    /**
     * 响应码
     */
    public int code = -1;
    public long contentLength = 1;
    public Exception exception = new Exception("default");

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "code:%d\nresult:%s\nlocation:%s\nerrorMsg:%s\nexception:%s", code,
                result, location, errorMsg, exception == null ? "" : exception.getMessage());
    }
}
