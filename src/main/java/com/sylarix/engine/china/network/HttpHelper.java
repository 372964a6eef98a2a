/*
 * Runs HTTP GET and POST requests in the background with retries, configured through the nested
 * Builder. Builder.execute picks a constructor, and constructing HttpHelper immediately submits a
 * task to HttpTaskManager that sends the request with RequestOkHttp. A response with code 200 or
 * 204 goes to onSuccess. Any other result submits a fresh task with one attempt fewer, until the
 * attempts run out and onError receives the last response. A POST body is either form-encoded
 * params or a raw JSON string, never both.
 */
package com.sylarix.engine.china.network;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {

    /**
     * Starts a JSON POST at once; passing null params makes getPostBody send jsonData and
     * getPostBodyType label it as JSON.
     */
    private HttpHelper(String url, HttpConfig httpConfig, String jsonData, Map<String, String> headerMap, final int retryCount, HttpCallback callBack) {
        urlHttpPost(url, httpConfig, null, jsonData, headerMap, retryCount, callBack);
    }

    /**
     * Starts a GET with params as the query string, or a form POST whose JSON argument is the
     * empty string so that params supply the body. Any other method sends nothing.
     */
    private HttpHelper(HttpMethod httpMethod, String absoluteUrl, HttpConfig httpConfig, Map<String, String> map, Map<String, String> headerMap, final int retryCount,
                       HttpCallback callBack) {
        switch (httpMethod) {
            case GET:
                urlHttpGet(absoluteUrl, httpConfig, map, headerMap, retryCount, callBack);
                break;
            case POST:
                urlHttpPost(absoluteUrl, httpConfig, map, "", headerMap, retryCount, callBack);
                break;
            default:
                break;
        }
    }

    private void urlHttpGet(final String url, final HttpConfig httpConfig, final Map<String, String> params, final Map<String, String> headerMap, final int retryCount,
                            final HttpCallback callBack) {
        // retryCount is the total number of attempts. For example, 3 gives attempts at 3, 2 and 1,
        // and the third failure goes to onError. Values below 1 make a single attempt.
        final int requestCount = retryCount - 1;
        HttpTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                RequestOkHttp helper = new RequestOkHttp();
                // The query URL is rebuilt inside the task, so each retry encodes the same params
                // again.
                HttpResponseBean response = helper.setHttpConfig(httpConfig).getData(getUrl(url, params), headerMap);
                if (response == null) {
                    callBack.onError(response);
                    return;
                }
                // Only 200 and 204 count as success, so for example a 201, or a bean with code -1
                // from a caught exception, goes to the retry branch.
                if ((response.code == 200) || (response.code == 204)) {
                    if (callBack != null) {
                        callBack.onSuccess(response);
                    }
                } else if (requestCount > 0) {
                    // Retries by submitting a new task rather than looping, passing the reduced
                    // count so the chain ends.
                    urlHttpGet(url, httpConfig, params, headerMap, requestCount, callBack);
                } else {
                    if (callBack != null) {
                        callBack.onError(response);
                    }
                }
            }
        });
    }

    private void urlHttpPost(final String url, final HttpConfig httpConfig, final Map<String, String> params, final String postParam, final Map<String, String> headerMap,
    final int retryCount,final HttpCallback callBack) {
        final int requestCount = retryCount - 1;
        HttpTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                RequestOkHttp helper = new RequestOkHttp();
                // Params take priority over postParam for both body and type, so with a params map
                // the body is form-encoded and no media type is given.
                HttpResponseBean response = helper.setHttpConfig(httpConfig).postData(url, getPostBody(params, postParam),
                        getPostBodyType(params, postParam), headerMap);
                if (response == null) {
                    callBack.onError(response);
                    return;
                }
                if ((response.code == 200) || (response.code == 204)) {
                    if (callBack != null) {
                        callBack.onSuccess(response);
                    }
                } else if (requestCount > 0) {
                    urlHttpPost(url, httpConfig, params, postParam, headerMap, requestCount, callBack);
                } else {
                    if (callBack != null) {
                        callBack.onError(response);
                    }
                }
            }
        });
    }

    /**
     * 获取get请求格式的url
     */
    private String getUrl(String url, Map<String, String> params) {
        // Adds params after "?", or after "&" if the URL already has a query. For example, "a?x=1"
        // with {y=2} becomes "a?x=1&y=2". Keys and values are URL-encoded.
        if (url != null && params != null) {
            if (!url.contains("?")) {
                url += "?";
            } else {
                url += "&";
            }
            for (String key : params.keySet()) {
                url += Uri.encode(key) + "=" + Uri.encode(params.get(key)) + "&";
            }
            // Drops the one trailing separator; with an empty map, "a" becomes "a?" and then "a"
            // again.
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private String getPostBody(Map<String, String> paramsMap, String content) {
        if (paramsMap != null) {
            return getPostBodyFormParamsMap(paramsMap);
        } else if (!TextUtils.isEmpty(content)) {
            return content;
        }
        return null;
    }

    /**
     * Joins entries as key=value with "&" between them, in the map's iteration order; an empty map
     * gives the empty string. URLEncoder encodes a space as "+", while the Uri.encode used for GET
     * URLs gives "%20".
     */
    private String getPostBodyFormParamsMap(Map<String, String> params) {
        if (params != null) {
            StringBuilder retSB = new StringBuilder();
            boolean first = true;
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (first) {
                        first = false;
                    } else {
                        retSB.append("&");
                    }
                    retSB.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    retSB.append("=");
                    retSB.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
                return retSB.toString();
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Form bodies get no type here; only non-empty raw content is labelled as UTF-8 JSON.
     */
    private String getPostBodyType(Map<String, String> params, String content) {
        if (params != null) {
            return null;
        } else if (!TextUtils.isEmpty(content)) {
            return "application/json;charset=utf-8";
        }
        return null;
    }

    /**
     * 创建默认的响应结果
     */
    private HttpResponseBean createDefaultResponse() {
        HttpResponseBean httpResponseBean = new HttpResponseBean();
        return httpResponseBean;
    }

    /**
     * Collects request settings; nothing is sent until execute, and the method and URL are fixed
     * at construction.
     */
    public static class Builder {
        private HttpMethod httpMethod;
        private String httpUrl;
        private Map<String, String> headerMap;
        private Map<String, String> paramsMap;
        private String jsonData;
        /**
         * Total number of attempts; the default of 1 means no retry.
         */
        private int retryCount = 1;
        private HttpConfig httpConfig;
        private HttpCallback callBack;

        public Builder(HttpMethod httpMethod, String value) {
            this.httpMethod = httpMethod;
            this.httpUrl = value;
        }

        public Builder header(Map<String, String> headerMap) {
            this.headerMap = headerMap;
            return this;
        }

        public Builder params(Map<String, String> paramsMap) {
            this.paramsMap = paramsMap;
            return this;
        }

        public Builder jsonData(String jsonData) {
            this.jsonData = jsonData;
            return this;
        }

        public Builder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * Both timeouts share one lazily created HttpConfig. If neither is set it stays null and
         * RequestOkHttp keeps its own default config. RequestOkHttp reads the values as
         * milliseconds.
         */
        public Builder connectionTimeout(int connectionTimeout) {
            if (httpConfig == null) {
                httpConfig = new HttpConfig();
            }
            httpConfig.setConnectionTimeout(connectionTimeout);
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            if (httpConfig == null) {
                httpConfig = new HttpConfig();
            }
            httpConfig.setReadTimeout(readTimeout);
            return this;
        }

        public Builder callback(HttpCallback callBack) {
            this.callBack = callBack;
            return this;
        }

        public void execute() {
            // A POST without params goes to the JSON constructor; GET and form POST go to the
            // other constructor, where jsonData is ignored.
            if (httpMethod == HttpMethod.POST && paramsMap == null) {
                new HttpHelper(this.httpUrl, httpConfig, this.jsonData, this.headerMap, this.retryCount, this.callBack);
            } else {
                new HttpHelper(this.httpMethod, this.httpUrl, httpConfig, this.paramsMap, this.headerMap, this.retryCount, this.callBack);
            }
        }
    }
}
