/*
 * Performs one blocking OkHttp call per method invocation and turns the outcome into an
 * HttpResponseBean. getData and postData each build a fresh client from the current HttpConfig,
 * add headers, execute the call on the calling thread and pass the Response to getRealResponse.
 * Any exception thrown along the way, including while reading the body, becomes a bean from
 * getExceptionResponse whose code stays -1. setHttpConfig must be called before a request method
 * for its timeouts to apply.
 */
package com.sylarix.engine.china.network;

import com.sylarix.engine.china.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class RequestOkHttp {
    private static final String TAG = "HTTP";
    /**
     * Default config that stays in use when setHttpConfig receives null.
     */
    private HttpConfig httpConfig = new HttpConfig();

    HttpResponseBean getData(String url, Map<String, String> headerMap) {
        Log.i(TAG, "GET : \n" + String.format("url:%s\nparams:%s\nmethod:get", url, ""));
        HttpResponseBean responseBean;
        try {
            OkHttpClient okHttpClient = getOkClient();
            Request.Builder build = getOkRequestBuilder(HttpMethod.GET, url, "", "");
            setHeader(build, headerMap);
            Call call = okHttpClient.newCall(build.build());
            // execute blocks the calling thread; a timeout or I/O failure throws and the catch
            // turns it into an error bean.
            Response response = call.execute();
            responseBean = getRealResponse(response);
        } catch (Exception e) {
            responseBean = getExceptionResponse(e);
        }
        return responseBean;
    }

    HttpResponseBean postData(String url, String content, String mediaType, Map<String, String> headerMap) {
        Log.i(TAG, "POST : \n" + String.format("url:%s\nmethod:%s\nparams:%s", url, "POST", content));
        HttpResponseBean responseBean;
        try {
            OkHttpClient okHttpClient = getOkClient();
            Request.Builder builder = getOkRequestBuilder(HttpMethod.POST, url, mediaType, content);
            setHeader(builder, headerMap);
            Call call = okHttpClient.newCall(builder.build());
            Response response = call.execute();
            responseBean = getRealResponse(response);
        } catch (Exception e) {
            responseBean = getExceptionResponse(e);
        }
        return responseBean;
    }

    /**
     * A new client per request means the timeouts reflect httpConfig at call time; both values are
     * read as milliseconds.
     */
    private OkHttpClient getOkClient() throws IOException {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder()
                .connectTimeout(httpConfig.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(httpConfig.getReadTimeout(), TimeUnit.MILLISECONDS);
        return okHttpClientBuilder.build();
    }

    private Request.Builder getOkRequestBuilder(HttpMethod httpMethod, String url, String mediaType, String
            content) {
        Request.Builder builder = null;
        switch (httpMethod) {
            case GET:
                builder = new Request.Builder().url(url).get();
                break;
            case POST:
                // The body uses the given media type and content; HttpHelper passes no type for
                // form bodies and a JSON type for raw content.
                RequestBody requestBody = FormBody.create(MediaType.parse(mediaType), content);
                builder = new Request.Builder().url(url).post(requestBody);
            default:
                break;
        }
        return builder;
    }

    /**
     * addHeader is used, so a name already on the builder gets a second value instead of being
     * replaced. Null or empty maps add nothing.
     */
    private void setHeader(Request.Builder request, Map<String, String> headerMap) {
        if (headerMap != null && headerMap.size() != 0 && request != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    private HttpResponseBean getRealResponse(Response response) {
        HttpResponseBean realResponse = new HttpResponseBean();
        if (response == null) return realResponse;
        try {
            realResponse.code = response.code();
            // isSuccessful covers every 2xx code, so for example a 201 body is read here even
            // though HttpHelper accepts only 200 and 204. Other codes leave result empty and copy
            // the status message to errorMsg.
            if (response.isSuccessful()) {
                InputStream stream = response.body().byteStream();
                String result = HttpUtils.getRetString(stream);
                realResponse.result = result;
            } else {
                realResponse.errorMsg = response.message();
            }
        } catch (Exception exception) {
            return getExceptionResponse(exception);
        } finally {
            // Closes the response on every path, including after an exception, so the connection
            // is released.
            response.close();
        }
        Log.i(TAG, "HTTP Response : \n" + String.format("code:%d\nurl:%s\nresult:%s", realResponse.code, response.request().url(), realResponse.result));
        return realResponse;
    }

    private HttpResponseBean getExceptionResponse(Exception exception) {
        HttpResponseBean realResponse = new HttpResponseBean();
        realResponse.exception = exception;
        realResponse.errorMsg = exception.getMessage();
        Log.e(TAG, "HTTP ResponseExceptio : \n" + String.format("code:%d\nurl:%s\nerrorMsg:%s", realResponse.code, realResponse.result, realResponse.errorMsg));
        return realResponse;
    }

    /**
     * Ignores null so the default HttpConfig stays in place, and returns this for chaining as
     * HttpHelper does.
     */
    public RequestOkHttp setHttpConfig(HttpConfig httpConfig) {
        if (httpConfig == null) return this;
        this.httpConfig = httpConfig;
        return this;
    }

}
