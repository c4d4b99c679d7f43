/*
 * Binds NewsContent to item_video rows: convert fills title and moviesay, loads titlepic into
 * iv_pic through GlideUtils.loadImage, and registers the share view for child clicks again on
 * every bind, since holders are reused across items.
 */
package com.brarovan.hsma.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarovan.hsma.R;
import com.brarovan.hsma.bean.NewsContent;
import com.brarovan.hsma.utils.GlideUtils;

/**
 * 视频列表; its share view reports to the OnItemChildClickListener.
 */
public class VideoAdapter extends BaseQuickAdapter<NewsContent, BaseViewHolder> {

    public VideoAdapter() {
        super(R.layout.item_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsContent item) {
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_moviesay, item.getMoviesay())
                .addOnClickListener(R.id.share);
        GlideUtils.loadImage(6, helper.getView(R.id.iv_pic), item.getTitlepic());
    }
}
