/*
 * Keeps a static flag of whether the app process is visible, set by the process-wide start and
 * stop events that MyApplication registers through ProcessLifecycleOwner.
 */
package com.mobile.main;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.sydevia.data.eventbusbean.EventPush;

import app.util.Logger;

import events.EventDispatcher;

public class AppLifecycleObserver implements LifecycleObserver {
    //假定初始状态为在后台
    public static boolean isAppForeground = false;

    /**
     * 当应用程序处于前台时调用。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        isAppForeground = true;
        Logger.logError("tag1","onAppForeground");
        // A new EventPush is posted on every return to the foreground, including the first start.
        EventDispatcher.getDefault().post(new EventPush());
    }

    /**
     * 当App进入后台时调用。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {
        isAppForeground = false;
        Logger.logError("tag1","onAppBackground");
    }
}
