/*
 * Two callbacks split a request's outcome; StringCallback turns them into the body text or an
 * error code and message.
 */
package com.sylarix.engine.china.network;

/**
 * Result of a request made by HttpHelper; the bean may be null.
 */
public interface HttpCallback {
    void onSuccess(HttpResponseBean response);

    void onError(HttpResponseBean response);

    /** Hands on the body on success, and the code and message on failure (-1 without a bean). */
    abstract class StringCallback implements HttpCallback {
        @Override
        public void onSuccess(HttpResponseBean response) {
            // Unlike onError, this path reads the bean without a null check, so a success must
            // always come with a bean.
            onResponse(response.result);
        }

        @Override
        public void onError(HttpResponseBean response) {
            if (response == null) {
                onFailure(-1, "");
            } else {
                onFailure(response.code, response.errorMsg);
            }
        }

        public abstract void onResponse(String response);

        public abstract void onFailure(int errorCode, String errorMsg);
    }
}
