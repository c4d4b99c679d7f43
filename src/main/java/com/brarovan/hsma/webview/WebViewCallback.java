package com.brarovan.hsma.webview;

/**
 * What the web screen does for its clients: PageLoadClient reports the page's load, and
 * FullscreenChromeClient its progress and custom views.
 */
public interface WebViewCallback {
    void onLoadStarted();

    void onLoadFinished();

    void retryLoad();

    /**
     * @param progress page progress in tenths, 0 to 10
     */
    void updateProgress(int progress);

    void hideProgress();

    void showWebView();

    void hideWebView();
}
