/*
 * Keeps one lazily created NoHttp RequestQueue: getInstance is synchronized so concurrent first
 * calls build a single instance, and addRequest puts each request on that queue with its what
 * value, which NoHttp hands back to the listener.
 */
package com.brarovan.hsma.http;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * The app's one request queue.
 */
public class RequestManager {
    private static RequestManager instance;
    private final RequestQueue queue = NoHttp.newRequestQueue();

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public <T> void addRequest(int what, Request<T> request, OnResponseListener<T> listener) {
        queue.add(what, request, listener);
    }
}
