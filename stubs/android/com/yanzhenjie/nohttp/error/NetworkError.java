/*
 * Stand-in for NoHttp's NetworkError (see NoHttp): the server could not be reached.
 */
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
