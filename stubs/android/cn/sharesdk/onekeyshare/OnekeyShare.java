/*
 * Stand-in for ShareSDK's OnekeyShare (a share service, not served): show() hands the title, the
 * text and the url to Android's own share chooser (ACTION_SEND). It makes up no platform results;
 * the custom logo, image and site are not shown there.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private String title;
    private String text;
    private String url;
    private ShareContentCustomizeCallback customizeCallback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The title url only fills in the url while none is set, whereas ShareSDK keeps it apart as
     * the link behind the title.
     */
    public void setTitleUrl(String titleUrl) {
        if (url == null) {
            url = titleUrl;
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The image url is dropped here, whereas ShareSDK's OnekeyShare adds it to what is shared.
     */
    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener listener) {
    }

    public void show(Context context) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(text);
        if (customizeCallback != null) {
            customizeCallback.onShare(new Platform("Android"), params);
        }
        StringBuilder body = new StringBuilder();
        if (params.getText() != null) {
            body.append(params.getText());
        }
        if (url != null) {
            body.append(body.length() > 0 ? "\n" : "").append(url);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
