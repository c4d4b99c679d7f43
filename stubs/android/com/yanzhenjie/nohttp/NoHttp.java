/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): the calls this app makes, doing real
 * HTTP over HttpURLConnection.
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.nio.charset.StandardCharsets;

public class NoHttp {

    /**
     * A request whose answer is the body as UTF-8 text.
     */
    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parseResponse(byte[] body) {
                return new String(body, StandardCharsets.UTF_8);
            }
        };
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }
}
