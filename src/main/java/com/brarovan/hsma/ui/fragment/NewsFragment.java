/*
 * Shows a news list under a slide banner and fills both from two GET requests whose JSON answers
 * one listener parses by request code: 1 for slides, 2 for a news page. Each news page is parsed
 * into mData and appended to mListAll, the list the adapter shows. Pull-to-refresh and the
 * error-view retry set startPage to 1 and isRefresh, so the next news page replaces what was
 * shown; load-more asks for startPage+1 and appends. Failures go through mHandler to a failure
 * view, or straight to a no-network view, and a successfully parsed answer hides the loading
 * frame.
 */
package com.brarovan.hsma.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brarovan.hsma.adapter.NewsAdapter;
import com.brarovan.hsma.app.AppConstants;
import com.brarovan.hsma.http.RequestManager;
import com.brarovan.hsma.http.api.ApiUrls;
import com.brarovan.hsma.bean.NewsContent;
import com.brarovan.hsma.bean.NewsSlidBean;
import com.brarovan.hsma.ui.base.BaseMvcFragment;
import com.brarovan.hsma.utils.GlideUtils;
import com.brarovan.hsma.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻视图模块
 */

public class NewsFragment extends BaseMvcFragment implements SwipeRefreshLayout.OnRefreshListener,
        BGABanner.Adapter<ImageView, String>, BGABanner.Delegate<ImageView, String>,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.rv_android)
    RecyclerView mRecycleView;
    @BindView(R.id.srl_android)
    SwipeRefreshLayout mSwipeRefresh;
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
     * Banner inside the list header; it is set by getHeaderView, which initViews calls.
     */
    private BGABanner mBanner;
    /**
     * Items of the latest news page only; every successful answer clears it, and
     * onLoadMoreRequested reads its size to judge whether a full page came back.
     */
    private List<NewsContent> mData;
    /**
     * Every news item loaded so far across pages; the adapter is handed this list itself, so
     * appends show after a notify.
     */
    private List<NewsContent> mListAll;
    /**
     * Slide entries in banner order; a banner tap reads the entry at the tapped position, so this
     * list must stay in step with mSlid_img and mSlid_text.
     */
    private List<NewsSlidBean> mSlidListData;
    private List<String> mSlid_text;
    private List<String> mSlid_img;
    /**
     * Paging values copied as strings from the last news answer; only pageTotal is read, when
     * load-more is asked for.
     */
    private String pageSize,pageIndex,pageTotal;
    private NewsAdapter mAdapter;

    /**
     * Tells the news branch of the listener to clear the list and reset the adapter instead of
     * appending; it goes back to false once that page is shown.
     */
    private boolean isRefresh = false;
    // The page this tab asks for next; each tab pages on its own.
    private int startPage = 1;

    /**
     * 头布局
     */
    private View getHeaderView() {
        // Inflating against the list's parent with attachToRoot false gives the header proper
        // layout params without adding it there; the adapter adds it.
        View view = LayoutInflater.from(getContext()).
                inflate(R.layout.news_head_view, (ViewGroup) mRecycleView.getParent(), false);
        mBanner=view.findViewById(R.id.banner);
        // The fragment fills each slide in fillBannerItem and handles taps in onBannerItemClick.
        mBanner.setAdapter(this);
        mBanner.setDelegate(this);
        return view;
    }

    /**
     * Swaps the loading or error frame for the refreshable list.
     */
    private void loadComplete(){
        frame.setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.VISIBLE);
    }
    private Handler mHandler =new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // what 0 is the only message sent, meaning a failed request, a status other than 200, a
            // non-"1" code or unparsable JSON. It also ends a load-more that was waiting.
            switch (msg.what){
                case 0:
                    // Stopping the spinner and re-enabling the swipe undo what a refresh or a
                    // load-more had set up.
                    mSwipeRefresh.setRefreshing(false);
                    mSwipeRefresh.setEnabled(true);
                    mAdapter.loadMoreComplete();
                    loadingFailed();
                    break;
            }
        }
    };
    /**
     * Shows the error frame with failure texts; net_error is also the view whose tap retries
     * through onClick.
     */
    private void loadingFailed(){
        frame.setVisibility(View.VISIBLE);
        net_error.setVisibility(View.VISIBLE);
        mSwipeRefresh.setVisibility(View.GONE);
        news_loading.setVisibility(View.GONE);
        loading_notice.setText("加载失败");
        loading_agains.setText("加载失败，轻触页面刷新");
    }

    /**
     * Same views as loadingFailed, but the texts are left as they are.
     */
    private void noNetWork(){
        frame.setVisibility(View.VISIBLE);
        net_error.setVisibility(View.VISIBLE);
        mSwipeRefresh.setVisibility(View.GONE);
        news_loading.setVisibility(View.GONE);
    }
    private OnResponseListener<String> httpListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The message is bound to mHandler, so sendToTarget below runs the failure path in
            // handleMessage; the bundle stays empty and carries nothing.
            Message msg = mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            if (response.responseCode() == 200) {
                    String body = response.get();
                    // Cleared on every successful answer, slides included, so it only ever holds
                    // the page parsed next.
                    if (mData != null) {
                        mData.clear();
                    }
                    // Accumulated news are dropped when a refresh's news page arrives (the banner's
                    // answer may come first), banner data while a pull-to-refresh is running, so
                    // load-more pages keep appending.
                    if (mListAll != null && isRefresh && what == 2) {
                        mListAll.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mSlid_img != null && mSlid_text != null && mSlidListData != null && mSwipeRefresh.isRefreshing()) {
                        mSlid_img.clear();
                        mSlid_text.clear();
                        mSlidListData.clear();
                    }
                    if (what == 1) {
                        Log.i("TAG", "幻灯主页" + body);
                        try {
                            JSONObject obj = new JSONObject(body.trim());
                            String respCode = obj.optString("code");
                            // Only code "1" counts as success; any other value, or a missing code,
                            // which optString returns as an empty string, takes the failure path.
                            if (respCode.equals("1")) {
                                JSONArray array = obj.getJSONArray("result");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.opt(i);
                                    String titlepic = object.optString("titlepic");
                                    String title = object.optString("title");
                                    String titleurl = object.optString("titleurl");
                                    String moviesay = object.optString("moviesay");
                                    NewsSlidBean content = new NewsSlidBean();
                                    content.setSlidepic(titlepic);
                                    content.setTitle(title);
                                    content.setTitleurl(titleurl);
                                    content.setMoviesay(moviesay);
                                    mSlidListData.add(content);
                                    mSlid_img.add(titlepic);
                                    mSlid_text.add(title);
                                }
                                // Stops the spinner as soon as slides arrive, whether or not the
                                // news page has come yet.
                                mSwipeRefresh.setRefreshing(false);
                                Log.i("TAG","handler幻灯"+mSlid_img.toString());
                                // Text and images are passed as parallel lists; index i of each
                                // comes from the same result entry. The banner gets copies, since a
                                // refresh clears these lists before the new slides arrive.
                                if (mSlid_img!=null && mSlid_text!=null){
                                    mBanner.setData(new ArrayList<>(mSlid_img), new ArrayList<>(mSlid_text));
                                }
                                loadComplete();
                            }else{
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
                    } else if (what == 2) {
                        Log.i("TAG", "新闻主页" + body);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(body.trim());
                            String respCode = obj.optString("code");
                            // Paging fields are stored before the code is checked, so a failing
                            // answer still overwrites pageTotal.
                            pageIndex=obj.optString("pageIndex");
                            pageSize=obj.optString("pageSize");
                            pageTotal=obj.optString("pageTotal");
                            if (respCode.equals("1")) {
                                JSONArray array = obj.getJSONArray("result");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.opt(i);
                                    String titlepic = object.optString("titlepic");
                                    String title = object.optString("title");
                                    String titleurl = object.optString("titleurl");
                                    String moviesay = object.optString("moviesay");
                                    NewsContent content = new NewsContent();
                                    content.setTitle(title);
                                    content.setTitlepic(titlepic);
                                    content.setTitleurl(titleurl);
                                    content.setMoviesay(moviesay);
                                    content.setIsread(false);
                                    mData.add(content);
                                }
                                // Appends the page to the running list; on a refresh that list was
                                // emptied when this answer began.
                                mListAll.addAll(mData);
                                // An empty page ends a refresh or a load-more as a full one does.
                                if (mData != null) {
                                    if (isRefresh) {
                                        isRefresh = false;
                                        // Handing the adapter mListAll again and re-enabling
                                        // load-more undoes a loadMoreEnd left from an earlier last
                                        // page.
                                        mAdapter.setNewData(mListAll);
                                        mAdapter.setEnableLoadMore(true);
                                        mSwipeRefresh.setRefreshing(false);
                                    } else {
                                        // Load-more path: show the appended items, give back the
                                        // swipe that onLoadMoreRequested turned off, and let the
                                        // adapter ask again.
                                        mAdapter.notifyDataSetChanged();
                                        mSwipeRefresh.setEnabled(true);
                                        mAdapter.loadMoreComplete();
                                    }
                                    loadComplete();
                                }
                            }else{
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

                    }
                } else {
                    mHandler.sendEmptyMessage(0);
                }

        }

        @Override
        public void onFailed(int what,Response<String> response) {
            // A network error shows the no-network view, any other failure the failure view.
            if(response.getException() instanceof NetworkError){
                noNetWork();
            } else {
                mHandler.sendEmptyMessage(0);
            }

        }

        @Override
        public void onFinish(int what) {

        }
    };

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_news_layout;
    }

    @Override
    protected void initData() {
        // The lists exist before any request goes out, since the listener adds to them.
        mData = new ArrayList<>();
        mListAll = new ArrayList<>();
        mSlidListData = new ArrayList<>();
        mSlid_text = new ArrayList<>();
        mSlid_img = new ArrayList<>();
        // Both requests start together, and their answers may come back in either order.
        setBannerData();
        setNewsData();
    }

    @Override
    protected void initViews() {
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycleView.setHasFixedSize(true);
        mAdapter = new NewsAdapter();
        mAdapter.setNewData(mListAll);
        mRecycleView.setAdapter(mAdapter);
        // The banner header sits above the news items in the same list.
        mAdapter.addHeaderView(getHeaderView());
        mSwipeRefresh.setOnRefreshListener(this);
        // The adapter calls onLoadMoreRequested when the list is scrolled near its end.
        mAdapter.setOnLoadMoreListener(this, mRecycleView);
        mAdapter.setOnItemClickListener(this);
    }
    @Override
    public void onRefresh() {
        // startPage is read when the news request is built, so refresh resets it first.
        startPage = 1;
        isRefresh = true;
        setNewsData();
        setBannerData();
    }

    /**
     * 资源幻灯页联网获取数据
     */
    private void setBannerData() {
        // Tagged 1, both as cancel sign and as the what the listener checks for slides.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.baseUrl + ApiUrls.apiPath + ApiUrls.pushSlidePath, RequestMethod.GET);
        request.setCancelSign(1);
        RequestManager.getInstance().addRequest(1, request, httpListener);
    }

    /**
     * 新闻页面联网获取数据
     */
    private void setNewsData() {
        // Asks one channel for page startPage; tagged 2 for the news branch of the listener.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.baseUrl + ApiUrls.apiPath + ApiUrls.channelPath, RequestMethod.GET);
        request.add("classid", AppConstants.channelType1);
        request.add("pageIndex", startPage);
        request.add("pageSize", AppConstants.pageSize);
        request.setCancelSign(2);
        RequestManager.getInstance().addRequest(2, request, httpListener);
    }

    @Override
    public void onLoadMoreRequested() {
        // More is loaded only when the server reports pages beyond startPage and the last page was
        // full: with a page size of 10, a last page of 10 items leaves remainder 0 and asks for
        // the next page, while 7 items leaves 7 and ends loading.
        int index = mData.size() % AppConstants.defaultPageSize;
        if (startPage < Integer.parseInt(pageTotal) && index == 0) {
            startPage++;
            setNewsData();
            // The swipe stays off while the page loads so a refresh cannot run alongside it; the
            // news branch or the handler turns it back on.
            mSwipeRefresh.setEnabled(false);
        } else {
            mAdapter.loadMoreEnd();
            mSwipeRefresh.setEnabled(true);
        }
    }
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // This local list shadows the field mData; it is the adapter's data, the full list on
        // screen.
        final List<NewsContent> mData = adapter.getData();
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("mUrl",mData.get(position).getTitleurl());
        intent.putExtra("mTitle",mData.get(position).getTitle());
        intent.putExtra("mMovieSay",mData.get(position).getMoviesay());
        intent.putExtra("mTitlePic",mData.get(position).getTitlepic());
        startActivityForResult(intent, 10);
    }

    /**
     * 图片资源轮播图片加载
     */
    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        // An empty picture URL shows the built-in placeholder instead of loading an image.
        if (model.equals("") || model==null){
            itemView.setImageResource(R.mipmap.placeholder_img_main_pager);
        }else{
            GlideUtils.loadImageWithPlaceholder(1,model,itemView);

        }


    }

    /**
     * 轮播图点击事件跳转
     */
    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
        // The position indexes mSlidListData, which is filled in the same order as the images the
        // banner shows.
        WebViewActivity.launch(getContext(),mSlidListData.get(position).getTitleurl(),
                mSlidListData.get(position).getTitle(),
                mSlidListData.get(position).getMoviesay(),
                mSlidListData.get(position).getSlidepic());
    }

    @OnClick(R.id.net_error)
    public void onClick() {
        // A retry loads again from page one, as a pull does, so that what an earlier try got is
        // replaced rather than repeated.
        startPage = 1;
        isRefresh = true;
        // With the spinner on, the slide answer also clears the old slides, since that clearing
        // checks isRefreshing.
        mSwipeRefresh.setEnabled(true);
        mSwipeRefresh.setRefreshing(true);
        setBannerData();
        setNewsData();
    }
}
