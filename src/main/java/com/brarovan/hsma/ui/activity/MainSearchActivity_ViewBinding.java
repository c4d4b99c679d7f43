/*
 * Binds MainSearchActivity's annotated fields to views under a given root, wires the cancel button
 * to its onClick, and undoes both in unbind. The one-argument constructor uses the window's decor
 * view as the root, so setContentView must already have run.
 */
package com.brarovan.hsma.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zhy.autolayout.AutoRelativeLayout;
import com.brarovan.hsma.R;
import com.brarovan.hsma.view.ClearEditText;

public class MainSearchActivity_ViewBinding implements Unbinder {
  private MainSearchActivity target;

  private View cancelView;

  public MainSearchActivity_ViewBinding(MainSearchActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  /**
   * Each findRequired call throws if the id is missing or the view has another type, and names the
   * field in its message.
   */
  public MainSearchActivity_ViewBinding(final MainSearchActivity target, View source) {
    this.target = target;

    View view;
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'cancel_tv' and method 'onClick'");
    target.cancel_tv = Utils.castView(view, R.id.cancel_tv, "field 'cancel_tv'", AutoRelativeLayout.class);
    // Kept so that unbind can remove the click listener.
    cancelView = view;
    // The debouncing listener drops repeated clicks that arrive before the previous one has been
    // handled, so a burst of taps calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    target.main_search_recycle_view = Utils.findRequiredViewAsType(source, R.id.main_search_recycle_view, "field 'main_search_recycle_view'", RecyclerView.class);
    target.news_loading = Utils.findRequiredViewAsType(source, R.id.news_loading, "field 'news_loading'", AutoRelativeLayout.class);
    target.search_no_data = Utils.findRequiredViewAsType(source, R.id.search_no_data, "field 'search_no_data'", AutoRelativeLayout.class);
    target.net_error = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'net_error'", AutoRelativeLayout.class);
    target.error_img = Utils.findRequiredViewAsType(source, R.id.error_img, "field 'error_img'", ImageView.class);
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", AutoRelativeLayout.class);
    target.loading_notice = Utils.findRequiredViewAsType(source, R.id.loading_notice, "field 'loading_notice'", TextView.class);
    target.loading_agains = Utils.findRequiredViewAsType(source, R.id.loading_agains, "field 'loading_agains'", TextView.class);
  }

  @Override
  public void unbind() {
    MainSearchActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field means the activity no longer holds references to its views.
    target.et_search = null;
    target.cancel_tv = null;
    target.main_search_recycle_view = null;
    target.news_loading = null;
    target.search_no_data = null;
    target.net_error = null;
    target.error_img = null;
    target.frame = null;
    target.loading_notice = null;
    target.loading_agains = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
