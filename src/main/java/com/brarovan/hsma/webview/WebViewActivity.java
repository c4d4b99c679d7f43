/*
 * Shows one content item's page in a WebView under a toolbar. launch packs url, title, summary and
 * picture into extras; onCreate reads them, finds and sets up the views, attaches PageLoadClient
 * and FullscreenChromeClient, then loads the url. Those clients call back through WebViewCallback:
 * the progress bar runs a timed first phase to 900 on page start and a closing phase once both
 * that phase has ended (initialProgressDone) and loading has reached 100 (finalPhaseReady). The
 * toolbar menu shares, copies or opens the link, the back key unwinds fullscreen and then history,
 * and a page script can close the screen through the android bridge.
 */
package com.brarovan.hsma.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.smtt.sdk.WebView;
import com.brarovan.hsma.R;
import com.brarovan.hsma.ui.activity.MainActivity;
import com.brarovan.hsma.ui.base.BaseMvcActivity;

import java.util.HashMap;

public class WebViewActivity extends BaseMvcActivity implements WebViewCallback {
    WebView webView;
    Toolbar toolbar;
    ProgressBar progressBar;
    /**
     * These four come from the launch extras and are reused by the share and menu actions.
     */
    private String url;
    private String title;
    private String movieSay;
    private String titlePic;

    /**
     * Created in setupWebView; onKeyDown, exitFullscreen and onActivityResult dereference it.
     */
    private FullscreenChromeClient chromeClient;
    /**
     * Set by the first phase's last step at 900; until then updateProgress ignores reports.
     */
    public boolean initialProgressDone;
    /**
     * Set by FullscreenChromeClient at 100% load; if the first phase ends after that, its last
     * step starts the closing phase itself.
     */
    public boolean finalPhaseReady;

