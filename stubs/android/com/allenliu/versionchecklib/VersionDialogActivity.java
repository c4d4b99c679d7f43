/*
 * Stand-in for versionchecklib's dialog activity (see AVersionService): reads the download url,
 * title and message that showVersionDialog sent, then the subclass shows them in showVersionDialog().
 */
package com.allenliu.versionchecklib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class VersionDialogActivity extends AppCompatActivity {
    protected String downloadUrl;
    protected String title;
    protected String updateMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadUrl = getIntent().getStringExtra("downloadUrl");
        title = getIntent().getStringExtra("title");
        updateMsg = getIntent().getStringExtra("text");
        showVersionDialog();
    }

    protected abstract void showVersionDialog();
}
