/*
 * Shows search results as item_main_search rows like the other NewsContent adapters, except that
 * convert runs each title through HighlightUtils.highlightText with the current keyword before
 * setting it.
 */
package com.brarovan.hsma.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarovan.hsma.R;
import com.brarovan.hsma.bean.NewsContent;
import com.brarovan.hsma.utils.GlideUtils;
import com.brarovan.hsma.utils.HighlightUtils;

/**
 * 搜索结果: each title with the keyword highlighted.
 */
public class MainSearchContentAdapter extends BaseQuickAdapter<NewsContent, BaseViewHolder> {
    private String keyword;

    public MainSearchContentAdapter() {
        super(R.layout.item_main_search);
    }

    /**
     * Leaves the item list as it is and rebinds every row so titles pick up the new keyword; until
     * the first call, keyword is null and convert passes that null on.
     */
    public void updateData(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsContent item) {
        helper.setText(R.id.tv_title, HighlightUtils.highlightText(item.getTitle(), keyword))
                .setText(R.id.tv_moviesay, item.getMoviesay());
        GlideUtils.loadImage(2, helper.getView(R.id.iv_pic), item.getTitlepic());
    }
}
