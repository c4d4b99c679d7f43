package com.brarovan.hsma.utils;

public class DensityUtils {


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dpToPx(float px) {
        final float scale = com.blankj.utilcode.a.b.a().getResources().getDisplayMetrics().density;
        return (int) (px * scale + 0.5f);
    }
}
