/*
 * Holds two public string lists for a banner: images and messages.
 */
package com.brarovan.hsma.bean;

import java.util.List;

public class BannerModel {

    public List<String> imgs; //轮播图
    public List<String> tips; //轮播消息
}
