/*
 * Shows a two-column grid of film items under a sliding banner, filled from JSON fetched over HTTP
 * and paged as the grid is scrolled. initData and the refresh paths queue two GET requests on the
 * shared RequestManager: what 1 fetches slides and what 2 fetches a page of items. httpListener
 * routes each response by that number into the shared slide and item lists. isRefresh and
 * startPage decide whether an item page replaces or extends the grid. Failures go through mHandler
 * as message 0, or straight to noNetWork, and swap the list for an error view whose tap retries.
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
import com.brarovan.hsma.adapter.VFilmAdapter;
import com.brarovan.hsma.app.AppConstants;
import com.brarovan.hsma.bean.NewsContent;
import com.brarovan.hsma.bean.NewsSlidBean;
import com.brarovan.hsma.ui.base.BaseMvcFragment;
import com.brarovan.hsma.utils.DensityUtils;
import com.brarovan.hsma.utils.GlideUtils;
import com.brarovan.hsma.view.UniversalItemDecoration;
import com.brarovan.hsma.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own refresh, banner adapter, banner click, item click and load-more
 * listener, so all of these callbacks share the fields below.
 */
public class VFilmFragment extends BaseMvcFragment implements SwipeRefreshLayout.OnRefreshListener, BGABanner.Adapter<ImageView, String>, BGABanner.Delegate<ImageView, String>, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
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
     * Slides in the order the banner shows them. onBannerItemClick indexes this list by banner
     * position, so it must stay in step with mSlid_img and mSlid_text, which the parser appends to
     * in the same loop.
     */
    private List<NewsSlidBean> mSlidListData;
    private List<String> mSlid_text;
    private List<String> mSlid_img;
    private BGABanner mBanner;
    /**
     * These are strings copied from the last item response; only pageTotal is read, by
     * onLoadMoreRequested.
     */
    private String pageIndex;
    private String pageSize;
    private String pageTotal;
    private VFilmAdapter mAdapter;
    /**
     * Items from the most recent successful response only. It is cleared at the start of every 200
     * response, so its size is the size of the last page.
     */
    private List<NewsContent> mData;
    /**
     * Every item shown in the grid. The adapter is given this list, and each item page is appended
     * to it.
     */
    private List<NewsContent> mListAll;
    /**
     * Set by onRefresh and the error-view tap and cleared when an item page arrives. While it is
     * set, the next item page replaces the grid instead of appending to it.
     */
    private boolean isRefresh=false;
    // The page this tab asks for next; each tab pages on its own.
    private int startPage = 1;
    // 处理加载失败的消息
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // desc is null except after a malformed item page, because the other failures send an
            // empty bundle or an empty message; with no desc, no toast is shown.
            String desc = msg.getData().getString("desc");
            switch (msg.what) {
                case 0:
                    // Stops any pull spinner and re-enables pull, which onLoadMoreRequested
                    // disables while a page loads.
                    mSwipeRefresh.setRefreshing(false);
                    mSwipeRefresh.setEnabled(true);
                    // Ends the pending load-more state in case the failed request was a next-page
                    // request.
                    mAdapter.loadMoreComplete();
                    if (desc != null && !desc.equals("")) {
                        ToastUtils.showShort(desc);
                    }
                    loadingFailed();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_news_layout;
    }

    private View getHeaderView() {
        // The header is inflated against the RecyclerView's parent without attaching, so it takes
        // that parent's layout params. mBanner is only assigned here, so the slide parser needs
        // initViews to have run first.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.news_head_view, (ViewGroup) mRecycleView.getParent(), false);
        mBanner = view.findViewById(R.id.banner);

        mBanner.setAdapter(VFilmFragment.this);
        mBanner.setDelegate(this);
        return view;
    }

    @Override
    protected void initData() {
        // The lists must exist before the first requests, since the response parser adds to them
        // and the banner click reads mSlidListData.
        mData = new ArrayList<>();
        mListAll = new ArrayList<>();
        mSlidListData = new ArrayList<>();
        mSlid_text = new ArrayList<>();
        mSlid_img = new ArrayList<>();
        // Both requests go out together. Their answers can arrive in either order and are told
        // apart only by their what number.
        setBannerData();
        setNewsData();
    }

    private void loadComplete() {
        frame.setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * Every failure routed through mHandler ends here. It hides the list and the loading view and
     * shows the error view, whose tap calls onClick to retry.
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
     * Same visibility changes as loadingFailed, but it leaves the notice texts as they are.
     */
    private void noNetWork() {
        frame.setVisibility(View.VISIBLE);
        net_error.setVisibility(View.VISIBLE);
        mSwipeRefresh.setVisibility(View.GONE);
        news_loading.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Two columns; the item decoration below sets the gaps between them.
        mRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecycleView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {

                ColorDecoration decoration = null;
                // Position 0 is the banner header and gets no decoration. Odd positions get 8dp
                // left and 4dp right, even ones the reverse. So neighbours 1 and 2 show 4+4 = 8dp
                // between them and 8dp at the outer edges.
                if (position > 0) {
                    decoration = new ColorDecoration();
                    if (position % 2 == 0) {
                        decoration.right = DensityUtils.dpToPx(8.0F);
                        decoration.left = DensityUtils.dpToPx(4.0F);
                    } else if (position % 2 != 0) {
                        decoration.left = DensityUtils.dpToPx(8.0F);
                        decoration.right = DensityUtils.dpToPx(4.0F);
                    }
                    // Positions 1 and 2, the first two items under the header, get 16dp above
                    // them; every later item gets 10dp.
                    if (position == 1 || position == 2) {
                        decoration.top = DensityUtils.dpToPx(16.0F);
                    } else {
                        decoration.top = DensityUtils.dpToPx(10.0F);
                    }
                    Log.i("TAG", "最后" + mAdapter.getItemCount() + "sss" + mAdapter.getHeaderViewsCount() + position);

                    if (position % 2 == 0) {

                    }
                    decoration.decorationColor = Color.WHITE;
                }
                return decoration;
            }
        });
        mRecycleView.setHasFixedSize(true);
        mAdapter = new VFilmAdapter();
        // The adapter is given mListAll itself; responses add to that list and then notify the
        // adapter.
        mAdapter.setNewData(mListAll);
        mRecycleView.setAdapter(mAdapter);
        mAdapter.addHeaderView(getHeaderView());
        mSwipeRefresh.setOnRefreshListener(this);
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, mRecycleView);//加载更多
        mAdapter.setOnItemClickListener(this);
    }


    @Override
    public void onRefresh() {
        // Going back to page one with isRefresh set makes the coming item page replace the grid
        // rather than append to it.
        startPage = 1;
        isRefresh = true;
        setNewsData();
        setBannerData();
    }

    /**
     * 设置新闻
     */
    private void setNewsData() {
        Request<String> request = NoHttp.createStringRequest(ApiUrls.baseUrl + ApiUrls.apiPath + ApiUrls.homeChannelVPath, RequestMethod.GET);
        request.add("classid", AppConstants.channelType3);
        // startPage is the only value that changes between calls; onRefresh and onClick reset it
        // to 1, and onLoadMoreRequested raises it before calling here.
        request.add("pageIndex", startPage);
        request.add("pageSize",AppConstants.pageSize);
        request.setCancelSign(2);
        // The what number 2 is how httpListener recognises this answer as an item page; the cancel
        // sign is the same number.
        RequestManager.getInstance().addRequest(2, request, httpListener);
    }

    /**
     * 设置幻灯片数据
     */
    private void setBannerData() {
        Request<String> request = NoHttp.createStringRequest(ApiUrls.baseUrl + ApiUrls.apiPath + ApiUrls.pushSlideVPath, RequestMethod.GET);
        request.setCancelSign(1);
        // The what number 1 marks this answer as the slide list. Unlike the item request, this
        // request sends no query parameters.
        RequestManager.getInstance().addRequest(1, request, httpListener);
    }

    /**
     * 幻灯片点击
     */
    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
        // position is the banner's slide index. It indexes mSlidListData, which is filled in the
        // same order as the image and title lists handed to the banner.
        WebViewActivity.launch(getContext(),mSlidListData.get(position).getTitleurl(),mSlidListData.get(position).getTitle(),mSlidListData.get(position).getMoviesay(),mSlidListData.get(position).getSlidepic());
    }

    /**
     * item点击
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Reads the clicked item from the adapter's data list and passes its link, title, text and
        // picture to WebViewActivity, starting it with request code 10.
        List<NewsContent> all = adapter.getData();
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("mUrl", all.get(position).getTitleurl());
        intent.putExtra("mTitle", all.get(position).getTitle());
        intent.putExtra("mMovieSay", all.get(position).getMoviesay());
        intent.putExtra("mTitlePic", all.get(position).getTitlepic());
        startActivityForResult(intent, 10);
    }

    @Override
    public void onLoadMoreRequested() {
        //判断当前item数量
        int remainder = mData.size() % AppConstants.defaultPageSize;
        // pageTotal comes from the last item response as a string, so this needs a numeric value
        // there; Integer.parseInt throws NumberFormatException otherwise.
        if (startPage < Integer.parseInt(pageTotal) && remainder == 0) {
            startPage++;
            setNewsData();
            // Pull is turned off while a page loads. It comes back when the page arrives, when the
            // request fails, or when loading ends in the else branch.
            mSwipeRefresh.setEnabled(false);
        } else {
            mAdapter.loadMoreEnd();
            mSwipeRefresh.setEnabled(true);
        }
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {

        // An empty image URL shows the local placeholder instead of starting a Glide load.
        if (model.equals("") || model == null) {
            itemView.setImageResource(R.mipmap.placeholder_img_vfilm_pager_slide);
        } else {
            //设置图片
            GlideUtils.loadImageWithPlaceholder(3, model, itemView);
        }

    }

    /**
     * Tapping the error view retries both the banner and the news request, from page one as a
     * pull does, so that what an earlier try got is replaced rather than repeated.
     */
    @OnClick(R.id.net_error)
    public void onClick() {
        startPage = 1;
        isRefresh = true;
        mSwipeRefresh.setEnabled(true);
        // Showing the spinner also lets the slide lists be cleared when the answers arrive, since
        // that clearing step checks isRefreshing.
        mSwipeRefresh.setRefreshing(true);
        setBannerData();
        setNewsData();
    }

    private OnResponseListener<String> httpListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The message and bundle are prepared up front but only sent if this response turns
            // out to be a failure.
            Message msg = mHandler.obtainMessage();
            Bundle data = new Bundle();
            // Responses with any other HTTP code show the failed view.
            if (response.responseCode() == 200) {
                String result = response.get();//网络返回结果
                Log.i("TAG", "幻灯主页" + result);
                //清空本地
                if (mData != null) {
                    // This runs for slide responses too, so after parsing, mData holds just the
                    // items of this response, and it is empty after a slide response.
                    mData.clear();
                }
                // The shown items are cleared when a refresh's news page arrives (the banner's
                // answer may come first), the slides while the refresh spinner is visible.
                // Pull-to-refresh therefore replaces them, while load-more responses append.
                if (mListAll != null && isRefresh && what == 2) {
                    mListAll.clear();
                    mAdapter.notifyDataSetChanged();
                }
                //清空幻灯片
                if (mSlid_img != null && mSlid_text != null && mSlidListData != null && mSwipeRefresh.isRefreshing()) {
                    mSlid_img.clear();
                    mSlid_text.clear();
                    mSlidListData.clear();
                }
                // The what number given to addRequest tells the two kinds of answer apart.
                switch (what) {
                    //幻灯结果内容集合
                    case 1:
                        try {
                            JSONObject jsonObject = new JSONObject(result.trim());
                            String code = jsonObject.optString("code");
                            // Code "1" marks success. Any other code fails with an empty bundle,
                            // so the error view appears without a toast.
                            if (code.equals("1")) {
                                JSONArray mResult_arr = jsonObject.getJSONArray("result");
                                for (int i = 0; i < mResult_arr.length(); i++) {
                                    JSONObject mResult_obj = (JSONObject) mResult_arr.opt(i);
                                    String slidepic = mResult_obj.optString("titlepic");
                                    String title = mResult_obj.optString("title");
                                    String titleurl = mResult_obj.optString("titleurl");
                                    String moviesay = mResult_obj.optString("moviesay");
                                    NewsSlidBean mNewsMap = new NewsSlidBean();
                                    mNewsMap.setSlidepic(slidepic);
                                    mNewsMap.setTitle(title);
                                    mNewsMap.setTitleurl(titleurl);
                                    mNewsMap.setMoviesay(moviesay);
                                    mSlidListData.add(mNewsMap);
                                    mSlid_img.add(slidepic);
                                    mSlid_text.add(title);
                                }
                                // Ends the pull spinner once the slides are in; the item branch
                                // stops it too when it finishes a refresh.
                                mSwipeRefresh.setRefreshing(false);
                                Log.i("TAG", "handler幻灯" + mSlid_img.toString());
                                if (mSlid_img != null && mSlid_text != null) {
                                    // The banner receives the image and title lists together, so
                                    // both must stay the same length and in the same order. It gets
                                    // copies, since a refresh clears these lists before new slides.
                                    mBanner.setData(new ArrayList<>(mSlid_img), new ArrayList<>(mSlid_text));
                                }
                                loadComplete();
                            } else {
                                msg.setData(data);
                                msg.what = 0;
                                msg.sendToTarget();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.setData(data);
                            msg.what = 0;
                            msg.sendToTarget();
                        }
                        break;
                    //新闻解析
                    case 2:
                        Log.i("TAG", "新闻主页" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result.trim());
                            String code = jsonObject.optString("code");
                            // The page fields are stored before the code check, so a failed page
                            // still updates pageTotal. optString yields an empty string for a
                            // missing key.
                            pageIndex = jsonObject.optString("pageIndex");
                            pageSize = jsonObject.optString("pageSize");
                            pageTotal = jsonObject.optString("pageTotal");
                            if (code.equals("1")) {
                                JSONArray mResult_arr = jsonObject.getJSONArray("result");
                                for (int i = 0; i < mResult_arr.length(); i++) {
                                    JSONObject mResult_obj = (JSONObject) mResult_arr.opt(i);
                                    String titlepic = mResult_obj.optString("titlepic");
                                    String title = mResult_obj.optString("title");
                                    String titleurl = mResult_obj.optString("titleurl");
                                    String moviesay = mResult_obj.optString("moviesay");
                                    NewsContent content = new NewsContent();
                                    content.setTitle(title);
                                    content.setTitlepic(titlepic);
                                    content.setTitleurl(titleurl);
                                    content.setMoviesay(moviesay);
                                    content.setIsread(false);
                                    mData.add(content);
                                }
                                // Appends this page to everything shown. On a refresh, mListAll
                                // was emptied earlier in this method, so it then holds page one
                                // only.
                                mListAll.addAll(mData);
                                // An empty page ends a refresh or a load-more as a full one does.
                                if (mData != null) {
                                    if (isRefresh) {
                                        isRefresh = false;
                                        // Handing mListAll back to the adapter and re-enabling
                                        // load-more resets paging after a refresh, even one that
                                        // follows a load-more end.
                                        mAdapter.setNewData(mListAll);
                                        mAdapter.setEnableLoadMore(true);
                                        mSwipeRefresh.setRefreshing(false);
                                    } else {
                                        // A next page: the grid already shows mListAll, so a
                                        // notify adds the new rows, and loadMoreComplete lets the
                                        // next scroll to the end ask again.
                                        mAdapter.notifyDataSetChanged();
                                        mSwipeRefresh.setEnabled(true);
                                        mAdapter.loadMoreComplete();//加载更多
                                    }
                                    loadComplete();
                                }
                            } else {
                                msg.setData(data);
                                msg.what = 0;
                                msg.sendToTarget();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // This is the only failure that sets desc, so a malformed item page is
                            // the one case where the handler shows a toast.
                            String desc = "没有数据！";
                            data.putString("desc", desc);
                            msg.setData(data);
                            msg.what = 0;
                            msg.sendToTarget();
                        }
                        break;
                    default:
                        break;
                }


            } else {
                // The empty message carries no desc, so the failed view appears without a toast.
                mHandler.sendEmptyMessage(0);
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {
            Throwable exception = response.getException();
            // A NetworkError switches to the no-network view, other failures to the failed view.
            if (exception instanceof NetworkError) {// 网络错误
                // This path skips mHandler, so it shows no toast and changes no notice text.
                noNetWork();
            } else {
                mHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onFinish(int what) {
        }
    };
}
