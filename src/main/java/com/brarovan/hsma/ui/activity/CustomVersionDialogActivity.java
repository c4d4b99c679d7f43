/*
 * Replaces the update library's stock dialog with a custom layout showing the inherited title and
 * updateMsg. Cancel, or confirm without a download url, dismisses the dialog and finishes the
 * activity. Otherwise confirm streams downloadUrl into hsma.apk under getFilesDir on a background
 * thread, then, back on the UI thread, offers the file to the package installer through a
 * FileProvider uri, or shows a toast on failure. Baidu StatService is told of each resume and
 * pause.
 */
package com.brarovan.hsma.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.allenliu.versionchecklib.VersionDialogActivity;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ToastUtils;
import com.brarovan.hsma.R;
import com.brarovan.hsma.view.BaseDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 版本更新对话框: the update check's title and message; with a download url, confirm downloads
 * the APK into the app's files and hands it to the package installer.
 */
public class CustomVersionDialogActivity extends VersionDialogActivity {
    /**
     * Assigned in showVersionDialog; close dereferences it, so close may only run once the dialog
     * has been shown.
     */
    private BaseDialog dialog;

    @Override
    protected void showVersionDialog() {
        dialog = new BaseDialog(this, R.style.BaseDialog, R.layout.custom_dialog_layout);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_msg)).setText(updateMsg);
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        dialog.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null and empty urls both make confirm behave like cancel.
                if (downloadUrl == null || downloadUrl.equals("")) {
                    close();
                } else {
                    // FileOutputStream truncates, so each download overwrites the previous
                    // hsma.apk.
                    download(new File(getFilesDir(), "hsma.apk"));
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void close() {
        dialog.dismiss();
        finish();
    }

    private void download(final File apk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread; read returns up to 8192 bytes per call and -1 at
                    // end of stream, which ends the loop.
                    InputStream in = new URL(downloadUrl).openStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    // install starts an activity and dismisses the dialog, so it is posted back to
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            install(apk);
                        }
                    });
                } catch (IOException e) {
                    // Any IOException from opening, reading or writing ends up here; the dialog
                    // stays open, so the user can confirm again or cancel.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort("下载失败");
                        }
                    });
                }
            }
        }).start();
    }

    private void install(File apk) {
        // FileProvider needs this authority, the package name plus .fileprovider, to match a
        // provider configured to cover getFilesDir; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content uri; NEW_TASK starts it in its own
        // task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        close();
    }
}
