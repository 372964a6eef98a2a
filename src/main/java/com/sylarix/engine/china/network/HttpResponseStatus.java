/*
 * Outcome categories: success, parse error, empty data list, or failed parameter lookup.
 */
package com.sylarix.engine.china.network;

public enum HttpResponseStatus {
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 解析错误
     */
    PARSE_ERROR,
    /**
     * 数据列表无数据
     */
    NO_QUERY,
    /**
     * 请求参数获取失败
     */
    GET_PARAMS_FAILED
}
