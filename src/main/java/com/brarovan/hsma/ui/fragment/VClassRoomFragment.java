/*
 * Shows a paged list of entries fetched by GET request, parsed from JSON into NewsContent items
 * and laid out in a two-column grid whose adapter position 0 is a header view. setNewsData asks
 * for page startPage, and httpListener parses the reply. It puts that page in mData, appends it to
 * mListAll and posts message 1 or 0 to mHandler. The handler updates the adapter, the swipe and
 * load-more states, and switches between the list and the error frame. onRefresh and
 * onLoadMoreRequested steer the next request through startPage and isRefresh, which the listener
 * and handler read afterwards.
 */
package com.brarovan.hsma.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.blankj.utilcode.util.ToastUtils;
import com.brarovan.hsma.R;
import com.brarovan.hsma.http.RequestManager;
import com.brarovan.hsma.http.api.ApiUrls;
import com.brarovan.hsma.adapter.VClassRoomAdapter;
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

/**
 * Two-column grid of classroom entries under a fixed header, with swipe-to-refresh, paging through
 * load-more and a tap-to-retry error view. Pages are requested with its own startPage, which
 * this class both reads and changes.
 */
public class VClassRoomFragment extends BaseMvcFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * These view fields are filled by VClassRoomFragment_ViewBinding from the layout ids and set
     * back to null by its unbind.
     */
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
    @BindView(R.id.loading_notice)
    TextView loading_notice;
    @BindView(R.id.loading_agains)
    TextView loading_agains;
    @BindView(R.id.frame)
    AutoRelativeLayout frame;
    private VClassRoomAdapter mAdapter;
    /**
     * Holds only the items parsed from the latest successful reply; its size drives the load-more
     * check.
     */
    private List<NewsContent> mData;
    /**
     * Accumulates every page shown so far. It is emptied only when a refresh's page arrives.
     */
    private List<NewsContent> mListAll;
    private boolean isRefresh = false;
    // The page this tab asks for next; each tab pages on its own.
    private int startPage = 1;
    /**
     * Raw page count from the last reply, parsed to an int in onLoadMoreRequested; the reply
     * fields are read before the result code is checked.
     */
    private String pageTotal;
    private String pageIndex;
    private String pageSize;

    private BGABanner mBanner;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_news_layout;
    }

    @Override
    protected void initData() {
        mData = new ArrayList<>();
        mListAll = new ArrayList<>();
        // First request goes out with startPage 1 and isRefresh false, so its page is appended to
        // the empty mListAll.
        setNewsData();
    }

    @Override
    protected void initViews() {

        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecycleView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();

                // Position 0 is the header and gets no offset. For the rest, odd positions get 8dp
                // left and 4dp right, and even positions the mirror image. So position 1, the
                // first item after the header, has the wider left margin, and every item gets 10dp
                // on top.
                if (position >0){
                    if ( position % 2 == 0) {//第二个
                        decoration.right = DensityUtils.dpToPx(8.0F);
                        decoration.left = DensityUtils.dpToPx(4.0F);
                    } else if (position % 2 != 0) {//第一个
                        decoration.left = DensityUtils.dpToPx(8.0F);
                        decoration.right = DensityUtils.dpToPx(4.0F);
                    }
                    decoration.top = DensityUtils.dpToPx(10.0F);
                    // mAdapter is read here only at layout time, after it has been assigned below.
                    Log.i("TAG","最后"+ mAdapter.getItemCount()+"sss"+mAdapter.getHeaderViewsCount()+position);
                    decoration.decorationColor = Color.WHITE;
                }else {
                    return null;//是header
                }

                return decoration;
            }
        });
        mRecycleView.setHasFixedSize(true);
        mAdapter = new VClassRoomAdapter();
        // mListAll is handed in before any reply arrives; later, handler case 1 re-sets it after a
        // refresh and otherwise only notifies the adapter.
        mAdapter.setNewData(mListAll);
        mRecycleView.setAdapter(mAdapter);

        mAdapter.addHeaderView(getHeaderView());

        mSwipeRefresh.setOnRefreshListener(this);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, mRecycleView);
        mAdapter.setOnItemClickListener(this);

    }


  @OnClick(R.id.net_error)
    public void onClick(){
     // Retries with the current startPage and leaves isRefresh as it was.
     setNewsData();
  }

    /**
     * 添加列表头部视图
     */
    private View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.classroom_head_view, (ViewGroup) mRecycleView.getParent(), false);
    }

    /**
     * http的监听 即请求结果
     */
    private OnResponseListener<String> httpListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // This message is used only on the failure paths; success sends a separate empty
            // message 1.
            Message msg = mHandler.obtainMessage();
            Bundle data = new Bundle();
            // Only HTTP 200 is handled. Any other code shows the failure view.
            if (response.responseCode() == 200) {
                String result = response.get();

                // setNewsData always sends request id 0, the only case handled.
                switch (what) {
                    case 0://  新闻资讯列表
                        if (mData != null) {
                            // Cleared so that mData holds only this reply's page.
                            mData.clear();
                        }
                        if (mListAll != null) {
                            // A response to anything but a refresh is appended, including the first
                            // load and the retry of a failed next page from the error view.
                            if (isRefresh) {
                                mListAll.clear();
                                // The adapter learns of the emptied list at once; the refreshed
                                // page is applied later in handler case 1.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        Log.i("TAG", "新闻主页" + result);
                        try {
                            JSONObject js = new JSONObject(result.trim());
                            String infocode = js.optString("code");
                            pageIndex = js.optString("pageIndex");
                            pageSize = js.optString("pageSize");
                            pageTotal = js.optString("pageTotal");
                            // Any code other than "1" sends message 0 with no description, so the
                            // failure view shows without a toast.
                            if (infocode.equals("1")) {
                                // getJSONArray throws JSONException when "result" is absent or not
                                // an array; the catch below turns that into a no-data toast plus
                                // the failure view.
                                JSONArray jsonArray = js.getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject js1 = (JSONObject) jsonArray.opt(i);
                                    String titlepic = js1.optString("titlepic");// 图片
                                    String title = js1.optString("title");//标题
                                    String titleurl = js1.optString("titleurl");//标题链接
                                    String moviesay = js1.optString("moviesay");//描述
                                    NewsContent newsContent = new NewsContent();
                                    newsContent.setTitle(title);
                                    newsContent.setTitlepic(titlepic);
                                    newsContent.setTitleurl(titleurl);
                                    newsContent.setMoviesay(moviesay);
                                    // Every item starts unread.
                                    newsContent.setIsread(false);
                                    mData.add(newsContent);
                                }
                                mListAll.addAll(mData);
                                // Message 1 is sent only after the page is already in mListAll.
                                mHandler.sendEmptyMessage(1);
                            } else {
                                msg.setData(data);
                                msg.what = 0;
                                msg.sendToTarget();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            data.putString("desc", "没有数据！");
                            msg.setData(data);
                            msg.what = 0;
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
            // A NetworkError switches to the no-network view, other failures to the failure view.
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


    @Override
    public void onRefresh() {
        // isRefresh is reset only by handler case 1, so after a failed refresh the next successful
        // reply still clears mListAll first.
        startPage = 1;
        isRefresh = true;
        setNewsData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's data list, the one given to setNewData.
        List<NewsContent> data = adapter.getData();

        // The item's link, title, description and picture go to WebViewActivity as extras, with
        // request code 10.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("mUrl", data.get(position).getTitleurl());
        intent.putExtra("mTitle", data.get(position).getTitle());
        intent.putExtra("mMovieSay", data.get(position).getMoviesay());
        intent.putExtra("mTitlePic", data.get(position).getTitlepic());
        startActivityForResult(intent, 10);
    }


    @Override
    public void onLoadMoreRequested() {  //RecyclerView上拉加载

        // Another page is asked for only when pages remain and the last page was full. With a
        // default page size of 10, a last page of 10 items gives size 0 and continues, while 7
        // items gives 7 and ends. With startPage 3 and pageTotal "3", it ends too.
        int size = mData.size() % AppConstants.defaultPageSize;
        if (startPage < Integer.parseInt(pageTotal) && size == 0) {
            startPage++;
            setNewsData();
            // Pull-to-refresh is disabled while the next page loads; handler cases 0 and 1 enable
            // it again.
            mSwipeRefresh.setEnabled(false);
        } else {
            // Marks the list finished; after a later refresh, handler case 1 calls
            // setEnableLoadMore(true).
            mAdapter.loadMoreEnd();
            mSwipeRefresh.setEnabled(true);
        }
    }


    /**
     * 请求网络获取新闻信息
     */
    private void setNewsData() {
        Request<String> stringRequest = NoHttp.createStringRequest(ApiUrls.baseUrl + ApiUrls.apiPath + ApiUrls.channelPath, RequestMethod.GET);
        stringRequest.add("classid", AppConstants.channelType4);
        // The page number sent is startPage, which onRefresh and onLoadMoreRequested set before
        // calling here.
        stringRequest.add("pageIndex", startPage);
        stringRequest.add("pageSize", AppConstants.pageSize);
        // Queued under id 0, which onSucceed switches on, with results delivered to httpListener.
        RequestManager.getInstance().addRequest(0, stringRequest, httpListener);
    }

    //http请求成功后的Handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bu = msg.getData();
            // desc is present only after a JSON parse error; sendEmptyMessage leaves an empty
            // Bundle, so desc is null there.
            String desc = bu.getString("desc");
            switch (msg.what) {
                case 0: //http请求失败 hanler逻辑
                    mSwipeRefresh.setRefreshing(false);
                    mSwipeRefresh.setEnabled(true);
                    // Ends the load-more spinner so that scrolling to the end can request again.
                    mAdapter.loadMoreComplete();
                    if (desc != null && !desc.equals("")) {
                        ToastUtils.showShort(desc);
                    }
                    loadingFailed();
                    break;
                case 1: //http访问成功，数据加载完毕
                    // An empty page ends a refresh or a load-more as a full one does.
                    if (mData != null) {
                        if (isRefresh) {
                            isRefresh = false;
                            // After a refresh, the list is re-set and load-more is turned back on,
                            // in case an earlier loadMoreEnd had stopped it.
                            mAdapter.setNewData(mListAll);
                            mAdapter.setEnableLoadMore(true);
                            mSwipeRefresh.setRefreshing(false);
                        } else {
                            mAdapter.notifyDataSetChanged();
                            mSwipeRefresh.setEnabled(true);
                            mAdapter.loadMoreComplete();
                        }
                        // Hides the loading and error frame and shows the list again, whether it
                        // was the first load or a retry.
                        loadComplete();
                    }
                    break;
            }
        }
    };


    /**
     * 加載完成以後
     */
    private void loadComplete() {
        frame.setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * 加載失敗的
     */
    private void loadingFailed() {
        // The error frame takes the list's place, and the failure texts invite a tap, which
        // reaches onClick.
        frame.setVisibility(View.VISIBLE);
        net_error.setVisibility(View.VISIBLE);
        mSwipeRefresh.setVisibility(View.GONE);
        news_loading.setVisibility(View.GONE);
        loading_notice.setText("加载失败");
        loading_agains.setText("加载失败，轻触页面刷新");
    }


    private void noNetWork(){
        // Shows the same error frame but leaves its texts as the layout or an earlier failure set
        // them.
        frame.setVisibility(View.VISIBLE);
        net_error.setVisibility(View.VISIBLE);
        mSwipeRefresh.setVisibility(View.GONE);
        news_loading.setVisibility(View.GONE);
    }


}
