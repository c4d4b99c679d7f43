/*
 * Two link helpers: copyToClipboard puts plain text labelled url on the clipboard through the
 * application from utilcode's Utils, which App initialises, and openInBrowser fires ACTION_VIEW
 * with NEW_TASK, so any context can start it.
 */
package com.brarovan.hsma.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.Utils;

public class LinkUtils {

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("url", text));
    }

    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
