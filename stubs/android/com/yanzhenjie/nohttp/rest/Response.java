/*
 * Stand-in for NoHttp's Response (see NoHttp).
 */
package com.yanzhenjie.nohttp.rest;

/**
 * Unlike NoHttp's Response, this stub offers no response headers, only the code, result and
 * exception.
 */
public class Response<T> {
    private final String url;
    private final int responseCode;
    private final T result;
    private final Exception exception;

    Response(String url, int responseCode, T result, Exception exception) {
        this.url = url;
        this.responseCode = responseCode;
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public int responseCode() {
        return responseCode;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return url + " -> " + responseCode + (exception != null ? " " + exception : "");
    }
}
