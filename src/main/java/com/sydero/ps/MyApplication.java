/*
 * Runs once at process start and sets up the static state the rest of the app reads.
 */
package com.sydero.ps;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

import io.flutter.plugin.common.MethodChannel;

/**
 * The application: keeps the application context for the utilities and sets up FileDownloader,
 * which the background crop uses to fetch its picture, and opens the method channel through which
 * ChannelPlugin asks the host for content lists.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs, so getAppContext returns null before then.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        FileDownloader.setup(this);
        // The host must open a channel with the same name, ChannelPlugin.CHANNEL, to answer.
        ChannelPlugin.setChannel(new MethodChannel(ChannelPlugin.CHANNEL));
    }
}
