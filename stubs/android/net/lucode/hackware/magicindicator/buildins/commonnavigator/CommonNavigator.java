/*
 * Stand-in for MagicIndicator's CommonNavigator (see MagicIndicator): a horizontal strip with the
 * adapter's title view for each page. The selected title gets onSelected and onEnter, the others
 * onDeselected and onLeave.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends HorizontalScrollView {
    /** The title row, with the indicator above or below it. */
    private final LinearLayout content;
    private final LinearLayout titleContainer;
    private boolean indicatorOnTop;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        titleContainer = new LinearLayout(context);
        content.addView(titleContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setIndicatorOnTop(boolean indicatorOnTop) {
        this.indicatorOnTop = indicatorOnTop;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        content.removeAllViews();
        content.addView(titleContainer);
        titleContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titleContainer.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // getIndicator's view goes above the titles when indicatorOnTop, below them otherwise
        View indicator = (View) adapter.getIndicator(getContext());
        if (indicator != null) {
            content.addView(indicator, indicatorOnTop ? 0 : 1);
        }
    }

    public void onPageSelected(int position) {
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = titleContainer.getChildAt(i);
            if (!(child instanceof IPagerTitleView)) {
                continue;
            }
            IPagerTitleView title = (IPagerTitleView) child;
            if (i == position) {
                title.onSelected(i, count);
                // The title enters at 1f straight away, whereas the library's navigator passes
                // fractions while the pager scrolls.
                title.onEnter(i, count, 1f, true);
                smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
            } else {
                title.onDeselected(i, count);
                title.onLeave(i, count, 1f, true);
            }
        }
    }
}
