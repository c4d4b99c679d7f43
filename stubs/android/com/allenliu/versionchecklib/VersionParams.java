/*
 * Stand-in for versionchecklib's VersionParams (see AVersionService): what the update service
 * asks, how, and which activity shows the answer. Travels in the service's intent.
 */
package com.allenliu.versionchecklib;

import java.io.Serializable;

public class VersionParams implements Serializable {
    String requestUrl;
    HttpRequestMethod requestMethod = HttpRequestMethod.GET;
    Class<?> customDownloadActivityClass;

    public VersionParams setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public VersionParams setRequestMethod(HttpRequestMethod requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    public VersionParams setCustomDownloadActivityClass(Class<?> activityClass) {
        this.customDownloadActivityClass = activityClass;
        return this;
    }
}
