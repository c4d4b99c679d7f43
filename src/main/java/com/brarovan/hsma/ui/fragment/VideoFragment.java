/*
 * Shows a paged list of video items fetched over HTTP, with pull-to-refresh, load-more, a failure
 * or no-network panel, and actions to open or share each item. setVideoData sends a GET for the
 * page in startPage. httpListener parses the JSON reply into mList, appends it to mListAll (the
 * list the adapter shows) and posts what 1 or 0 to mHandler. mHandler then updates the adapter,
 * the swipe layout and the overlay frame. onRefresh goes back to page 1 and sets isRefresh so the
 * next success replaces the items, while onLoadMoreRequested advances startPage only while
 * pageTotal and the last page's size allow it.
 */
package com.brarovan.hsma.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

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
import com.brarovan.hsma.adapter.VideoAdapter;
import com.brarovan.hsma.app.AppConstants;
import com.brarovan.hsma.bean.NewsContent;
import com.brarovan.hsma.ui.base.BaseMvcFragment;
import com.brarovan.hsma.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends BaseMvcFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.srl_android)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.rv_android)
    RecyclerView mRecycleView;
    /**
     * Holds only the items parsed from the latest successful response, because it is cleared at
     * the start of each one. Its size is therefore the size of the last page, which
     * onLoadMoreRequested checks.
     */
    private List<NewsContent> mList;
    /**
     * Every item shown. The adapter is handed this list in initViews and again on refresh, and
     * load-more only appends to it and then calls notifyDataSetChanged.
     */
    private List<NewsContent> mListAll;
    private VideoAdapter mAdapter;
    /**
     * True from onRefresh until the handler's success branch. It chooses replace or append in
     * onSucceed, and which adapter calls the handler makes.
     */
    private boolean isRefresh = false;
    // The page this tab asks for next; each tab pages on its own.
    private int startPage = 1;
    @BindView(R.id.frame)
    AutoRelativeLayout frame;
    @BindView(R.id.net_error)
    AutoRelativeLayout net_error;
    @BindView(R.id.news_loading)
    AutoRelativeLayout news_loading;
    @BindView(R.id.error_img)
    ImageView error_img;
    @BindView(R.id.loading_notice)
    TextView loading_notice;
    @BindView(R.id.loading_agains)
    TextView loading_agains;
    /**
     * Strings copied from the reply's top level. Only pageTotal is read later, through
     * Integer.parseInt in onLoadMoreRequested, so it must hold a decimal number by the time
     * load-more fires.
     */
    private String pageIndex;
    private String pageSize;
    private String pageTotal;

    /**
     * Runs on the main thread. what 1 means items were parsed, what 0 means a bad code,
     * unparsable JSON, a status other than 200 or a failed request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                /**
                 * 加载成功
                 */
                case 1:
                    // An empty list ends a refresh or a load-more as a full one does.
                    if (mListAll != null) {

                        // The refresh path swaps in the data with setNewData, reopens load-more
                        // and stops the spinner. The load-more path re-enables the swipe gesture
                        // that onLoadMoreRequested turned off and marks the page finished.
                        if (isRefresh) {
                            isRefresh = false;
                            mAdapter.setNewData(mListAll);
                            mAdapter.setEnableLoadMore(true); //数据改变之后，再打开加载开关
                            mSwipeRefresh.setRefreshing(false);
                        } else {
                            mAdapter.notifyDataSetChanged();
                            mSwipeRefresh.setEnabled(true);
                            mAdapter.loadMoreComplete();
                        }
                        // Both paths hide the overlay and show the list.
                        loadComplete();
                    }
                    break;
                /**
                 * 加载失败
                 */
                case 0:
                    // The failure message doesn't say whether a refresh or a load-more started the
                    // request, so both states are reset.
                    mSwipeRefresh.setRefreshing(false);
                    mSwipeRefresh.setEnabled(true);
                    mAdapter.loadMoreComplete();
                    loadingFailed();
                    break;
            }
        }
    };


    private OnResponseListener<String> httpListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The message and bundle are prepared up front but only sent on the bad-code and
            // JSON-error paths. The bundle carries no data.
            Message msg = mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            // Any other response code shows the failure view.
            if (response.responseCode() == 200) {
                // 服务器响应码。
                String result = response.get();
                Log.i("TAG", "影联" + result);
                if (mList != null) {
                    mList.clear();
                }
                // isRefresh is set only by pull-to-refresh, so a refresh replaces all items
                // while load-more appends to them.
                if (mListAll != null && isRefresh) {
                    mListAll.clear();
                    mAdapter.notifyDataSetChanged();
                }
                try {
                    //最外层JSON
                    JSONObject jsu = new JSONObject(result.trim());
                    // optString gives an empty string for a missing key, which fails the equals
                    // check below and takes the failure path.
                    String code = jsu.optString("code");
                    pageIndex = jsu.optString("pageIndex");
                    pageSize = jsu.optString("pageSize");
                    pageTotal = jsu.optString("pageTotal");
                    if (code.equals("1")) {
                        // getJSONArray throws JSONException when "result" is missing or not an
                        // array, which also lands in the catch.
                        JSONArray jsonArray = jsu.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.opt(i);
                            // Missing fields become empty strings through optString rather than
                            // failing the item.
                            String titlepic = object.optString("titlepic");
                            String title = object.optString("title");
                            String titleurl = object.optString("titleurl");
                            String moviesay = object.optString("moviesay");
                            NewsContent news = new NewsContent();
                            news.setTitle(title);
                            news.setTitlepic(titlepic);
                            news.setTitleurl(titleurl);
                            news.setMoviesay(moviesay);
                            mList.add(news);
                        }
                        // The page is appended only after the whole loop finishes. For example,
                        // with 20 items shown and a 10-item page, load-more gives 30; on refresh
                        // mListAll was emptied above, so it ends with 10.
                        mListAll.addAll(mList);
                        // Adapter and view changes are left to handleMessage rather than done
                        // here.
                        mHandler.sendEmptyMessage(1);
                        Log.i("TAG", "影联1" + mList.toString());
                    } else {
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

            } else {
                mHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Network errors switch to the no-network view, other failures to the failure view.
            if (response.getException() instanceof NetworkError) {//网络不好
                // noNetWork is called directly here, not posted through mHandler, so the spinner
                // and load-more state are left as they are.
                noNetWork();
            } else {
                mHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onFinish(int what) {

        }
    };

    private void loadComplete() {
        frame.setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * The net_error panel shown here is bound to onClick, so a tap on it retries the request. The
     * texts tell the user to tap to reload.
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
     * 此时的没有网络
     */
    private void noNetWork() {
        // Same panel as loadingFailed, but the labels keep whatever text they already hold.
        frame.setVisibility(View.VISIBLE);
        net_error.setVisibility(View.VISIBLE);
        mSwipeRefresh.setVisibility(View.GONE);
        news_loading.setVisibility(View.GONE);
    }


    private void setVideoData() {
        // The page number comes from this tab's startPage, so callers must set or
        // advance it before calling.
        Request<String> homeRequest = NoHttp.createStringRequest(ApiUrls.baseUrl + ApiUrls.apiPath + ApiUrls.homeChannelCPath, RequestMethod.GET);
        // The page number is sent as startPage and the size as AppConstants.pageSize. The fullness
        // check in onLoadMoreRequested uses AppConstants.defaultPageSize instead.
        homeRequest.add("pageIndex", startPage);
        homeRequest.add("pageSize", AppConstants.pageSize);
        // Request id 0 comes back as what in every listener callback, which ignores it.
        RequestManager.getInstance().addRequest(0, homeRequest, httpListener);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_film_alliance_layout;
    }

    @Override
    protected void initData() {
        // onSucceed writes into both lists, so they are created before the first request is sent.
        mList = new ArrayList<>();
        mListAll = new ArrayList<>();
        setVideoData();
    }

    @Override
    protected void initViews() {
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new VideoAdapter();
        // Empty until the first success fills mListAll.
        mAdapter.setNewData(mListAll);
        mRecycleView.setAdapter(mAdapter);
        mSwipeRefresh.setOnRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this, mRecycleView);//设置加载更多的监听器
        // A click on a child view inside a row opens the share sheet with that row's fields.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NewsContent data = (NewsContent) adapter.getItem(position);
                String title = data.getTitle();
                String titleurl = data.getTitleurl();
                String moviesy = data.getMoviesay();
                String titlepic = data.getTitlepic();
                showShare(title,titleurl,moviesy,titlepic);
                return false;
            }
        });
        // A click on the row itself opens WebViewActivity with the same four fields.
        mAdapter.setOnItemClickListener(this);
    }

    @OnClick(R.id.net_error)
    public void onClick() {
        // Retries with startPage and isRefresh unchanged, so the same page is asked for again in
        // the same mode.
        setVideoData();
    }

    @Override
    public void onRefresh() {
        // isRefresh must be set before the request because onSucceed reads it to decide whether to
        // clear mListAll.
        startPage = 1;
        isRefresh = true;
        setVideoData();
    }

    @Override
    public void onLoadMoreRequested() {
        // mList holds only the last page, so a short page means no more data. With defaultPageSize
        // 10, a page of 7 gives 7 and ends paging; with startPage 3 and pageTotal "3", paging also
        // ends.
        int remainder = mList.size() % AppConstants.defaultPageSize;
        if (startPage < Integer.parseInt(pageTotal) && remainder == 0) {
            startPage++;
            setVideoData();
            // Pull-to-refresh is blocked while a load-more request is in flight, and the handler
            // re-enables it.
            mSwipeRefresh.setEnabled(false);
        } else {
            mAdapter.loadMoreEnd();
            mSwipeRefresh.setEnabled(true);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions index into the adapter's data, the same list the row shows.
        List<NewsContent> data = adapter.getData();
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("mUrl", data.get(position).getTitleurl());
        intent.putExtra("mTitle", data.get(position).getTitle());
        intent.putExtra("mMovieSay", data.get(position).getMoviesay());
        intent.putExtra("mTitlePic", data.get(position).getTitlepic());
        startActivityForResult(intent, 10);
    }

    /**
     * Fills a OnekeyShare sheet with the item's title, link, description and image, adds a
     * copy-link entry and shows it.
     */
    private void showShare(final String title, final String titleurl,final String moviesy, final String imageUrl) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title+" - "+getString(R.string.app_name));
        // titleUrl是标题的网络链接
        oks.setTitleUrl(titleurl);
        oks.setText(moviesy);
        // imageUrl是图片的网络路径
        oks.setImageUrl(imageUrl);//网络图片rul
        // Only setUrl is skipped for a null link; the other setters receive titleurl as it is.
        if(titleurl != null){
            oks.setUrl(titleurl);
        }
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(titleurl);

        // The custom entry copies the link to the clipboard and confirms with a long toast.
        oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.mipmap.share_copy_url),
                "复制链接", new View.OnClickListener() {
                    public void onClick(View v) {
                        // The clipboard service returns android.content.ClipboardManager, which
                        // extends the android.text class used here, so the cast holds.
                        ClipboardManager cmb = (ClipboardManager)
                                getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(titleurl);
                        Toast.makeText(getContext(),"复制链接成功",Toast.LENGTH_LONG).show();
                    }
                });

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Only for the Sina Weibo platform, the shared text becomes the title and
                // description separated by a blank line.
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setText(title+"\n\n"+moviesy);
                }
            }
        });
        // 启动分享GUI
        oks.show(getContext());

    }
}
