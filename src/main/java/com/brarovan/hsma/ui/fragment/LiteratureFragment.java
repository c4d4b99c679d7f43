/*
 * Shows a paged list of literature entries from the channel endpoint in a pull-to-refresh list
 * that loads more pages on scroll, and opens a tapped entry in a web view. setNewsData sends a GET
 * for the current startPage. httpListener parses the reply into mData, which holds only that page,
 * and appends it to mListAll, the list the adapter shows. It then posts what=1 to mHandler, or
 * what=0 on an error. mHandler updates the refresh and load-more widgets and switches between the
 * list and the error frame, while isRefresh tells both stages to replace the list rather than
 * extend it.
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
import com.brarovan.hsma.adapter.LiteratureAdapter;
import com.brarovan.hsma.app.AppConstants;
import com.brarovan.hsma.bean.NewsContent;
import com.brarovan.hsma.ui.base.BaseMvcFragment;
import com.brarovan.hsma.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 文献
 */
public class LiteratureFragment extends BaseMvcFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.rv_android)
    RecyclerView mRecycleView;
    @BindView(R.id.srl_android)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.loading_notice)
    TextView loading_notice;
    @BindView(R.id.loading_agains)
    TextView loading_agains;
    @BindView(R.id.news_loading)
    AutoRelativeLayout news_loading;
    @BindView(R.id.net_error)
    AutoRelativeLayout net_error;
    @BindView(R.id.error_img)
    ImageView error_img;
    @BindView(R.id.frame)
    AutoRelativeLayout frame;

    /**
     * mData is cleared on every response and so holds only the latest page; onLoadMoreRequested
     * measures it to decide whether more pages can follow.
     */
    private List<NewsContent> mData;
    /**
     * mListAll accumulates every loaded page and is the list handed to the adapter, so changes to
     * it reach the screen after a notify.
     */
    private List<NewsContent> mListAll;
    private LiteratureAdapter mAdapter;
    /**
     * Raw strings copied from the last response's JSON; pageTotal is parsed as an int by
     * onLoadMoreRequested to bound paging.
     */
    private String pageIndex, pageSize, pageTotal;

    private BGABanner mBanner;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_news_layout;
    }

    @Override
    protected void initData() {
        // Both lists must exist before the first reply arrives, because the listener clears and
        // fills them.
        mData = new ArrayList<>();
        mListAll = new ArrayList<>();
        setNewsData();
    }

    @Override
    protected void initViews() {
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new LiteratureAdapter();
        mAdapter.setNewData(mListAll); // 初始化适配器
        mRecycleView.setAdapter(mAdapter);
        mSwipeRefresh.setOnRefreshListener(this);
        // The adapter calls onLoadMoreRequested when the RecyclerView scrolls near the end of the
        // list.
        mAdapter.setOnLoadMoreListener(this,mRecycleView);
        mAdapter.setOnItemClickListener(this);
    }

    private boolean isRefresh = false;
    // The page this tab asks for next; each tab pages on its own.
    private int startPage = 1;
    /**
     * 1、下拉刷新
     */
    @Override
    public void onRefresh() {
        // Refresh rewinds this tab's own page counter to the first page.
        startPage = 1;
        // isRefresh stays true until the handler's success branch clears it, so after a failed
        // refresh the next successful reply still replaces the list.
        isRefresh = true;
        setNewsData();
    }


    /**
     * 上拉加载
     */
    @Override
    public void onLoadMoreRequested() {
        // ps is zero only when the last page was full. With defaultPageSize 10, a 10-item page
        // gives 0 and, if startPage 1 is below pageTotal "3", page 2 is fetched; a 7-item page
        // gives 7 and ends loading.
        int ps = mData.size() % AppConstants.defaultPageSize;
        if (startPage < Integer.parseInt(pageTotal) && ps == 0){
            startPage += 1;
            setNewsData();
            // Pull-to-refresh is disabled while a page loads; the handler re-enables it on success
            // or failure.
            mSwipeRefresh.setEnabled(false);
        }else {
            mAdapter.loadMoreEnd();
            mSwipeRefresh.setEnabled(true);
        }
    }

    /**
     * 条目点击事件
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter's data is the list it was given, mListAll, so position indexes straight into
        // the loaded items.
        List<NewsContent> content = adapter.getData();
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("mUrl",content.get(position).getTitleurl());
        intent.putExtra("mTitle",content.get(position).getTitle());
        intent.putExtra("mMovieSay",content.get(position).getMoviesay());
        intent.putExtra("mTitlePic",content.get(position).getTitlepic());
        // Request code 10 tags the result that comes back from WebViewActivity.
        startActivityForResult(intent, 10);
    }


    /**
     * The Handler binds to the looper of the thread that creates the fragment; what=0 means
     * failure and what=1 means a parsed page.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Failure resets both the refresh spinner and the load-more footer, since
                    // either could have started the request.
                    mSwipeRefresh.setRefreshing(false);
                    mSwipeRefresh.setEnabled(true);
                    mAdapter.loadMoreComplete();
                    loadingFailed();
                    break;
                case 1:
                    // An empty page ends a refresh or a load-more as a full one does.
                    if (mData!=null){
                        if (isRefresh){
                            isRefresh = false;
                            // Re-attaches mListAll, which the listener already cleared and
                            // refilled, and re-arms load-more after a possible earlier
                            // loadMoreEnd.
                            mAdapter.setNewData(mListAll);
                            mAdapter.setEnableLoadMore(true);
                            mSwipeRefresh.setRefreshing(false);
                        }else{
                            // A load-more reply only appended to mListAll, so a full notify
                            // redraws the list.
                            mAdapter.notifyDataSetChanged();
                            mSwipeRefresh.setEnabled(true);
                            mAdapter.loadMoreComplete();
                        }
                        loadComplete();
                    }
                    break;
            }
        }
    };

    /**
     * The request uses what=2 and cancel sign 2, and the listener only handles what=2.
     */
    private void setNewsData() {
        String url = ApiUrls.baseUrl + ApiUrls.apiPath + ApiUrls.channelPath;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.add("classid", AppConstants.channelType6);
        request.add("pageIndex", startPage);
        request.add("pageSize", AppConstants.pageSize);
        request.setCancelSign(2);
        RequestManager.getInstance().addRequest(2, request, httpListener);
    }

    private OnResponseListener<String> httpListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // msg is sent only on the failure branches, with an empty Bundle; the success branch
            // sends a separate empty message.
            Message msg = mHandler.obtainMessage();
            Bundle data = new Bundle();
            // A non-200 response shows the failure page.
            if (response.responseCode()==200){
                String result = response.get();
                switch (what){
                    case 2:
                        if (mData!=null){
                            mData.clear();
                        }
                        // Accumulated items are dropped only when a refresh's page arrives. The
                        // initial load and load-more append to the list instead.
                        if (mListAll!=null && isRefresh){
                            mListAll.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        Log.i("TAG","新闻主页"+result);
                        try {
                            JSONObject jsonObject = new JSONObject(result.trim());
                            String code= jsonObject.optString("code");//结果标识
                            pageIndex = jsonObject.optString("pageIndex");
                            pageSize = jsonObject.optString("pageSize");
                            pageTotal = jsonObject.optString("pageTotal");
                            // Code "1" marks success. Any other code, or a missing one (optString
                            // returns ""), goes to the failure page.
                            if (code.equals("1")){
                                JSONArray jsonArray1 = jsonObject.getJSONArray("result");
                                for (int i=0; i<jsonArray1.length(); i++){
                                    JSONObject jsonObject1 = (JSONObject) jsonArray1.opt(i);
                                    // Missing fields become empty strings through optString, and
                                    // every item starts unread.
                                    String titlepic = jsonObject1.optString("titlepic");//图片
                                    String title = jsonObject1.optString("title");//标题
                                    String titleurl = jsonObject1.optString("titleurl");//标题路径
                                    String moviesay = jsonObject1.optString("moviesay");//简介
                                    NewsContent bean = new NewsContent();
                                    bean.setTitle(title);
                                    bean.setTitlepic(titlepic);
                                    bean.setTitleurl(titleurl);
                                    bean.setMoviesay(moviesay);
                                    bean.setIsread(false);
                                    mData.add(bean);
                                }
                                // The page is appended only after the whole array has parsed, so a
                                // JSONException partway through adds none of its items to
                                // mListAll.
                                mListAll.addAll(mData);
                                mHandler.sendEmptyMessage(1);
                            }else{
                                msg.setData(data);
                                msg.what = 0;    //请求数据错误调用
                                msg.sendToTarget();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.setData(data);
                            msg.what = 0;   //请求数据错误调用
                            msg.sendToTarget();
                        }

                        break;
                }
            } else {
                mHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            Exception exception = response.getException();
            // A NetworkError switches to the no-network page, other failures to the failure page.
            if (exception instanceof NetworkError) {//网络异常统一走noNetWork()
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
     * 加载完毕
     */
    private void loadComplete(){
        // Hides the loading/error frame and shows the list.
        frame.setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * 加载失败
     */
    private void loadingFailed() {
        // Swaps the list for the error frame with failure text; tapping net_error retries.
        frame.setVisibility(View.VISIBLE);
        net_error.setVisibility(View.VISIBLE);
        mSwipeRefresh.setVisibility(View.GONE);
        news_loading.setVisibility(View.GONE);
        loading_notice.setText("加载失败");
        loading_agains.setText("加载失败，轻触页面刷新");
    }

    /**
     * 无网络时显示错误页
     */
    private void noNetWork() {
        // Same layout as loadingFailed, but the notice views keep whatever text they already hold.
        frame.setVisibility(View.VISIBLE);
        net_error.setVisibility(View.VISIBLE);
        mSwipeRefresh.setVisibility(View.GONE);
        news_loading.setVisibility(View.GONE);
    }

    @OnClick(R.id.net_error)
    public void onClick() {
        // Retries with startPage and isRefresh as they stand, so a failed load-more fetches the
        // same page again and appends it.
        setNewsData();
    }
}
