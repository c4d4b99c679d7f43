/*
 * Loads image URLs into ImageViews through Glide, choosing a placeholder drawable from an integer
 * image type. Each public loader builds one Glide request. The first binds to the view's context
 * and also shows the placeholder on error. The second binds to the application context with a
 * longer fade. The third adds a rounded-corner transform. All three share the type-to-drawable
 * mapping, so a new image type needs only a new case there.
 */
package com.brarovan.hsma.utils;

import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.brarovan.hsma.R;
import com.brarovan.hsma.view.GlideRoundTransform;

public class GlideUtils {

    /**
     * 根据传入需求加载占位图
     * @param imgtype 占位图传入
     * @return 加载占位图
     */
    private static int getPlaceholderRes(int imgtype) {
        // Types 1 through 10 each map to a screen-specific placeholder; any other value, including
        // 0 or negatives, falls back to the launcher icon.
        switch (imgtype) {
            case 1:
                return R.mipmap.placeholder_img_main_pager;
            case 2:
                return R.mipmap.placeholder_img_main_pager_list;
            case 3:
                return R.mipmap.placeholder_img_vfilm_pager_slide;
            case 4:
                return R.mipmap.placeholder_img_vfilm_pager_list;
            case 5:
                return R.mipmap.placeholder_img_vclassroom_pager_list;
            case 6:
                return R.mipmap.placeholder_img_video_pager_list;
            case 7:
                return R.mipmap.placeholder_img_wenxue_pager_list;
            case 8:
                return R.mipmap.placeholder_img_photo_pager_list;
            case 9:
                return R.mipmap.placeholder_img_activity_pager_list;
            case 10:
                return R.mipmap.placeholder_img_filmalliance_pager_list;
            default:
                return R.mipmap.ic_launcher;
        }
    }


    /**
     * @param imgtype   图像类型
     * @param imageView 加载进来的图片
     * @param url       加载的图片路径
     */
    public static void loadImage(int imgtype, ImageView imageView, String url) {

        // Glide is bound to the view's own context rather than the application, and the same
        // placeholder doubles as the error image when loading fails.
        Glide.with(imageView.getContext())
                .load(url)
                .crossFade(500)
                .placeholder(getPlaceholderRes(imgtype))
                .error(getPlaceholderRes(imgtype))
                .into(imageView);
    }

    /**
     * 加载图片，只设置占位图
     */
    public static void loadImageWithPlaceholder(int imgtype, String url, ImageView imageView) {
        // Uses the application context, so the request is tied to the application's lifecycle
        // rather than a screen's; the fade lasts 1500 ms, three times the first loader's.
        Glide.with(Utils.getApp())
                .load(url)
                .crossFade(1500)
                .placeholder(getPlaceholderRes(imgtype))
                .into(imageView);
    }

    /**
     * 设置圆角
     */
    public static void loadRoundImage(int imgType, String url, ImageView imageView) {
        // Corners are rounded by GlideRoundTransform with a radius argument of 5; no cross-fade or
        // error drawable is set on this request.
        Glide.with(Utils.getApp())
                .load(url)
                .transform(new GlideRoundTransform(Utils.getApp(), 5)) // 圆角半径
                .placeholder(getPlaceholderRes(imgType))
                .into(imageView);
    }

}
