/*
 * Binds LiteratureFragment's view fields to views found by id in the inflated layout and routes
 * clicks on net_error to the fragment's onClick; unbind nulls those fields and detaches the
 * listener.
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

public class LiteratureFragment_ViewBinding implements Unbinder {
  private LiteratureFragment target;

  /**
   * Kept so unbind can detach the click listener after the target's fields are cleared.
   */
  private View netErrorView;

  /**
   * A required id missing from source makes the lookup throw, and the description string names the
   * field in that error.
   */
  public LiteratureFragment_ViewBinding(final LiteratureFragment target, View source) {
    this.target = target;

    View view;
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_android, "field 'mRecycleView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.srl_android, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.news_loading = Utils.findRequiredViewAsType(source, R.id.news_loading, "field 'news_loading'", AutoRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.net_error, "field 'net_error' and method 'onClick'");
    target.net_error = Utils.castView(view, R.id.net_error, "field 'net_error'", AutoRelativeLayout.class);
    netErrorView = view;
    // The debouncing listener drops a click that follows another too closely, so rapid taps start
    // one retry.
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
    LiteratureFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
