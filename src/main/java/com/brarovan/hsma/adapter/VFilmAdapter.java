/*
 * Binds NewsContent to item_vfilm grid cells: convert writes title and moviesay, then hands
 * titlepic and iv_pic to GlideUtils.loadRoundImage, which takes the url before the view, unlike
 * loadImage.
 */
package com.brarovan.hsma.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarovan.hsma.R;
import com.brarovan.hsma.bean.NewsContent;
import com.brarovan.hsma.utils.GlideUtils;

/**
 * 微电影网格
 */
public class VFilmAdapter extends BaseQuickAdapter<NewsContent, BaseViewHolder> {

    public VFilmAdapter() {
        super(R.layout.item_vfilm);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsContent item) {
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_moviesay, item.getMoviesay());
        GlideUtils.loadRoundImage(4, item.getTitlepic(), helper.getView(R.id.iv_pic));
    }
}
