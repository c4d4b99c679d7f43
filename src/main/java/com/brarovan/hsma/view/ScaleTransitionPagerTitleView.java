/*
 * Pager title for a MagicIndicator navigator that grows as it becomes selected and shrinks back as
 * it is left, on top of the parent's color transition.
 */
package com.brarovan.hsma.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Magic Indicator 中用于改变字体大小
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // enterPercent runs from 0 to 1, so scale rises linearly; halfway in, 1.0 + 0.5 × 0.2
        // gives 1.1.
        setScaleX(1.0f + enterPercent * (1.2f - 1.0f)); // 1.0 ~ 1.2
        setScaleY(1.0f + enterPercent * (1.2f - 1.0f)); // 1.0 ~ 1.2
    }


    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirrors onEnter: at leavePercent 0.25 the scale is 1.2 − 0.05 = 1.15, reaching 1.0 once
        // fully left.
        setScaleX(1.2f - leavePercent * (1.2f - 1.0f)); // 1.2 ~ 1.0
        setScaleY(1.2f - leavePercent * (1.2f - 1.0f)); // 1.2 ~ 1.0
    }


    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    public float getMinScale() {
        return mMinScale;
    }
}
