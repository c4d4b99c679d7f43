/*
 * Colours the status bar on Lollipop and later, darkening the given colour toward black by
 * statusBarAlpha; earlier versions are left unchanged.
 */
package com.brarovan.hsma.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * 设置状态栏颜色
     *
     * @param color          状态栏颜色
     * @param statusBarAlpha 0 (the colour as it is) to 255 (black)
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // a is the share of the colour kept: alpha 0 gives 1, alpha 255 gives 0; with alpha
            // 128, a is about 0.498, so red 200 becomes (int)(99.6 + 0.5) = 100.
            float a = 1 - statusBarAlpha / 255f;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.rgb((int) (Color.red(color) * a + 0.5),
                    (int) (Color.green(color) * a + 0.5), (int) (Color.blue(color) * a + 0.5)));
        }
    }
}
