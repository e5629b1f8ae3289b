package io.flutter.plugin.common;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for Flutter's MethodChannel together with the engine and the Dart side that answers it
 * (neither is served here). The only method the app invokes, "postHttp", is answered as the Dart
 * side does: the params are POSTed form-encoded to the content server's base URL + path on a
 * background thread, and the body goes to Result.success on the main thread, or Result.error when
 * the request fails. The base URL is the system property content.base.url, else the environment
 * variable CONTENT_BASE_URL, read at each call.
 */
public class MethodChannel {

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    /** There is one channel and no engine to route by name, so the name is not kept. */
    public MethodChannel(String name) {
    }

    /** arguments: a Map with "path" (String) and "params" (Map, may be null). */
    public void invokeMethod(String method, Object arguments, Result callback) {
        // The method name is never read, so every call is answered as postHttp, unlike Flutter,
        // which passes the name on to the Dart handler; a null callback, which Flutter accepts,
        // throws here once the reply is posted.
        Handler main = new Handler(Looper.getMainLooper());
        Map<?, ?> args = (Map<?, ?>) arguments;
        new Thread(() -> {
            try {
                String body = post((String) args.get("path"), (Map<?, ?>) args.get("params"));
                main.post(() -> callback.success(body));
            } catch (IOException e) {
                main.post(() -> callback.error("postHttp", e.toString(), null));
            }
        }, "postHttp").start();
    }

    private static String post(String path, Map<?, ?> params) throws IOException {
        String base = System.getProperty("content.base.url", System.getenv("CONTENT_BASE_URL"));
        if (base == null) {
            throw new IOException("content.base.url / CONTENT_BASE_URL is not set");
        }
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                form.append(form.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL((base.endsWith("/") ? base : base + "/") + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status, which then reaches Result.error.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
