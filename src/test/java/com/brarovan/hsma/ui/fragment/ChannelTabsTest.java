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
import com.brarovan.hsma.app.AppConstants;
import com.brarovan.hsma.http.api.ApiUrls;
import com.brarovan.hsma.bean.NewsContent;
import com.brarovan.hsma.ui.activity.MainActivity;
import com.brarovan.hsma.webview.WebViewActivity;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;
import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelTabsTest extends AppTestCase {

    private static BaseQuickAdapter<NewsContent, ?> adapter(View tab) {
        return (BaseQuickAdapter<NewsContent, ?>) list(tab).getAdapter();
    }

    private static Object adapterOwner(View tab) {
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
        int firstItem = adapter(tab).getHeaderViewsCount();
        waitFor(() -> list(tab).findViewHolderForAdapterPosition(firstItem) != null);
        ImageView image = list(tab).findViewHolderForAdapterPosition(firstItem).itemView.findViewById(R.id.iv_pic);
        if (picture == null) {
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
        assertEquals(picture == null ? "" : ApiUrls.baseUrl + "/pictures/" + picture, intent.getStringExtra("mTitlePic"));
        return tab;
    }

    /** Waits for the banner's titles, then taps its first picture. */
    private static void assertBannerOpensItem(View tab, List<String> tips) {
        BGABanner banner = tab.findViewById(R.id.banner);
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

    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilTheLastAndRefreshShowsPageOne() {
        View tab = showTab(startMain(), 0);
        waitFor(() -> adapter(tab).getData().size() == 10);
        list(tab).scrollToPosition(adapter(tab).getItemCount() - 1);
        waitFor(() -> adapter(tab).getData().size() == 12);
        assertEquals("城市马拉松报名启动", titles(tab).get(11));
        assertEquals(2, AppConstants.startPage);
        // page 2 held 2 of 10: the end, no third request
        list(tab).scrollToPosition(adapter(tab).getItemCount() - 1);
        settle();
        assertEquals(2, AppConstants.startPage);
        assertEquals(12, adapter(tab).getData().size());

        // a pull works at the top of the list
        list(tab).scrollToPosition(0);
        settle();
        SwipeRefreshLayout refresh = tab.findViewById(R.id.srl_android);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) adapterOwner(tab)).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        settle();
        assertEquals(10, adapter(tab).getData().size());
        assertEquals("春节晚会彩排开始", titles(tab).get(0));
        assertEquals(3, ((BGABanner) tab.findViewById(R.id.banner)).getItemCount());
    }

    @Test
    public void anAnswerWithCodeZeroShowsTheFailurePanel() {
        serve("src/test/resources/backend-version1.json");
        View tab = showTab(startMain(), 4);
        TextView notice = tab.findViewById(R.id.loading_notice);
        waitFor(() -> "加载失败".equals(notice.getText().toString()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.net_error).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.srl_android).getVisibility());
    }

    @Test
    public void noNetworkShowsItsPanelAndATapLoadsAgain() {
        serve(null);
        View tab = showTab(startMain(), 6);
        View error = tab.findViewById(R.id.net_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("网络不给力", ((TextView) tab.findViewById(R.id.loading_notice)).getText().toString());
        serve(DATA);
        error.performClick();
        waitFor(() -> tab.findViewById(R.id.frame).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("读书分享会报名", "周末亲子手工", "摄影大赛征稿"), titles(tab));
        assertEquals(3, list(tab).getAdapter().getItemCount());
    }
}
