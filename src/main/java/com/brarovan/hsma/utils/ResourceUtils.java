package com.brarovan.hsma.utils;

import android.content.res.Resources;

public class ResourceUtils {

    /**
     * 获取Resources
     *
     * @return Resources
     */
    public static Resources getResources2() {
        return com.blankj.utilcode.a.b.a().getResources();
    }

    /**
     * 根据字符串数组的id获取字符串数组
     *
     * @param id 字符串数组的id
     * @return 字符串数组
     */
    public static String[] getStringArray2(int id) {
        return getResources2().getStringArray(id);
    }
}
