/*
 * The two request methods that HttpHelper and RequestOkHttp switch on.
 */
package com.sylarix.engine.china.network;

public enum HttpMethod {
    POST,
    GET
}
