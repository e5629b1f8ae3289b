/*
 * Forwards HTTP-style requests from the screens to the host over one method channel, set at
 * application start. postHttp wraps path and params into a single arguments map and passes the
 * caller's reply callback to the channel.
 */
package com.sydero.ps;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

/**
 * The screens' way to the host app: content lists are asked for with the method "postHttp" over
 * the method channel MyApplication opens, and the host answers with the JSON body of its content
 * server as a String.
 */
public class ChannelPlugin {

    public static final String CHANNEL = "com.sydero.ps/plugin";

    /**
     * setChannel must have run before the first postHttp.
     */
    private static MethodChannel channel;

    public static void setChannel(MethodChannel methodChannel) {
        channel = methodChannel;
    }

    /**
     * Sends path and params (null for none) to the host. The reply comes to result on the main
     * thread: success with the body, or error when the request fails.
     */
    public static void postHttp(String path, Map<String, Object> params, MethodChannel.Result result) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("path", path);
        // params is put even when null, so the host always gets both keys.
        arguments.put("params", params);
        channel.invokeMethod("postHttp", arguments, result);
    }
}
