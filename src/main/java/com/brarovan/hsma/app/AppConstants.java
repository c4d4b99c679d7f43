package com.brarovan.hsma.app;

/**
 * Paging and the CMS's channel ids (classid).
 */
public class AppConstants {
    public static final int pageSize = 10;
    /**
     * A page holding this many items is full, so another may follow.
     */
    public static final int defaultPageSize = 10;

    public static final int channelType1 = 1;
    public static final int channelType2 = 2;
    public static final int channelType3 = 3;
    public static final int channelType4 = 4;
    public static final int channelType5 = 5;
    public static final int channelType6 = 6;
    public static final int channelType7 = 7;
    public static final int channelType8 = 8;
}
