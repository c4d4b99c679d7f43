/*
 * Stand-in for ShareSDK's PlatformActionListener (see Platform). The chooser reports no result,
 * so nothing calls it here.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
