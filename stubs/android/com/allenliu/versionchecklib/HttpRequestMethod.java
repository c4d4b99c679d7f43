/*
 * Stand-in for versionchecklib's HttpRequestMethod (com.allenliu.versionchecklib, not served).
 */
package com.allenliu.versionchecklib;

public enum HttpRequestMethod {
    GET, POST
}
