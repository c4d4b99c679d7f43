/*
 * Binds NewsFragment's annotated view fields to the views found under a source view and wires the
 * net_error view's click to the fragment's onClick. Every lookup is required, so a layout lacking
 * one of these ids fails when binding. unbind clears the fields and the click listener, and it may
 * run only once.
 */
package com.brarovan.hsma.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zhy.autolayout.AutoRelativeLayout;
import com.brarovan.hsma.R;

public class NewsFragment_ViewBinding implements Unbinder {
    private NewsFragment target;

    /**
     * Kept so unbind can remove the click listener set on it.
     */
    private View netErrorView;

    public NewsFragment_ViewBinding(final NewsFragment target, View source) {
        this.target = target;

        View view;
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_android, "field 'mRecycleView'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.srl_android, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.news_loading = Utils.findRequiredViewAsType(source, R.id.news_loading, "field 'news_loading'", AutoRelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.net_error, "field 'net_error' and method 'onClick'");
        target.net_error = Utils.castView(view, R.id.net_error, "field 'net_error'", AutoRelativeLayout.class);
        netErrorView = view;
        // The debouncing listener ignores clicks that follow too closely, so a quick double tap
        // starts a single retry.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.error_img = Utils.findRequiredViewAsType(source, R.id.error_img, "field 'error_img'", ImageView.class);
        target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", AutoRelativeLayout.class);
        target.loading_notice = Utils.findRequiredViewAsType(source, R.id.loading_notice, "field 'loading_notice'", TextView.class);
        target.loading_agains = Utils.findRequiredViewAsType(source, R.id.loading_agains, "field 'loading_agains'", TextView.class);
    }

    @Override
    public void unbind() {
        NewsFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields keeps the fragment from holding views after unbind.
        target.mRecycleView = null;
        target.mSwipeRefresh = null;
        target.news_loading = null;
        target.net_error = null;
        target.error_img = null;
        target.frame = null;
        target.loading_notice = null;
        target.loading_agains = null;

        netErrorView.setOnClickListener(null);
        netErrorView = null;
    }
}
