/*
 * Shows a pull-to-refresh, paged list of items for one channel, fetched as JSON over HTTP, and
 * opens a tapped item in WebViewActivity. initData creates the two lists and sends the request for
 * startPage. initViews gives the adapter mListAll, the same list that httpListener appends each
 * parsed page to. The listener posts 1 (success) or 0 (failure) to mHandler, which updates the
 * adapter, the swipe state and the loading/error overlay. A refresh resets startPage to 1 and sets
 * isRefresh, so its reply replaces the list instead of extending it.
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
import com.brarovan.hsma.adapter.ActivityAdapter;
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
 * Paged list for classid AppConstants.channelType8. The page number is its own
 * startPage.
 */
public class ActivityFragment extends BaseMvcFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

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
     * Holds only the items of the latest page parsed: it is cleared on every HTTP 200 reply, and
     * onLoadMoreRequested uses its size to judge whether that page was full.
     */
    private List<NewsContent> mList;
    /**
     * Accumulates every page shown; the adapter holds this list itself, so adding to it and
     * notifying the adapter makes the new rows appear.
     */
    private List<NewsContent> mListAll;
    private ActivityAdapter mAdapter;
    /**
     * Set from each parsed reply; pageTotal is parsed as an int in onLoadMoreRequested, so a reply
     * must have set it before load-more runs.
     */
    private String pageIndex, pageSize, pageTotal;
    /**
     * True from onRefresh until a successful page reaches the handler; it makes onSucceed clear
     * mListAll and the handler reset the adapter. A failure reply leaves it set, so the next page
     * that arrives is also treated as a refresh.
     */
    private boolean isRefresh = false;
    // The page this tab asks for next; each tab pages on its own.
    private int startPage = 1;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_film_alliance_layout;
    }

    @Override
    protected void initData() {
        mList = new ArrayList<>();
        mListAll = new ArrayList<>();
        setActivityData();
    }

    @Override
    protected void initViews() {
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ActivityAdapter();
        // The adapter receives mListAll itself rather than a copy of its items, so later addAll
        // calls on this list plus a notify show the new rows.
        mAdapter.setNewData(mListAll);
        mRecycleView.setAdapter(mAdapter);
        mSwipeRefresh.setOnRefreshListener(this);
        // Registers this fragment with the adapter for load-more on this RecyclerView; the adapter
        // calls onLoadMoreRequested when more rows are wanted.
        mAdapter.setOnLoadMoreListener(this, mRecycleView);
        mAdapter.setOnItemClickListener(this);
    }

    /**监听失败的跳转->点击重新加载*/
    @OnClick(R.id.net_error)
    public void onClick() {
        // Runs initData from page one, so both lists are replaced with new empty ones before the
        // request is sent; the adapter is handed the new mListAll that the response fills.
        startPage = 1;
        initData();
        mAdapter.setNewData(mListAll);
    }

    //点击跳转到webview加载详细新闻
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter's data is mListAll, so position indexes the same list that the handler
        // fills.
        List<NewsContent> newsContentList = adapter.getData();
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("mUrl", (newsContentList.get(position)).getTitleurl());
        intent.putExtra("mTitle", (newsContentList.get(position)).getTitle());
        intent.putExtra("mMovieSay", (newsContentList.get(position)).getMoviesay());
        intent.putExtra("mTitlePic", (newsContentList.get(position)).getTitlepic());
        startActivityForResult(intent, 10);
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: if defaultPageSize were 10, the last page had 10 items, startPage were 2 and
        // pageTotal "5", the remainder is 0 and page 3 is requested; a last page of 7 items gives
        // 7 and ends paging.
        int remainder = mList.size() % AppConstants.defaultPageSize;
        if ((startPage < Integer.parseInt(pageTotal)) && remainder == 0) {
            //当剩余条数为零 且 当前页小于总的页数 正常加载数据并且当前页数+1
            startPage++;
            setActivityData();
            // Pull-to-refresh is switched off while the next page loads; both handler cases switch
            // it back on.
            mSwipeRefresh.setEnabled(false);
        } else {
            mAdapter.loadMoreEnd();//没有更多数据了
            mSwipeRefresh.setEnabled(true);
        }
    }

    @Override
    public void onRefresh() {
        //设置当前页 = 1;
        startPage = 1;
        // The flag makes onSucceed clear mListAll before the page-1 items are appended.
        isRefresh = true;
        setActivityData();
    }

    private void loadComplete() {
        //数据加载完成
        frame.setVisibility(View.GONE);
        // Hides the loading/error overlay and shows the list again.
        mSwipeRefresh.setVisibility(View.VISIBLE);
    }

    private void setActivityData() {
        // Builds a GET request to the channel endpoint with classid, pageIndex set to startPage,
        // and pageSize; the reply goes to httpListener.
        Request<String> mRequest = NoHttp.createStringRequest(ApiUrls.baseUrl
                + ApiUrls.apiPath + ApiUrls.channelPath, RequestMethod.GET);
        mRequest.add("classid", AppConstants.channelType8);
        mRequest.add("pageIndex", startPage);
        mRequest.add("pageSize", AppConstants.pageSize);
        // The 0 is the what id handed back to each listener callback; the callbacks here do not
        // read it.
        RequestManager.getInstance().addRequest(0, mRequest, httpListener);
    }

    private OnResponseListener<String> httpListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        // Only HTTP 200 is handled; any other code shows the failure view.
        @Override
        public void onSucceed(int what, Response<String> response) {
            // This message is sent only on the failure paths inside the 200 branch; its Bundle
            // stays empty, and the handler reads only what.
            Message msg = mHandler.obtainMessage();
            Bundle data = new Bundle();
            int responseCode = response.responseCode();
            if (responseCode == 200) {
                String result = response.get();
                Log.i("TAG", "影联" + result);
                if (mList != null) {
                    // Emptied before parsing, so after this reply it holds just this page.
                    mList.clear();
                }
                // mListAll is cleared only when a refresh's page arrives; otherwise the page
                // is appended to what is shown.
                if (mListAll != null && isRefresh) {
                    mListAll.clear();
                    mAdapter.notifyDataSetChanged();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result.trim());
                    // Only code "1" leads to parsing; any other value, including the empty string
                    // optString returns for a missing key, shows the failure view.
                    String code = jsonObject.optString("code");
                    pageIndex = jsonObject.optString("pageIndex");
                    pageSize = jsonObject.optString("pageSize");
                    pageTotal = jsonObject.optString("pageTotal");
                    if (code.equals("1")) {
                        // getJSONArray throws JSONException when "result" is missing or is not an
                        // array, which reaches the catch below and posts 0.
                        JSONArray newsArray = jsonObject.getJSONArray("result");
                        for (int i = 0; i < newsArray.length(); i++) {
                            // Each element is cast to JSONObject; optString gives an empty string
                            // for any missing field.
                            JSONObject newsEntity = (JSONObject) newsArray.opt(i);
                            String titlepic = newsEntity.optString("titlepic");
                            String title = newsEntity.optString("title");
                            String titleurl = newsEntity.optString("titleurl");
                            String moviesay = newsEntity.optString("moviesay");
                            NewsContent newsContent = new NewsContent();
                            newsContent.setTitle(title);
                            newsContent.setTitlepic(titlepic);
                            newsContent.setTitleurl(titleurl);
                            newsContent.setMoviesay(moviesay);
                            mList.add(newsContent);
                        }
                        // Appends this page after the earlier ones; after a refresh, mListAll was
                        // just cleared, so it holds only page 1.
                        mListAll.addAll(mList);
                        mHandler.sendEmptyMessage(1);
                        Log.i("TAG", "影联1" + mList.toString());
                    } else {
                        msg.setData(data);
                        msg.what = 0;
                        msg.sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body ends like a non-"1" code: message 0 and the failure view.
                    msg.setData(data);
                    msg.what = 0;
                    msg.sendToTarget();
                }
            } else {
                // Non-200 codes post message 0.
                mHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A NetworkError switches to the error view, other failures to the failure view.
            if (response.getException() instanceof NetworkError) {
                //无网络情况下加载失败
                noNetWork();
            } else {
                // Posts 0, so any refresh spinner or load-more footer is ended before the failure
                // view shows.
                mHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onFinish(int what) {
        }
    };


    /**
     * Covers the list with the error frame and sets its two labels to the load-failed texts;
     * tapping net_error then calls onClick.
     */
    private void loadingFailed() {
        frame.setVisibility(View.VISIBLE);
        net_error.setVisibility(View.VISIBLE);
        mSwipeRefresh.setVisibility(View.GONE);
        news_loading.setVisibility(View.GONE);
        loading_notice.setText("加载失败");
        loading_agains.setText("加载失败，轻触页面刷新");
    }

    /**
     * Shows the same error frame but sets no text, so the labels keep the layout's text or the
     * last failure's text; unlike message 0, it does not stop a running refresh or load-more.
     */
    private void noNetWork() {
        frame.setVisibility(View.VISIBLE);
        net_error.setVisibility(View.VISIBLE);
        mSwipeRefresh.setVisibility(View.GONE);
        news_loading.setVisibility(View.GONE);
    }

    /**
     * A Handler built without a Looper uses the Looper of the thread that constructs this
     * fragment, and handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // An empty result ends a refresh or a load-more as a full one does.
                    if (mListAll != null) {
                        if (isRefresh) {
                            // Cleared before the adapter is reset, so the next reply appends
                            // instead of replacing.
                            isRefresh = false;
                            // Gives the adapter mListAll again, which resets the adapter's state,
                            // and re-enables load-more for the new first page.
                            mAdapter.setNewData(mListAll);
                            mAdapter.setEnableLoadMore(true);
                            mSwipeRefresh.setRefreshing(false);
                        } else {
                            // A load-more page: the rows were already appended to mListAll, so a
                            // notify shows them, and loadMoreComplete lets the adapter request
                            // another page.
                            mAdapter.notifyDataSetChanged();
                            mSwipeRefresh.setEnabled(true);
                            mAdapter.loadMoreComplete();
                        }
                        loadComplete();
                    }
                    break;
                case 0:
                    // Stops whichever operation was running, refresh or load-more, and re-enables
                    // pull-to-refresh before showing the failure overlay.
                    mSwipeRefresh.setRefreshing(false);
                    mSwipeRefresh.setEnabled(true);
                    mAdapter.loadMoreComplete();
                    loadingFailed();
                    break;
                default:
                    break;
            }
        }
    };


}
