/*
 * Binds ActivityFragment's view fields and its retry click to the views under a given root view.
 * The constructor looks up each required id, casts the view and assigns the matching fragment
 * field, then wires the net_error view to call onClick. unbind nulls those fields and removes the
 * listener. It may run only once, because a second call finds target null and throws.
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

public class ActivityFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private ActivityFragment target;

  /**
   * Kept so unbind can detach the click listener from the net_error view.
   */
  private View netErrorView;

  public ActivityFragment_ViewBinding(final ActivityFragment target, View source) {
    this.target = target;

    View view;
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_android, "field 'mRecycleView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.srl_android, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.news_loading = Utils.findRequiredViewAsType(source, R.id.news_loading, "field 'news_loading'", AutoRelativeLayout.class);
    // Looked up once and used both for the net_error field and for the click listener.
    view = Utils.findRequiredView(source, R.id.net_error, "field 'net_error' and method 'onClick'");
    target.net_error = Utils.castView(view, R.id.net_error, "field 'net_error'", AutoRelativeLayout.class);
    netErrorView = view;
    // DebouncingOnClickListener drops clicks that follow too closely on a previous one, so rapid
    // taps do not start several reload requests.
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
    ActivityFragment target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of a fragment that is
    // no longer bound.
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

    // Removes the listener so the view no longer calls into the fragment after unbinding.
    netErrorView.setOnClickListener(null);
    netErrorView = null;
  }
}
