package com.brarovan.hsma.webview;

/**
 * Request codes of the file chooser that a page opens.
 */
public class RequestCodes {
    public static final int FILE_CHOOSER = 1;
    public static final int FILE_CHOOSER_LOLLIPOP = 2;
}
