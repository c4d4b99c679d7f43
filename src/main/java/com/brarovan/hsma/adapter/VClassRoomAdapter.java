/*
 * Fills item_vclassroom grid cells from NewsContent: convert sets title and moviesay and loads
 * titlepic through GlideUtils.loadRoundImage, whose argument order (number, url, view) differs
 * from loadImage's (number, view, url).
 */
package com.brarovan.hsma.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarovan.hsma.R;
import com.brarovan.hsma.bean.NewsContent;
import com.brarovan.hsma.utils.GlideUtils;

/**
 * 微课堂网格
 */
public class VClassRoomAdapter extends BaseQuickAdapter<NewsContent, BaseViewHolder> {

    public VClassRoomAdapter() {
        super(R.layout.item_vclassroom);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsContent item) {
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_moviesay, item.getMoviesay());
        GlideUtils.loadRoundImage(5, item.getTitlepic(), helper.getView(R.id.iv_pic));
    }
}
