/*
 * Tests of the update check that the home screen makes when it starts. With storage granted and a
 * newer version served, MainActivity starts UpdateService. The helper runs that service by hand,
 * then builds the CustomVersionDialogActivity it launches, and the tests read the dialog that
 * activity shows. They cover the APK download and install intent, an equal version, a version
 * ending in a newline, a body that is no number, an audit answer with code zero, and storage
 * denied for good.
 */
package com.brarovan.hsma.ui.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import com.brarovan.hsma.AppTestCase;
import com.brarovan.hsma.R;
import com.brarovan.hsma.service.UpdateService;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateCheckTest extends AppTestCase {
    /**
     * The two storage permissions are kept in one array, so granting them and denying them in the
     * last test use the same order and length.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next UpdateService start, passing over other services' (the statistics SDK starts one). */
    private static Intent nextUpdateService() {
        // getNextStartedService removes each intent it returns, so other services' intents are
        // used up during the search, and a null ends the loop once none remain.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && UpdateService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Starts the home screen with storage granted and runs the UpdateService it starts; returns the dialog. */
    private static Dialog updateDialog() {
        shadowOf(app()).grantPermissions(STORAGE);
        startMain();
        // A one-element array lets the lambda given to waitFor hand back the intent it found,
        // because a lambda can only capture effectively final locals.
        Intent[] service = new Intent[1];
        waitFor(() -> (service[0] = nextUpdateService()) != null);
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and given one start command with start id 1.
        Robolectric.buildService(UpdateService.class, service[0]).create().startCommand(0, 1);
        // Peeking leaves the intent queued, so nextStarted on the next line can still take it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null
                && CustomVersionDialogActivity.class.getName().equals(shadowOf(app()).peekNextStartedActivity().getComponent().getClassName()));
        Robolectric.buildActivity(CustomVersionDialogActivity.class, nextStarted()).setup();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewerVersionIsShownAndItsApkDownloadedAndInstalled() throws Exception {
        Dialog dialog = updateDialog();
        assertEquals("检测到新版本", text(dialog, R.id.dialog_title));
        assertEquals("新版本：新增影联频道，修复已知问题", text(dialog, R.id.dialog_msg));

        // The confirm tap must lead to an ACTION_VIEW intent with the package-archive type and a
        // content URI under the app's file provider authority.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        assertEquals("com.brarovan.hsma.fileprovider", apk.getAuthority());
        // Byte-for-byte equality between the served hsma.apk and the copy in the app's files
        // directory shows the whole download was written.
        assertArrayEquals(Files.readAllBytes(new File("stubs/host/downloads/hsma.apk").toPath()),
                Files.readAllBytes(new File(app().getFilesDir(), "hsma.apk").toPath()));
    }

    @Test
    public void anEqualVersionStartsNoUpdate() {
        // This data file is served instead of the shipped one, and with it the home screen must
        // start no UpdateService.
        serve("src/test/resources/backend-version1.json");
        shadowOf(app()).grantPermissions(STORAGE);
        TextView notice = showTab(startMain(), 0).findViewById(R.id.loading_notice);
        // the version answer comes before the first tab's, which fails on this data
        waitFor(() -> "加载失败".equals(notice.getText().toString()));
        // nextUpdateService returns null only after draining every queued service intent, so this
        // proves no UpdateService start was recorded at all.
        assertNull(nextUpdateService());
    }

    @Test
    public void aVersionEndingInANewlineStillCountsAndOneThatIsNoNumberStartsNoUpdate() {
        shadowOf(app()).grantPermissions(STORAGE);
        // The raw body is 3 followed by a newline, and it must still be read as a version number
        // that starts the service.
        serveRaw("HTTP/1.1 200 OK\r\n\r\n3\n");
        startMain();
        waitFor(() -> nextUpdateService() != null);

        serveRaw("HTTP/1.1 200 OK\r\n\r\n<html>busy</html>");
        // The second home screen gets an HTML body. Waiting for the first tab's failure notice
        // leaves time for the version answer to be handled before the null check.
        TextView notice = showTab(startMain(), 0).findViewById(R.id.loading_notice);
        waitFor(() -> "加载失败".equals(notice.getText().toString()));
        assertNull(nextUpdateService());
    }

    @Test
    public void anAuditWithCodeZeroSaysThereIsNoNewVersion() {
        // With this data the audit answer carries code zero: the dialog says there is no new
        // version, and its confirm button only closes it.
        serve("src/test/resources/backend-version2.json");
        Dialog dialog = updateDialog();
        assertEquals("没有新版本", text(dialog, R.id.dialog_title));
        assertEquals("暂无更新", text(dialog, R.id.dialog_msg));
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void storageDeniedForGoodShowsTheSettingsDialog() {
        // Storage is not granted here, so the start must ask for it through PermissionActivity.
        // The request intent is then built into a real PermissionActivity so that its result
        // callback can be driven.
        startMain();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent request = nextStarted();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        int[] denied = new int[STORAGE.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every permission is reported denied under request code 100; after that the settings
        // dialog must show and no UpdateService may start.
        permissions.onRequestPermissionsResult(100, STORAGE, denied);
        settle();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        assertNull(nextUpdateService());
    }
}
