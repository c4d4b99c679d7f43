/*
 * Runs a live title search: each edit of the search box cancels pending requests, clears the list
 * and, for a non-blank keyword, sends one GET through the NoHttp queue. The response listener
 * parses the JSON into NewsContent items appended to mSearchList, then posts a code to mHandler,
 * which switches between the loading frame, the error panel, the no-data panel and the result
 * list. The text watcher, the listener and the handler all share keyboard and mSearchList. Tapping
 * a result opens WebViewActivity with that item's fields.
 */
package com.brarovan.hsma.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.AutoRelativeLayout;
import com.brarovan.hsma.R;
import com.brarovan.hsma.http.api.ApiUrls;
import com.brarovan.hsma.adapter.MainSearchContentAdapter;
import com.brarovan.hsma.bean.NewsContent;
import com.brarovan.hsma.ui.base.BaseMvcActivity;
import com.brarovan.hsma.utils.StatusBarUtils;
import com.brarovan.hsma.view.ClearEditText;
import com.brarovan.hsma.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainSearchActivity extends BaseMvcActivity implements TextWatcher, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.et_search)
    ClearEditText et_search;
    @BindView(R.id.cancel_tv)
    AutoRelativeLayout cancel_tv;
    @BindView(R.id.main_search_recycle_view)
    RecyclerView main_search_recycle_view;
    @BindView(R.id.news_loading)
    AutoRelativeLayout news_loading;
    @BindView(R.id.search_no_data)
    AutoRelativeLayout search_no_data;
    @BindView(R.id.net_error)
    AutoRelativeLayout net_error;
    @BindView(R.id.loading_agains)
    TextView loading_agains;
    @BindView(R.id.loading_notice)
    TextView loading_notice;
    @BindView(R.id.frame)
    AutoRelativeLayout frame;
    @BindView(R.id.error_img)
    ImageView error_img;
    private RequestQueue queue;
    private List<NewsContent> mSearchList;
    private MainSearchContentAdapter mContentAdapter;
    /**
     * Trimmed text of the latest edit; the handler passes it to the adapter each time a new result
     * list is shown.
     */
    private String keyboard;
    /**
     * Holds the total field of the latest response that parsed as JSON.
     */
    private String total;
    /**
     * Created with the activity on the main thread, so the UI changes for each code run there: -1
     * is no results or an error reply, 0 is a load failure and 1 is results ready. Any other code
     * is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:// 失败
                    loadComplete();
                    search_no_data.setVisibility(View.VISIBLE);
                    break;
                case 0: // 加载网络失败
                    loadingFailed();
                    break;
                case 1: // 刷新搜索列表
                    // A success reply with an empty data array also arrives as code 1 and ends in
                    // the else branch, which shows the no-data panel instead of an empty list.
                    if(mSearchList != null && mSearchList.size() != 0){
                        search_no_data.setVisibility(View.GONE);
                        mContentAdapter.setNewData(mSearchList);
                        mContentAdapter.updateData(keyboard);
                        loadComplete();
                    }else {
                        loadComplete();
                        search_no_data.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_main_search;
    }

    /**
     * Runs from the base onCreate after binding, so the bound views are already set. The queue,
     * list and adapter must exist before the watcher is attached, because onTextChanged calls
     * queue.cancelAll without a null check.
     */
    @Override
    protected void initViews() {
        //实例化recycleview
        main_search_recycle_view.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        queue = NoHttp.newRequestQueue();
        mSearchList = new ArrayList<>();
        mContentAdapter = new MainSearchContentAdapter();
        main_search_recycle_view.setAdapter(mContentAdapter);
        mContentAdapter.setOnItemClickListener(this);
        et_search.addTextChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in initViews once the activity is destroyed.
        queue.stop();
    }

    @Override
    protected void setStatusBar() {
        // Uses a fixed colour instead of the statusColor resource that the base class applies.
        StatusBarUtils.setColor(this, Color.parseColor("#fe0100"),0);

    }

    @OnClick(R.id.cancel_tv)
    public void onClick() {
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the tapped item from the adapter's current data and passes four of its fields to
        // WebViewActivity, with request code 10.
        List<NewsContent> data = adapter.getData();
        Intent intent = new Intent(MainSearchActivity.this, WebViewActivity.class);
        intent.putExtra("mUrl", data.get(position).getTitleurl());
        intent.putExtra("mTitle", data.get(position).getTitle());
        intent.putExtra("mMovieSay", data.get(position).getMoviesay());
        intent.putExtra("mTitlePic", data.get(position).getTitlepic());
        startActivityForResult(intent, 10);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // A search still on its way is for an older text, and its answer would add to the list.
        queue.cancelAll();
        // Clearing this list and handing it to the adapter again empties the screen at once. Later
        // results are appended to this same list instance.
        if (mSearchList != null && mSearchList.size() > 0) {
            mSearchList.clear();
            if (mContentAdapter != null) {
                mContentAdapter.setNewData(mSearchList);
            }
        }
        // Example: "  news " becomes "news" and starts a search, while text of only spaces becomes
        // empty and sends nothing.
        keyboard = charSequence.toString().trim();
        if (keyboard.equals("")) {
            // Blank text sends no request and only hides the no-data panel; the loading and error
            // panels keep their current state.
            search_no_data.setVisibility(View.GONE);
        } else {
            reshowAnimation();
            setMainSearchData(keyboard);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Request what 1 ties the reply to the parsing branch in onSucceed. pageSize asks for a single
     * page of up to 100000 items, so there is no paging.
     */
    private void setMainSearchData(String keyboard) {
        Request<String> searchRequest = NoHttp.createStringRequest(ApiUrls.baseUrl + ApiUrls.apiPath + ApiUrls.searchPath, RequestMethod.GET);
        searchRequest.add("show", "title");
        searchRequest.add("keyboard", keyboard);
        searchRequest.add("pageSize", "100000");
        queue.add(1, searchRequest, httpListener);
    }

    /////////////////////////////////////////////////////回调接口////////////////////////////////////////////////////////////////
    private OnResponseListener<String> httpListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {

            Log.i("TAG", "响应编码：" + response.toString());

            Message msg = mHandler.obtainMessage();
            Bundle data = new Bundle();
            // Only HTTP 200 is parsed. Any other status is a load failure (handler code 0).
            if (response.responseCode() == 200) {
                String result = response.get();
                // Only what 1 is parsed; a 200 reply for any other what posts no message at all.
                if (what == 1) {
                    try {
                        JSONObject resInfo = new JSONObject(result.trim());
                        String code = resInfo.optString("code");
                        // optString returns a fallback instead of throwing, so a missing code
                        // never equals "1" and the reply goes to the -1 branch.
                        total = resInfo.optString("total");
                        String info = resInfo.optString("info");
                        if (code.equals("1")) {
                            JSONArray mJSONArray = resInfo.optJSONArray("data");
                            // Each item is appended to the shared mSearchList. The adapter only
                            // receives the list when the handler processes code 1.
                            for (int j = 0; j < mJSONArray.length(); j++) {
                                JSONObject item = (JSONObject) mJSONArray.get(j);
                                String title = item.optString("title");
                                String titlepic = item.optString("titlepic");
                                String titleurl = item.optString("titleurl");
                                String moviesay = item.optString("moviesay");
                                NewsContent content = new NewsContent();
                                content.setTitle(title);
                                content.setTitlepic(titlepic);
                                content.setTitleurl(titleurl);
                                content.setMoviesay(moviesay);
                                // Every search result starts out as unread.
                                content.setIsread(false);
                                mSearchList.add(content);
                            }
                            mHandler.sendEmptyMessage(1);
                        } else {
                            // The server's info text goes into the message bundle under "desc".
                            data.putString("desc", info);
                            msg.setData(data);
                            msg.what = -1;
                            msg.sendToTarget();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is handled like a non-success code and shows the no-data
                        // panel; the bundle it sends is empty.
                        e.printStackTrace();
                        msg.setData(data);
                        msg.what = -1;
                        msg.sendToTarget();
                    }
                }
            } else {
                mHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A NetworkError shows the network error panel, any other failure the load failure.
            if (response.getException() instanceof NetworkError) {
                // Called directly rather than through mHandler.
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
     * Before each request, shows the loading spinner inside frame and hides both the list and the
     * error panel.
     */
    private void reshowAnimation() {
        main_search_recycle_view.setVisibility(View.GONE);
        frame.setVisibility(View.VISIBLE);
        news_loading.setVisibility(View.VISIBLE);
        net_error.setVisibility(View.GONE);
    }

    /**
     * Unlike loadingFailed, this leaves the notice texts unchanged, so they keep whatever text was
     * last set.
     */
    private void noNetWork() {
        frame.setVisibility(View.VISIBLE);
        net_error.setVisibility(View.VISIBLE);
        main_search_recycle_view.setVisibility(View.GONE);
        news_loading.setVisibility(View.GONE);
    }

    /**
     * Shows the same panels as noNetWork and also replaces the notice texts with the failure
     * message. It is reached through handler code 0, for a failed request or a status other than 200.
     */
    private void loadingFailed() {
        frame.setVisibility(View.VISIBLE);
        net_error.setVisibility(View.VISIBLE);
        main_search_recycle_view.setVisibility(View.GONE);
        news_loading.setVisibility(View.GONE);
        loading_notice.setText("加载失败");
        loading_agains.setText("加载失败，轻触页面刷新");
    }

    /**
     * Only hides frame and shows the list. Each caller sets search_no_data separately.
     */
    private void loadComplete() {
        frame.setVisibility(View.GONE);
        main_search_recycle_view.setVisibility(View.VISIBLE);
    }
}
