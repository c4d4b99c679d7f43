/*
 * Tests of the eight channel tabs that the home screen pages through. Each tab is a fragment with
 * a SwipeRefreshLayout, a list driven by a quick adapter and, on the first two, a banner. The
 * tests serve the shipped data or changed copies written under target/, and switch servers partway
 * with serve and serveRaw to cause 500s, answers that are not HTTP, empty pages and failed next
 * pages. Helpers reach the fragment through its view, its startPage field and its
 * OnRefreshListener, and check that retries show each item once. Native graphics mode lets loaded
 * pictures be compared by pixel colour.
 */
package com.brarovan.hsma.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovan.hsma.AppTestCase;
import com.brarovan.hsma.R;
import com.brarovan.hsma.http.api.ApiUrls;
import com.brarovan.hsma.bean.NewsContent;
import com.brarovan.hsma.ui.activity.MainActivity;
import com.brarovan.hsma.webview.WebViewActivity;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import cn.bingoogolapple.bgabanner.BGABanner;
import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelTabsTest extends AppTestCase {

    /**
     * The cast holds only while every tab's list uses a BaseQuickAdapter of NewsContent; getData
     * gives the data items without header views.
     */
    private static BaseQuickAdapter<NewsContent, ?> adapter(View tab) {
        return (BaseQuickAdapter<NewsContent, ?>) list(tab).getAdapter();
    }

    private static Object adapterOwner(View tab) {
        // Finds the fragment whose view is this tab view, because the view alone gives no handle
        // on its fragment; if no fragment owns the view, an AssertionError is thrown.
        for (android.support.v4.app.Fragment f : ((MainActivity) tab.getContext()).getSupportFragmentManager().getFragments()) {
            if (f.getView() == tab) {
                return f;
            }
        }
        throw new AssertionError();
    }

    private static List<String> titles(View tab) {
        List<String> titles = new ArrayList<>();
        for (NewsContent item : adapter(tab).getData()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** Whether the drawable is the served picture file, by its colour in Glide's RGB_565. */
    private static boolean showsPicture(Drawable drawable, String file) throws IOException {
        if (!(drawable instanceof GlideBitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((GlideBitmapDrawable) drawable).getBitmap();
        byte[] png = Files.readAllBytes(Paths.get("stubs/host/pictures", file));
        BitmapFactory.Options rgb565 = new BitmapFactory.Options();
        rgb565.inPreferredConfig = Bitmap.Config.RGB_565;
        // Only the centre pixel of the shown bitmap is compared with pixel (0,0) of the file, so
        // this relies on the served picture being one colour throughout. Decoding the file as
        // RGB_565 as well keeps both colours at the same precision.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)
                == BitmapFactory.decodeByteArray(png, 0, png.length, rgb565).getPixel(0, 0);
    }

    /**
     * Opens the tab, waits for its first page and for its first item's picture (the served file, or
     * with none the tab's placeholder), taps the item and checks the web screen's extras.
     */
    private static View assertTabOpensItems(int position, int size, String first, String moviesay, int placeholder, String picture) {
        final View tab = showTab(startMain(), position);
        waitFor(() -> adapter(tab).getData().size() == size);
        assertEquals(first, titles(tab).get(0));
        assertEquals(View.GONE, tab.findViewById(R.id.frame).getVisibility());
        // Adapter positions count the header views first (the banner, on tabs that have one), so
        // the first data item sits right after them.
        int firstItem = adapter(tab).getHeaderViewsCount();
        waitFor(() -> list(tab).findViewHolderForAdapterPosition(firstItem) != null);
        ImageView image = list(tab).findViewHolderForAdapterPosition(firstItem).itemView.findViewById(R.id.iv_pic);
        if (picture == null) {
            // With no picture, the item must show the tab's placeholder, identified by the
            // resource id its drawable was created from.
            assertEquals(placeholder, shadowOf(AppLauncher.shown(image)).getCreatedFromResId());
        } else {
            waitFor(() -> showsPicture(AppLauncher.shown(image), picture));
        }
        clickItem(list(tab), firstItem);
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first, intent.getStringExtra("mTitle"));
        assertEquals(moviesay, intent.getStringExtra("mMovieSay"));
        assertTrue(intent.getStringExtra("mUrl").startsWith(ApiUrls.baseUrl + "/page/"));
        // An item without a picture passes an empty mTitlePic; an item with one passes the full
        // URL under /pictures/.
        assertEquals(picture == null ? "" : ApiUrls.baseUrl + "/pictures/" + picture, intent.getStringExtra("mTitlePic"));
        return tab;
    }

    /** Waits for the banner's titles, then taps its first picture. */
    private static void assertBannerOpensItem(View tab, List<String> tips) {
        BGABanner banner = tab.findViewById(R.id.banner);
        // getTips gives the slide titles in order, so equality with the list also rules out a
        // missing or repeated slide; the tap on slide 0 must then open that slide's item.
        waitFor(() -> tips.equals(banner.getTips()));
        banner.getItemImageView(0).performClick();
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(tips.get(0), intent.getStringExtra("mTitle"));
    }

    @Test
    public void newsTabShowsBannerAndFirstPage() {
        View tab = assertTabOpensItems(0, 10, "春节晚会彩排开始", "新闻摘要 1", 0, "news1.png");
        assertBannerOpensItem(tab, Arrays.asList("春节晚会彩排开始", "市图书馆新馆开放", "地铁五号线试运行"));
    }

    @Test
    public void vFilmTabShowsBannerAndGrid() {
        View tab = assertTabOpensItems(1, 4, "微电影《归途》", "微电影简介 1", 0, "vfilm1.png");
        assertBannerOpensItem(tab, Arrays.asList("微电影《归途》", "微电影《灯火》"));
    }

    @Test
    public void vClassRoomTabShowsGrid() {
        assertTabOpensItems(2, 4, "摄影构图入门", "微课堂 第1讲", R.mipmap.placeholder_img_vclassroom_pager_list, null);
    }

    @Test
    public void videoTabShowsListAndShares() {
        View tab = assertTabOpensItems(3, 3, "纪录片《江河》预告", "视频 1", R.mipmap.placeholder_img_video_pager_list, null);
        list(tab).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("校园短片展映 - HSMA", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("视频 2\n" + ApiUrls.baseUrl + "/page/"));
    }

    @Test
    public void literatureTabShowsList() {
        assertTabOpensItems(4, 3, "春天的诗", "文学 1", R.mipmap.placeholder_img_wenxue_pager_list, null);
    }

    @Test
    public void photoTabShowsStaggeredGrid() {
        assertTabOpensItems(5, 4, "晨雾中的湖", "摄影作品 1", R.mipmap.placeholder_img_photo_pager_list, null);
    }

    @Test
    public void activityTabShowsList() {
        assertTabOpensItems(6, 3, "读书分享会报名", "活动 1", R.mipmap.placeholder_img_activity_pager_list, null);
    }

    @Test
    public void filmAllianceIsTheEighthTab() {
        assertTabOpensItems(7, 3, "影联年度片单发布", "影联 1", R.mipmap.placeholder_img_filmalliance_pager_list, null);
    }

    /** The page a tab asks for next. */
    private static int startPage(View tab) throws ReflectiveOperationException {
        // The field is found by name on the fragment's own class, so renaming startPage there
        // breaks these tests.
        Field page = adapterOwner(tab).getClass().getDeclaredField("startPage");
        page.setAccessible(true);
        return page.getInt(adapterOwner(tab));
    }

    /**
     * Sets the spinner as a real pull would, then calls the fragment's onRefresh directly, because
     * no swipe gesture is simulated.
     */
    private static void pull(View tab) {
        ((SwipeRefreshLayout) tab.findViewById(R.id.srl_android)).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) adapterOwner(tab)).onRefresh();
    }

    /** The first items of the eight tabs, and how many the first page of each holds. */
    private static final String[] FIRST = {"春节晚会彩排开始", "微电影《归途》", "摄影构图入门", "纪录片《江河》预告", "春天的诗", "晨雾中的湖", "读书分享会报名", "影联年度片单发布"};
    /**
     * SIZE[i] is the number of items in tab i's first page of the shipped data, in the same order
     * as FIRST.
     */
    private static final int[] SIZE = {10, 4, 4, 3, 3, 4, 3, 3};

    /** The shipped data, changed, in a file under target/. */
    private static String data(String name, Consumer<JSONObject> change) throws Exception {
        // Reads the shipped data, lets change edit it, and writes the result to
        // target/backend-<name>.json, returning that path for serve; the target directory must
        // already exist.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        change.accept(data);
        Path file = Paths.get("target", "backend-" + name + ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        return file.toString();
    }

    /**
     * Shows the tab and waits for its first load; a tab that asked while the test was switching
     * servers is loaded again with the current one.
     */
    private static View show(MainActivity main, int position) {
        View tab = showTab(main, position);
        View frame = tab.findViewById(R.id.frame);
        // A tab may have sent its request while the server was being switched and failed. So the
        // wait ends either on a hidden frame (loaded) or on the error panel, and in the second
        // case one tap reloads from the server now running.
        waitFor(() -> frame.getVisibility() == View.GONE || tab.findViewById(R.id.net_error).getVisibility() == View.VISIBLE);
        if (frame.getVisibility() != View.GONE) {
            tab.findViewById(R.id.net_error).performClick();
            waitFor(() -> frame.getVisibility() == View.GONE);
        }
        return tab;
    }

    /** Waits for the tab's failure panel (over a list, or after its notice was blanked). */
    private static void assertFailureShown(View tab) {
        // The notice text is checked along with the frame, because one test blanks the notice
        // before retrying, so an old failure text cannot end this wait early.
        waitFor(() -> tab.findViewById(R.id.frame).getVisibility() == View.VISIBLE
                && "加载失败".equals(((TextView) tab.findViewById(R.id.loading_notice)).getText().toString()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.net_error).getVisibility());
        SwipeRefreshLayout refresh = tab.findViewById(R.id.srl_android);
        // After a failure the spinner must have stopped while staying enabled, so that the user
        // can pull again.
        assertTrue(!refresh.isRefreshing() && refresh.isEnabled());
    }

    /** Taps the failure panel, waits for the tab's list again and checks that no item shows twice. */
    private static void retry(View tab) {
        tab.findViewById(R.id.net_error).performClick();
        waitFor(() -> tab.findViewById(R.id.frame).getVisibility() == View.GONE && adapter(tab).getData().size() > 0);
        settle();
        // An item count larger than the number of distinct titles would mean the retry appended
        // items already shown.
        assertEquals(adapter(tab).getData().size(), new HashSet<>(titles(tab)).size());
    }

    @Test
    public void aFailedPullShowsTheFailurePanelAndATapShowsPageOneOnceInEveryTab() {
        MainActivity main = startMain();
        for (int i = 0; i < 8; i++) {
            View tab = show(main, i);
            int size = SIZE[i];
            waitFor(() -> adapter(tab).getData().size() == size);
            // Each tab is loaded fully first; after that every request gets a 500, so the pull
            // must end in the failure panel.
            serveRaw("HTTP/1.1 500 Internal Server Error\r\n\r\n");
            pull(tab);
            assertFailureShown(tab);
            // an answer that is no HTTP: a failure other than the network's
            serveRaw("no answer\r\n\r\n");
            ((TextView) tab.findViewById(R.id.loading_notice)).setText("");
            // The notice was blanked, so only a new failure can set it again; this tap retries
            // against the answer that is not HTTP.
            tab.findViewById(R.id.net_error).performClick();
            assertFailureShown(tab);
            // serve(DATA) closes the raw socket and starts the backend again, so the retry loads
            // page one, which must appear exactly once.
            serve(DATA);
            retry(tab);
            assertEquals(size, adapter(tab).getData().size());
            assertEquals(FIRST[i], titles(tab).get(0));
        }
    }

    @Test
    public void anEmptyPageShowsAnEmptyListAndEndsThePullInEveryTab() throws Exception {
        // The copy empties every list under channels and slides, so every tab's pages and banner
        // come back empty.
        String empty = data("empty", data -> {
            for (String section : new String[]{"channels", "slides"}) {
                for (Iterator<String> it = data.optJSONObject(section).keys(); it.hasNext(); ) {
                    JSONArray list = data.optJSONObject(section).optJSONArray(it.next());
                    while (list.length() > 0) {
                        list.remove(0);
                    }
                }
            }
        });
        serve(empty);
        MainActivity main = startMain();
        for (int i = 0; i < 8; i++) {
            View tab = show(main, i);
            // Each tab first loads from the empty data, then a pull against the shipped data fills
            // it. A second pull against the empty data must then clear the list rather than keep
            // the old items.
            serve(DATA);
            pull(tab);
            int size = SIZE[i];
            waitFor(() -> adapter(tab).getData().size() == size);
            serve(empty);
            pull(tab);
            SwipeRefreshLayout refresh = tab.findViewById(R.id.srl_android);
            waitFor(() -> !refresh.isRefreshing());
            settle();
            assertEquals(0, adapter(tab).getData().size());
            // With no data items the adapter holds only its header views, and the frame stays
            // hidden because an empty page is not a failure.
            assertEquals(adapter(tab).getHeaderViewsCount(), list(tab).getAdapter().getItemCount());
            assertEquals(View.GONE, tab.findViewById(R.id.frame).getVisibility());
        }
    }

    @Test
    public void aFailedNextPageShowsTheFailurePanelAndATapLoadsWithoutLossOrRepeatInEveryTab() throws Exception {
        // Every channel list is cut or padded to exactly 11 items, so after a first page of 10 the
        // second page holds one item. Padded items are titled by their position; for example, a
        // list of 3 gains 第4条 through 第11条.
        String twoPages = data("two-pages", data -> {
            JSONObject channels = data.optJSONObject("channels");
            for (Iterator<String> it = channels.keys(); it.hasNext(); ) {
                JSONArray list = channels.optJSONArray(it.next());
                while (list.length() > 11) {
                    list.remove(11);
                }
                while (list.length() < 11) {
                    list.put(new JSONObject(Collections.singletonMap("title", "第" + (list.length() + 1) + "条")));
                }
            }
        });
        serve(twoPages);
        MainActivity main = startMain();
        for (int i = 0; i < 8; i++) {
            View tab = show(main, i);
            waitFor(() -> adapter(tab).getData().size() == 10);
            serveRaw("HTTP/1.1 500 Internal Server Error\r\n\r\n");
            // Scrolling to the last item asks for page two, and that request meets the 500 answer.
            list(tab).scrollToPosition(adapter(tab).getItemCount() - 1);
            assertFailureShown(tab);
            serve(twoPages);
            retry(tab);
            // the page that failed again, or page one again
            assertEquals(startPage(tab) == 2 ? 11 : 10, adapter(tab).getData().size());
            assertEquals(FIRST[i], titles(tab).get(0));
        }
    }

    @Test
    public void aRetryAfterOnlyTheListFailedShowsEachItemAndSlideOnce() throws Exception {
        String noLists = data("no-lists", data -> {
            // Without these two channels the first two tabs' lists fail while their banners still
            // load, so the retry must reload the lists without adding the slides again.
            data.optJSONObject("channels").remove("1");
            data.optJSONObject("channels").remove("3");
        });
        serve(noLists);
        MainActivity main = startMain();
        // tab(main, 1) is read without being shown, because the pager keeps the page beside the
        // shown one.
        View[] tabs = {tab(main, 0), tab(main, 1)};
        int[] slides = {3, 2};
        for (int i = 0; i < 2; i++) {
            View tab = tabs[i];
            BGABanner banner = tab.findViewById(R.id.banner);
            int count = slides[i];
            // Each tab waits for both its slide count (3, then 2) and its error panel, so the
            // banner answer and the failed list have both been handled before the retry.
            waitFor(() -> banner.getItemCount() == count && tab.findViewById(R.id.net_error).getVisibility() == View.VISIBLE);
        }
        serve(DATA);
        for (int i = 0; i < 2; i++) {
            View tab = tabs[i];
            BGABanner banner = tab.findViewById(R.id.banner);
            retry(tab);
            assertEquals(SIZE[i], adapter(tab).getData().size());
            assertEquals(slides[i], banner.getItemCount());
            // If the distinct tips equal the slide count, the retry added no slide twice.
            assertEquals(slides[i], new HashSet<>(banner.getTips()).size());
        }
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilTheLastAndRefreshShowsPageOne() throws Exception {
        MainActivity main = startMain();
        View tab = showTab(main, 0);
        waitFor(() -> adapter(tab).getData().size() == 10);
        list(tab).scrollToPosition(adapter(tab).getItemCount() - 1);
        // The news tab holds 12 shipped items: page one gives 10, reaching the end fetches page
        // two's 2, and startPage becomes 2.
        waitFor(() -> adapter(tab).getData().size() == 12);
        assertEquals("城市马拉松报名启动", titles(tab).get(11));
        assertEquals(2, startPage(tab));
        // page 2 held 2 of 10: the end, no third request
        list(tab).scrollToPosition(adapter(tab).getItemCount() - 1);
        settle();
        assertEquals(2, startPage(tab));
        assertEquals(12, adapter(tab).getData().size());

        // a pull works at the top of the list
        list(tab).scrollToPosition(0);
        settle();
        SwipeRefreshLayout refresh = tab.findViewById(R.id.srl_android);
        pull(tab);
        waitFor(() -> !refresh.isRefreshing());
        settle();
        assertEquals(10, adapter(tab).getData().size());
        assertEquals("春节晚会彩排开始", titles(tab).get(0));
        // After the pull the list holds page one alone again, and the banner has its 3 slides, not
        // 6.
        assertEquals(3, ((BGABanner) tab.findViewById(R.id.banner)).getItemCount());

        // each tab pages on its own: one opened now starts at its page one
        list(tab).scrollToPosition(adapter(tab).getItemCount() - 1);
        waitFor(() -> adapter(tab).getData().size() == 12);
        // Tab 7, shown only now, loads its own page one of 3 items, so the news tab's startPage of
        // 2 does not carry over to other tabs.
        View last = showTab(main, 7);
        waitFor(() -> adapter(last).getData().size() == 3);
        assertEquals(FIRST[7], titles(last).get(0));
    }

    @Test
    public void anAnswerWithCodeZeroShowsTheFailurePanel() {
        // With this data the literature tab gets an answer with code zero, which is handled as a
        // failure: the error panel shows and the refresh layout is hidden.
        serve("src/test/resources/backend-version1.json");
        View tab = showTab(startMain(), 4);
        TextView notice = tab.findViewById(R.id.loading_notice);
        waitFor(() -> "加载失败".equals(notice.getText().toString()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.net_error).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.srl_android).getVisibility());
    }

    @Test
    public void noNetworkShowsItsPanelAndATapLoadsAgain() {
        // With nothing listening, the request fails at the connection, and the tab shows a
        // different notice from the one for a failed load; after serving again, a tap on the panel
        // reloads the tab.
        serve(null);
        View tab = showTab(startMain(), 6);
        View error = tab.findViewById(R.id.net_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("网络不给力", ((TextView) tab.findViewById(R.id.loading_notice)).getText().toString());
        serve(DATA);
        error.performClick();
        waitFor(() -> tab.findViewById(R.id.frame).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("读书分享会报名", "周末亲子手工", "摄影大赛征稿"), titles(tab));
        // The adapter count equals the three items, so this tab's list has no header view.
        assertEquals(3, list(tab).getAdapter().getItemCount());
    }
}
