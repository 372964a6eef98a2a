/*
 * Nothing here assigns the two fields, so an instance left unfilled reads as code 0, success, with
 * a null message.
 */
package com.sylarix.engine.china.network;

/**
 * The envelope of every order server answer: code 0 is success, and message tells why not.
 */
public class BaseResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
