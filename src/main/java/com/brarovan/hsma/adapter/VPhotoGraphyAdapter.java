/*
 * Fills item_photo cells from NewsContent: convert sets title and moviesay and loads titlepic into
 * iv_pic through GlideUtils.loadImageWithPlaceholder, which, like loadRoundImage, takes the url
 * before the view.
 */
package com.brarovan.hsma.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarovan.hsma.R;
import com.brarovan.hsma.bean.NewsContent;
import com.brarovan.hsma.utils.GlideUtils;

/**
 * 摄影瀑布流
 */
public class VPhotoGraphyAdapter extends BaseQuickAdapter<NewsContent, BaseViewHolder> {

    public VPhotoGraphyAdapter() {
        super(R.layout.item_photo);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsContent item) {
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_moviesay, item.getMoviesay());
        GlideUtils.loadImageWithPlaceholder(8, item.getTitlepic(), helper.getView(R.id.iv_pic));
    }
}
