/*
 * Binds each NewsContent to an item_activity row: BaseQuickAdapter inflates the layout given to
 * super and calls convert for each bound item, which fills title and moviesay and hands titlepic
 * with the iv_pic view to GlideUtils.loadImage.
 */
package com.brarovan.hsma.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarovan.hsma.R;
import com.brarovan.hsma.bean.NewsContent;
import com.brarovan.hsma.utils.GlideUtils;

/**
 * 活动列表
 */
public class ActivityAdapter extends BaseQuickAdapter<NewsContent, BaseViewHolder> {

    public ActivityAdapter() {
        super(R.layout.item_activity);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsContent item) {
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_moviesay, item.getMoviesay());
        GlideUtils.loadImage(9, helper.getView(R.id.iv_pic), item.getTitlepic());
    }
}
