/*
 * Stand-in for NoHttp's RequestQueue (see NoHttp): one worker thread sends the requests in the
 * order they were added; the listener hears back on the main thread. A server that can't be
 * reached gives onFailed with a NetworkError. A canceled request's listener hears nothing more.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.error.NetworkError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread runs the requests one at a time, whereas NoHttp's newRequestQueue()
     * starts three threads by default.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "NoHttp");
            t.setDaemon(true);
            return t;
        }
    });
    private final List<Request<?>> unfinished = new CopyOnWriteArrayList<>();

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        unfinished.add(request);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = request.isCanceled() ? null : execute(request);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        unfinished.remove(request);
                        if (request.isCanceled()) {
                            return;
                        }
                        if (response.getException() == null) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    public void cancelAll() {
        for (Request<?> request : unfinished) {
            request.cancel();
        }
    }

    /** Cancels every request and ends the worker thread. */
    public void stop() {
        cancelAll();
        worker.shutdownNow();
    }

    private static <T> Response<T> execute(Request<T> request) {
        String url = request.url();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(request.getRequestMethod().name());
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            connection.disconnect();
            return new Response<>(url, code, request.parseResponse(body.toByteArray()), null);
        } catch (SocketException | UnknownHostException e) {
            return new Response<>(url, -1, null, new NetworkError(e.getMessage(), e));
        } catch (IOException e) {
            return new Response<>(url, -1, null, e);
        }
    }
}
