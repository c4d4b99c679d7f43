/*
 * Wires MainActivity's views by hand in the ButterKnife way. The constructor finds the search
 * button, the magic indicator and the view pager under the given root view and stores them in the
 * activity's fields. It also routes search taps to the activity's onClick through a debouncing
 * listener. unbind nulls those fields, detaches the listener and can run only once; a second call
 * throws IllegalStateException.
 */
package com.brarovan.hsma.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brarovan.hsma.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MainActivity_ViewBinding implements Unbinder{
    private MainActivity target;

    /**
     * Kept so that unbind can still detach the click listener after the activity's field has been
     * cleared.
     */
    private View mainSearchView;

    public MainActivity_ViewBinding(MainActivity target) {
        // Binds against the window's decor view, so the layout must already be set; otherwise the
        // required-view lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.main_search, "field 'main_search' and method 'onClick'");
        target.main_search = Utils.castView(view, R.id.main_search, "field 'main_search'", ImageView.class);
        mainSearchView = view;
        // The debouncing listener collapses rapid repeat taps, so only one search screen opens per
        // burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Clearing target first makes any later unbind call fail fast instead of clearing fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.main_search = null;
        target.magicIndicator = null;
        target.mViewPager = null;

        mainSearchView.setOnClickListener(null);
        mainSearchView = null;
    }
}
