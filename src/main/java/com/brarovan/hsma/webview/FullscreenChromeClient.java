/*
 * Forwards the WebView's chrome events to WebViewActivity. Load progress reaches updateProgress in
 * tenths, and reaching 100 sets finalPhaseReady for the bar's closing phase. A page's fullscreen
 * view is kept while shown and handed to the activity, and isFullscreen lets the back key leave it
 * first. File chooser requests store the page's callback, start a GET_CONTENT chooser under one of
 * two RequestCodes, and are answered when the activity routes the result back.
 */
package com.brarovan.hsma.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Page progress, a page's fullscreen (custom) view, and its file chooser.
 */
public class FullscreenChromeClient extends WebChromeClient {
    private final WebViewActivity activity;
    private View customView;
    /**
     * Held only while a custom view is shown; onHideCustomView tells it the view is gone.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * One callback each for the single-uri and the uri-array chooser paths; each is cleared after
     * its one answer.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessages;

    public FullscreenChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            // the end phase runs once the first phase of the bar is done
            activity.finalPhaseReady = true;
        }
        // Integer division: 95 gives 9 and 100 gives 10, which updateProgress scales to 900 and
        // 1000.
        activity.updateProgress(newProgress / 10);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Only one custom view at a time: a second request is refused at once by telling its own
        // callback the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        activity.fullViewAddView(view);
        activity.hideWebView();
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        customView = null;
        // Lets the page leave its fullscreen state, then shows the web view that onShowCustomView
        // hid.
        customViewCallback.onCustomViewHidden();
        activity.showWebView();
    }

    public boolean isFullscreen() {
        return customView != null;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMessage = uploadMsg;
        activity.startActivityForResult(chooser(acceptType), RequestCodes.FILE_CHOOSER);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        uploadMessages = filePathCallback;
        String[] types = params.getAcceptTypes();
        // Only the first accept type reaches the chooser; a null or empty list means any type.
        activity.startActivityForResult(chooser(types != null && types.length > 0 ? types[0] : null),
                RequestCodes.FILE_CHOOSER_LOLLIPOP);
        // Returning true tells the WebView that this client will answer filePathCallback.
        return true;
    }

    private static Intent chooser(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        return Intent.createChooser(intent, null);
    }

    public void onFileChooserResult(Intent intent, int resultCode) {
        if (uploadMessage != null) {
            // A cancel or a missing intent answers null, which the page takes as no file chosen;
            // clearing the field keeps one result from being delivered twice.
            uploadMessage.onReceiveValue(resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null);
            uploadMessage = null;
        }
    }

    public void onFileChooserResultLollipop(Intent intent, int resultCode) {
        if (uploadMessages != null) {
            Uri uri = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
            // The one picked uri is wrapped in a single-element array; no pick answers null.
            uploadMessages.onReceiveValue(uri == null ? null : new Uri[]{uri});
            uploadMessages = null;
        }
    }
}
