/*
 * Stand-in for versionchecklib's AVersionService (com.allenliu.versionchecklib, not served): takes
 * the VersionParams from the intent extra "VERSION_PARAMS_KEY", requests its url off the main
 * thread and hands the body to onResponses on the main thread; showVersionDialog starts the
 * params' dialog activity.
 */
package com.allenliu.versionchecklib;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class AVersionService extends Service {
    public static final String VERSION_PARAMS_KEY = "VERSION_PARAMS_KEY";
    private VersionParams versionParams;

    public abstract void onResponses(AVersionService service, String response);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        versionParams = (VersionParams) intent.getSerializableExtra(VERSION_PARAMS_KEY);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(versionParams);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onResponses(AVersionService.this, body);
                        }
                    });
                } catch (IOException e) {
                    Log.w("AVersionService", "version request failed", e);
                    stopSelf();
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * This stub's request sends no request parameters or headers and sets no timeout, although the
     * library's VersionParams can carry parameters and headers for the version request.
     */
    private static String request(VersionParams params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(params.requestUrl).openConnection();
        connection.setRequestMethod(params.requestMethod.name());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }

    public void showVersionDialog(String downloadUrl, String title, String updateMsg) {
        Intent intent = new Intent(this, versionParams.customDownloadActivityClass);
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("title", title);
        intent.putExtra("text", updateMsg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }
}
