/*
 * Converts dp to pixels with the app's display density, rounding to nearest; e.g. 10 dp at density
 * 2.75 gives 28 px.
 */
package com.brarovan.hsma.utils;

import com.blankj.utilcode.util.Utils;

public class DensityUtils {


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dpToPx(float dp) {
        final float scale = Utils.getApp().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
