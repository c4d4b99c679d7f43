/*
 * Turns the WebView's load events into WebViewCallback calls: a page start notifies the screen and
 * runs the bar's first phase, a finish notifies it and makes the web view visible, and an error
 * hides both the bar and the web view.
 */
package com.brarovan.hsma.webview;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Tells the screen when a page starts, finishes or fails to load.
 */
public class PageLoadClient extends WebViewClient {
    private final WebViewCallback callback;

    public PageLoadClient(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        callback.onLoadStarted();
        // starts the progress bar's first phase
        callback.retryLoad();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        callback.onLoadFinished();
        // Undoes hideWebView from an error or a fullscreen view once a later load finishes.
        callback.showWebView();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        callback.hideProgress();
        callback.hideWebView();
    }
}
