package com.brarovan.hsma.http.api;

/**
 * The CMS's addresses. They start from the system property hsma.server (default
 * http://127.0.0.1:8089), so a run points them at a server of this machine.
 */
public class ApiUrls {
    public static final String baseUrl = System.getProperty("hsma.server", "http://127.0.0.1:8089");
    public static final String apiPath = "/e/api/";

    public static final String channelPath = "channel";
    public static final String pushSlidePath = "slide";
    public static final String pushSlideVPath = "vslide";
    public static final String homeChannelVPath = "vchannel";
    public static final String homeChannelCPath = "cchannel";
    public static final String searchPath = "search";

    /** The newest version code, as plain text. */
    public static final String versionUrl = baseUrl + apiPath + "version";
    public static final String auditUrl = baseUrl + apiPath + "audit";
    public static final String appDownloadUrl = baseUrl + "/download/hsma.apk";
}