    /**
     * Opens an item: the extras are the ones readIntentExtras reads.
     */
    public static void launch(Context context, String url, String title, String movieSay, String titlePic) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("mUrl", url);
        intent.putExtra("mTitle", title);
        intent.putExtra("mMovieSay", movieSay);
        intent.putExtra("mTitlePic", titlePic);
        context.startActivity(intent);
    }

    /**
     * Builds the OnekeyShare panel from the item: the title gets the app name appended, the text
     * is the summary, and a copy-link button and the platform callbacks are added before show.
     */
    private void showShareDialog(final String title, final String url, final String text, String titlePic) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title+ " - " + getString(R.string.app_name));
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(text);
        // imageUrl是图片的网络路径
        oks.setImageUrl(titlePic);

        // setUrl is skipped for a null url, while setTitleUrl and setSiteUrl receive it as is.
        if (url != null) {
            oks.setUrl(url);
        }
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);

        oks.setCustomerLogo(BitmapFactory.decodeResource(this.getResources(), R.mipmap.share_copy_url), "复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                //set the address you need copy
                cmb.setText(url);
                Toast.makeText(getApplication(), "复制链接成功", Toast.LENGTH_LONG).show();
            }
        });

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            //新浪微博分享时文本使用标题加正文
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                //判断指定分享平台名称
                if ("SinaWeibo".equals(platform.getName())) {
                    // Only the Sina Weibo share gets title, two newlines and summary as its text;
                    // other platforms keep the summary set above.
                    paramsToShare.setText(title + "\n\n" + text );
                }
            }

        });

        // 设置多形式分享回调
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {
                // Results go to shareHandler as what 1 complete, 2 error, 3 cancel, with res or
                // the Throwable as obj, so logging runs on the handler's thread whatever thread
                // the platform calls back on.
                Message msg = new Message();
                msg.arg1 = 3;
                msg.what = msg.arg1;
                shareHandler.sendMessage(msg);

            }
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Message msg = new Message();
                msg.obj = res;
                msg.arg1 = 1;
                msg.what = msg.arg1;
                shareHandler.sendMessage(msg);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                Message msg = new Message();
                msg.obj = t;
                msg.arg1 = 2;
                msg.what = msg.arg1;
                shareHandler.sendMessage(msg);
                Log.i("TAG", t.toString() + "错误打印" + platform.getName());
            }
        });
        // 启动分享GUI
        oks.show(this);
    }


    /**
     * The no-argument Handler binds to the looper of the thread building the activity, which is
     * the main thread.
     */
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cancel sends no obj, so tips is the text null in that case.
            String tips = String.valueOf(msg.obj);
            switch (msg.what) {
                case 1: // 成功
                    Log.i("TAG" ,"完成：" + tips);
                    break;
                case 2: // 失败
                    Log.i("TAG" , "错误：" + tips);
                    break;
                case 3: // 取消
                    Log.i("TAG" ,"取消：" + tips);
                    break;
            }
        }

    };

    /**
     * Besides the toolbar, it looks up progressBar and webView, so it must run before setupWebView
     * and loadUrl.
     */
    private void initToolbar() {
        progressBar = findViewById(R.id.pb_progress);
        webView = findViewById(R.id.webview_detail);
        toolbar = findViewById(R.id.title_tool_bar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.mipmap.icon_back);
        }
        setToolbarTitle(title);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this,R.mipmap.actionbar_more));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //goBack()表示返回WebView的上一页面
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // Loading about:blank replaces the page, stopping its scripts and media before
                    // the screen goes.
                    webView.loadUrl("about:blank");
                    WebViewActivity.this.onBackPressed();

                }

            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.actionbar_share:
                        showShareDialog(title, url, movieSay, titlePic);
                        break;
                    case R.id.actionbar_cope:
                        LinkUtils.copyToClipboard(url);
                        ToastUtils.showLong("复制成功");
                        break;
                    case R.id.actionbar_open:
                        // Opens externally only for a non-null, non-empty url; otherwise the item
                        // does nothing.
                        if (url != null) {
                            if (!url.equals("")) {
                                LinkUtils.openInBrowser(WebViewActivity.this, url);
                            }

                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            // Keys match those launch writes; a missing extra leaves its field null.
            title = getIntent().getStringExtra("mTitle");
            url = getIntent().getStringExtra("mUrl");
            movieSay = getIntent().getStringExtra("mMovieSay");
            titlePic = getIntent().getStringExtra("mTitlePic");

        }
    }

    private void setupWebView() {
        // The bar is made visible only here; updateProgress and the closing phase hide it with
        // GONE.
        progressBar.setVisibility(View.VISIBLE);
        //运行js
        webView.getSettings().setJavaScriptEnabled(true);
        // Kept in a field because the back key and file chooser results need this same client.
        chromeClient = new FullscreenChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        //javascript回调java注入对象
        webView.addJavascriptInterface(new JsBridge(this), "android");
        // The bridge is a global named android to page scripts, so a page calls
        // android.getUrlId(id, vanne); JavaScript is enabled above for this.
        webView.setWebViewClient(new PageLoadClient(this));
    }

    public class JsBridge {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void getUrlId(final String id, final String vanne) {
            // The check and finish run on the UI thread through runOnUiThread, whatever thread the
            // page's call arrives on.
            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // ("1", "") or ("2", "x") closes the screen; ("2", "") does nothing.
                    if (id.equals("1") || !vanne.equals("")) {
                        Intent toMain = new Intent();
                        toMain.setClass(WebViewActivity.this.getApplication(), MainActivity.class);
                        // The result is set before finish so that, with code
                        // MainActivity.CHANNELRESULT, it reaches an activity that started this one
                        // for a result.
                        WebViewActivity.this.setResult(MainActivity.CHANNELRESULT, toMain);
                        WebViewActivity.this.finish();
                    }
                }
            });
        }

    }

    /**
     * Nothing happens at load start; retryLoad, called right after by PageLoadClient, drives the
     * bar.
     */
    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void retryLoad() {
        animateProgressToFirstPhase();
    }

    @Override
    public void updateProgress(int progress) {
        // progress arrives in tenths (0–10) and is scaled to 0–1000; since only multiples of 100
        // come in, only 1000, a full load, passes the > 900 test, and only after the first phase
        // has ended; before that, the first phase's end starts the closing phase instead.
        if (initialProgressDone) {
            progress = progress * 100;
            if (progress > 900) {
                progressBar.setProgress(progress);
                if (progress == 1000) progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showWebView() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWebView() {
        // INVISIBLE rather than GONE, so the web view keeps its place in the layout.
        webView.setVisibility(View.INVISIBLE);
    }

    public FrameLayout getCustomViewContainer() {
        return null;
    }

    public void fullViewAddView(View view) {

    }

    public void animateProgressToFirstPhase() {
        // Posts 900 steps, step k after k * 2 ms, so the bar climbs from 1 to 900 over 1.8 s; the
        // last step marks the phase done and starts the closing phase if loading has already
        // reached 100.
        for (int i = 0; i < 900; i++) {
            final int progress = i + 1;
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(progress);
                    if (progress == 900) {
                        initialProgressDone = true;
                        if (finalPhaseReady) animateProgressToEnd();
                    }
                }
            }, (i + 1) * 2);
        }
    }

    public void animateProgressToEnd() {
        // 101 steps set 901 to 1001, posted (i + 1) * 2 ms after this call, 1802 to 2002 ms, so
        // the bar holds for about 1.8 s before moving; it goes GONE at 1000.
        for (int i = 900; i <= 1000; i++) {
            final int progress = i + 1;
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(progress);
                    if (progress == 1000) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, (i + 1) * 2);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // resumeTimers acts on every WebView in the process, not just this one.
        webView.resumeTimers();
        // Any orientation other than landscape is forced to portrait; a landscape request survives
        // a pause and resume.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViews() {

    }

    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(Color.parseColor("#333333"));

    }


    @Override
    protected void setStatusBar() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes, in order, out of fullscreen, back in page history, or out of the screen after
        // blanking the page; in that last case, returning false lets the default back handling run
        // as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chromeClient.isFullscreen()) {
                exitFullscreen();
                return true;
            } else if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                webView.loadUrl("about:blank");
                finish();
            }
        }
        return false;
    }

    public void exitFullscreen() {
        chromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu's item ids are the ones the toolbar's menu listener switches on.
        getMenuInflater().inflate(R.menu.webview_menu, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any load before destroy; the web view cannot be used afterwards.
        webView.stopLoading();
        webView.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Routes chooser results by the request code FullscreenChromeClient used; other codes are
        // ignored.
        if (requestCode == RequestCodes.FILE_CHOOSER) {
            chromeClient.onFileChooserResult(intent, resultCode);
        } else if (requestCode == RequestCodes.FILE_CHOOSER_LOLLIPOP) {
            chromeClient.onFileChooserResultLollipop(intent, resultCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Order matters: the extras give initToolbar its title, initToolbar finds the views
        // setupWebView uses, and the clients are attached before loadUrl so the first page's
        // events reach them.
        readIntentExtras();
        initToolbar();
        setupWebView();
        webView.loadUrl(url);
    }
}
