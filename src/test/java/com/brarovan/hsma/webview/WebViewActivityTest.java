/*
 * Drives WebViewActivity under Robolectric with AppTestCase helpers: each test opens the screen
 * from an intent, reaches the Android WebView inside Tencent's X5 view and works on it through its
 * shadow. The shadow hands back the page clients and the JavaScript interface. The tests call
 * these as the page or the engine would, then check the toolbar, clipboard, toast, started intents
 * and activity results.
 */
package com.brarovan.hsma.webview;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;
import android.webkit.WebView;

import com.brarovan.hsma.AppTestCase;
import com.brarovan.hsma.R;
import com.brarovan.hsma.http.api.ApiUrls;
import com.brarovan.hsma.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends AppTestCase {
    /**
     * Every check compares against this one url: the loaded page, the copied text and the url in
     * the open and share intents.
     */
    private static final String URL = ApiUrls.baseUrl + "/page/3";

    /** Launches the screen for item 3 of the backend's data file. */
    private static WebViewActivity open() {
        WebViewActivity.launch(startMain(), URL, "本周天气以晴为主", "新闻摘要 4", "");
        // launch only starts an activity from the home screen, so the test picks up that intent
        // and builds the screen from it, and the screen reads the extras launch put in.
        return Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup().get();
    }

    private static WebView inner(WebViewActivity screen) {
        // getView() gives the Android WebView inside the X5 view, which is what Robolectric's
        // shadow can inspect.
        return (WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.webview_detail)).getView();
    }

    private static void menu(WebViewActivity screen, int id) {
        settle();
        ((Toolbar) screen.findViewById(R.id.title_tool_bar)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void opensThePageWithItsTitle() {
        WebViewActivity screen = open();
        assertEquals("本周天气以晴为主", ((Toolbar) screen.findViewById(R.id.title_tool_bar)).getTitle().toString());
        assertEquals(URL, shadowOf(inner(screen)).getLastLoadedUrl());
    }

    @Test
    public void menuCopiesOpensAndSharesTheLink() {
        WebViewActivity screen = open();
        menu(screen, R.id.actionbar_cope);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        menu(screen, R.id.actionbar_open);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());

        menu(screen, R.id.actionbar_share);
        // Sharing arrives as a chooser, so the ACTION_SEND intent is read out of the chooser's
        // EXTRA_INTENT.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("本周天气以晴为主 - HSMA", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The subject is the title with " - HSMA" added, and the text is the summary given to
        // launch, a newline, then the url.
        assertEquals("新闻摘要 4\n" + URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theBridgeSendsTheHomeScreenToItsFirstTab() {
        MainActivity main = startMain();
        // Tab 2 lists five items once loaded; clicking index 1 starts WebViewActivity, and that
        // intent is reused to build it.
        View tab = showTab(main, 2);
        waitFor(() -> list(tab).getAdapter().getItemCount() == 5);
        clickItem(list(tab), 1);
        Intent opened = nextStarted();
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();

        ((WebViewActivity.JsBridge) shadowOf(inner(screen)).getJavascriptInterface("android")).getUrlId("1", "");
        settle();
        assertTrue(screen.isFinishing());
        assertEquals(10, shadowOf(screen).getResultCode());
        // Robolectric passes no result between separately built activities, so result code 10 and
        // its intent are handed to the home screen by hand, which then shows page 0 of its
        // ViewPager.
        shadowOf(main).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void backWithNoPageHistoryCloses() {
        WebViewActivity screen = open();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theProgressBarRunsUntilThePageHasLoaded() {
        WebViewActivity screen = open();
        WebView web = inner(screen);
        shadowOf(web).getWebViewClient().onPageStarted(web, URL, null);
        // The page reports 100 at once, yet the bar is still visible; after five seconds of
        // main-looper time it reads 1000 and is gone.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        ProgressBar bar = screen.findViewById(R.id.pb_progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1000, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void backLeavesFullscreenBeforeTheScreen() {
        WebViewActivity screen = open();
        View x5 = screen.findViewById(R.id.webview_detail);
        // A one-element array, since a lambda may only capture effectively final locals but may
        // still write into an array.
        boolean[] hidden = {false};
        // A custom view from the page hides the X5 view, and back must first call the hide
        // callback and show the X5 view again, leaving the screen open.
        shadowOf(inner(screen)).getWebChromeClient().onShowCustomView(new View(screen), () -> hidden[0] = true);
        assertEquals(View.INVISIBLE, x5.getVisibility());
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, x5.getVisibility());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void aPickedFileGoesBackToThePage() {
        WebViewActivity screen = open();
        WebView web = inner(screen);
        Uri[][] picked = {null};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                });
        Intent chooser = nextStarted();
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri file = Uri.parse("content://media/external/images/1");
        // A RESULT_OK result whose data is one uri must reach the page's callback as an array
        // holding just that uri.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }
}
