/*
 * Reads resources through the application instance held by the utilcode Utils helper, so callers
 * pass no Context; string arrays are looked up by resource id.
 */
package com.brarovan.hsma.utils;

import android.content.res.Resources;

import com.blankj.utilcode.util.Utils;

public class ResourceUtils {

    /**
     * 获取Resources
     *
     * @return Resources
     */
    public static Resources getResources() {
        return Utils.getApp().getResources();
    }

    /**
     * 根据字符串数组的id获取字符串数组
     *
     * @param id 字符串数组的id
     * @return 字符串数组
     */
    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }
}
