/*
 * Shows one news channel as a two-column staggered grid that is filled page by page over HTTP and
 * reloaded by pull-to-refresh. setNewsData sends a GET request for the page in startPage.
 * httpListener parses the JSON reply into mData, appends it to mListAll and posts message 1 or 0
 * to mHandler. mHandler then updates the adapter, the refresh spinner and the loading/error
 * overlay. initData creates both lists and sends the first request, and initViews hands mListAll
 * to the adapter, so the fragment and the adapter share that list. onRefresh sets startPage to 1
 * and raises isRefresh so the next reply replaces the collected items, while onLoadMoreRequested
 * advances startPage only while pages remain.
 */
package com.brarovan.hsma.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.AutoRelativeLayout;
import com.brarovan.hsma.R;
import com.brarovan.hsma.http.RequestManager;
import com.brarovan.hsma.http.api.ApiUrls;
import com.brarovan.hsma.adapter.VPhotoGraphyAdapter;
import com.brarovan.hsma.app.AppConstants;
import com.brarovan.hsma.bean.NewsContent;
import com.brarovan.hsma.ui.base.BaseMvcFragment;
import com.brarovan.hsma.utils.DensityUtils;
import com.brarovan.hsma.view.UniversalItemDecoration;
import com.brarovan.hsma.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VPhotoGraphyFragment extends BaseMvcFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv_android)
    RecyclerView mRecycleView;
    @BindView(R.id.srl_android)
    SwipeRefreshLayout mSwipeRefresh;
    private VPhotoGraphyAdapter mAdapter;

    private BGABanner mBanner;
    /**
     * Holds only the items parsed from the latest successful reply, because it is cleared when
     * each reply arrives; onLoadMoreRequested uses its size as the last page's item count.
     */
    private List<NewsContent> mData;
    /**
     * Accumulates every page since the last refresh; it is the list passed to the adapter, so
     * appending to it and notifying is enough to grow the grid.
     */
    private List<NewsContent> mListAll;
    /**
     * Set by onRefresh and read twice: by the listener to decide whether to clear mListAll, and by
     * the handler to choose between a full reset and a plain notify; the handler lowers it once
     * the refreshed page is shown.
     */
    private boolean isRefresh = false;
    // The page this tab asks for next; each tab pages on its own.
    private int startPage = 1;


    @BindView(R.id.news_loading)
    AutoRelativeLayout news_loading;
    @BindView(R.id.net_error)
    AutoRelativeLayout net_error;

    @BindView(R.id.error_img)
    ImageView error_img;
    @BindView(R.id.frame)
    AutoRelativeLayout frame;
    @BindView(R.id.loading_notice)
    TextView loading_notice;
    @BindView(R.id.loading_agains)
    TextView loading_agains;


    /**
     * Message 0 means failure: it stops the spinner, ends the pending load-more and shows the
     * failure view; message 1 means a page was parsed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mSwipeRefresh.setRefreshing(false);
                    mSwipeRefresh.setEnabled(true);
                    mAdapter.loadMoreComplete();
                    loadingFailed();
                    break;
                case 1:
                    // An empty page ends a refresh or a load-more as a full one does.
                    if (mData != null) {
                        if (isRefresh) {
                            isRefresh = false;
                            // Resets the adapter to the shared list and turns load-more back on,
                            // since an earlier loadMoreEnd may have switched it off.
                            mAdapter.setNewData(mListAll);
                            mAdapter.setEnableLoadMore(true);
                            mSwipeRefresh.setRefreshing(false);
                        } else {
                            // On load-more the new items are already in the shared list, so a
                            // notify shows them; swipe is re-enabled because onLoadMoreRequested
                            // disabled it while the page loaded.
                            mAdapter.notifyDataSetChanged();
                            mSwipeRefresh.setEnabled(true);
                            mAdapter.loadMoreComplete();
                        }
                        //重载完成
                        loadComplete();
                    }
                    break;
            }
        }
    };
    /**
     * These three hold the raw strings from the last reply; pageTotal is parsed as an int in
     * onLoadMoreRequested, so a reply must have set it before the first load-more.
     */
    private String pageIndex;
    private String pageSize;
    private String pageTotal;

    /**
     * 加载完成，显示列表
     */
    private void loadComplete() {
        // Hides the loading/error overlay and reveals the list.
        frame.setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * 加载失败
     */
    private void loadingFailed() {
        // Swaps the list for the error panel and sets both notice texts to the load-failed
        // wording.
        frame.setVisibility(View.VISIBLE);
        net_error.setVisibility(View.VISIBLE);
        mSwipeRefresh.setVisibility(View.GONE);
        news_loading.setVisibility(View.GONE);
        loading_notice.setText("加载失败");
        loading_agains.setText("加载失败，轻触页面刷新");
    }

    /**
     * 没有网络
     */
    private void noNetWork() {
        // Shows the same error panel as loadingFailed but leaves the notice texts as they are; it
        // is called straight from the listener, not through mHandler.
        frame.setVisibility(View.VISIBLE);
        net_error.setVisibility(View.VISIBLE);
        mSwipeRefresh.setVisibility(View.GONE);
        news_loading.setVisibility(View.GONE);

    }




    /**
     * Every request goes out with id 2, and only that id is handled in onSucceed.
     */
    private OnResponseListener<String> httpListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            Message msg = mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            // Responses other than HTTP 200 show the failure view.
            if (response.responseCode() == 200) {
                String jsonContent = response.get();
                switch (what) {
                    case 2:

                        // Emptied first so that mData holds only this reply's items.
                        if (mData != null) {
                            mData.clear();
                        }
                        //下拉刷新的时候是需要清空一下的
                        if (mListAll != null) {
                            // On load-more the collected pages are kept and this page is appended.
                            // Only a refresh's page starts again from empty.
                            if (isRefresh) {
                                mListAll.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        Log.i("TAG", "新闻主页" + jsonContent.toString());
                        try {
                            // The body is trimmed before parsing; only code "1" counts as success,
                            // and a missing "result" array throws JSONException, which goes to the
                            // failure message.
                            JSONObject jsonObject = new JSONObject(jsonContent.trim());
                            String code = jsonObject.optString("code");
                            pageIndex = jsonObject.optString("pageIndex");
                            pageSize = jsonObject.optString("pageSize");
                            pageTotal = jsonObject.optString("pageTotal");
                            if (code.equals("1")) {
                                JSONArray array = jsonObject.getJSONArray("result");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject job = (JSONObject) array.opt(i);
                                    // optString yields an empty string for a missing field, so an
                                    // item with missing keys still gets added.
                                    String titlepic = job.optString("titlepic");
                                    String title = job.optString("title");
                                    String titleurl = job.optString("titleurl");
                                    String moviesay = job.optString("moviesay");


                                    NewsContent newsContent = new NewsContent();
                                    newsContent.setTitle(title);
                                    newsContent.setTitlepic(titlepic);
                                    newsContent.setTitleurl(titleurl);
                                    newsContent.setMoviesay(moviesay);
                                    newsContent.setIsread(false);

                                    mData.add(newsContent);
                                }
                                // Items are appended only after the whole array is parsed, so a
                                // JSONException partway through leaves mListAll without part of a
                                // page.
                                mListAll.addAll(mData);
                                mHandler.sendEmptyMessage(1);
                            } else {
                                // The bundle carries no data; only what = 0 matters to the
                                // handler.
                                msg.setData(bundle);
                                msg.what = 0;
                                msg.sendToTarget();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.setData(bundle);
                            msg.what = 0;
                            msg.sendToTarget();
                        }
                        break;
                }
            } else {
                // Any HTTP code other than 200 is treated as a failed load.
                mHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Network errors switch to the no-network view, other failures to the failure view.
            if (response.getException() instanceof NetworkError) {
                noNetWork();
            } else {
                mHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onFinish(int what) {

        }
    };

    /**
     * 设置新闻数据
     */
    private void setNewsData() {
        // Always asks for the page in startPage. Paging and refresh change that
        // value before calling here.
        Request<String> stringRequest = NoHttp.createStringRequest(ApiUrls.baseUrl + ApiUrls.apiPath + ApiUrls.channelPath, RequestMethod.GET);
        // The channel id and page size are fixed constants, so only pageIndex changes from one
        // request to the next.
        stringRequest.add("classid", AppConstants.channelType7);
        stringRequest.add("pageIndex", startPage);
        stringRequest.add("pageSize", AppConstants.pageSize);
        // The cancel sign and the request id both use 2, which is the id the listener's switch
        // matches.
        stringRequest.setCancelSign(2);
        RequestManager.getInstance().addRequest(2, stringRequest, httpListener);
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_photo_layout;
    }

    @Override
    protected void initData() {
        mData = new ArrayList<>();
        mListAll = new ArrayList<>();
        setNewsData();
    }

    @Override
    protected void initViews() {
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Two vertical columns; GAP_HANDLING_NONE stops the layout manager from moving items
        // between columns to close gaps.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecycleView.setLayoutManager(manager);


        mRecycleView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                int top = 0;
                //第一行的两个item顶部留出间距
                if (position == 0) {
                    top = DensityUtils.dpToPx(10.0F);
                    decoration.top = top;
                } else if (position == 1) {
                    top = DensityUtils.dpToPx(10.0F);
                    decoration.top = top;
                }
                Log.i("TAG", "最后" + mAdapter.getItemCount() + "sss" + mAdapter.getHeaderViewsCount() + position);
                if (position % 2 == 0) {
                    //偶数项

                }
                // The offset area is painted white for every item.
                decoration.decorationColor = Color.WHITE;
                return decoration;

            }
        });


        mAdapter = new VPhotoGraphyAdapter();
        // Gives the adapter the shared list, so later appends to mListAll reach the grid through
        // notifies.
        mAdapter.setNewData(mListAll);
        mRecycleView.setAdapter(mAdapter);


        mSwipeRefresh.setOnRefreshListener(this);
        // Load-more fires when the grid is scrolled to its end; taps on items go to onItemClick.
        mAdapter.setOnLoadMoreListener(this, mRecycleView);
        mAdapter.setOnItemClickListener(this);


    }

    @OnClick(R.id.net_error)
    public void onClick() {
        // Retries the page currently held in startPage.
        setNewsData();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Passes the tapped item's url, title, moviesay and picture to WebViewActivity under fixed
        // extra keys, with request code 10.
        List<NewsContent> data = adapter.getData();
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("mUrl", data.get(position).getTitleurl());
        intent.putExtra("mTitle", data.get(position).getTitle());
        intent.putExtra("mMovieSay", data.get(position).getMoviesay());
        intent.putExtra("mTitlePic", data.get(position).getTitlepic());
        startActivityForResult(intent, 10);

    }

    @Override
    public void onLoadMoreRequested() {
        // A full last page leaves no remainder. With defaultPageSize 10, a last page of 10 items
        // gives 0 and the next page is requested, while a page of 7 gives 7 and loading ends.
        // startPage must also be below pageTotal: at startPage 3 with pageTotal "3", loading ends.
        int size = mData.size() % AppConstants.defaultPageSize;
        if (startPage < Integer.parseInt(pageTotal) && size == 0) {
            startPage++;
            setNewsData();
            // Swipe is disabled during a load-more so a refresh cannot start while the page is
            // pending; the handler re-enables it.
            mSwipeRefresh.setEnabled(false);
        } else {
            mAdapter.loadMoreEnd();
            mSwipeRefresh.setEnabled(true);
        }
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 with isRefresh set makes the reply replace mListAll rather than
        // extend it.
        startPage = 1;
        isRefresh = true;
        setNewsData();
    }

}
