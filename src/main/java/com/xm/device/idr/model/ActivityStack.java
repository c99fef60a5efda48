/*
 * Keeps one process-wide stack of records, each pairing a device serial number with an Activity's
 * simple class name. Callers push a record as a screen opens and pop it as the screen closes.
 * Callers use isTop to ask whether a given device and screen sit on top. All state lives in one
 * static Stack, so every caller shares the same history.
 */
package com.xm.device.idr.model;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Stack;

public class ActivityStack {
    // 栈元素记录设备序列号和Activity类名
    private static final Stack<ActivityRecord> mActivityStack = new Stack<>();

    /**
     * Ignores empty arguments. It also skips the push when the same device and name already sit on
     * top, so repeated calls leave a single record.
     */
    public static void push(String devSN, String activityName) {
        if (TextUtils.isEmpty(devSN) || TextUtils.isEmpty(activityName)) {
            return;
        }

        if (isTop(devSN, activityName)) {
            return;
        }

        mActivityStack.push(new ActivityRecord(devSN, activityName));
    }

    /**
     * Unlike the String overload, this pushes without checking the top, so two calls in a row
     * leave two equal records.
     */
    public static void push(String devSN, Activity activity) {
        if (TextUtils.isEmpty(devSN) || activity == null) {
            return;
        }

        mActivityStack.push(new ActivityRecord(devSN, activity.getClass().getSimpleName()));
    }

    /**
     * Stack.pop throws EmptyStackException when nothing has been pushed, so each call must follow
     * a push.
     */
    public static void pop() {
        mActivityStack.pop();
    }

    public static boolean isTop(String devSN, String activityName) {
        if (mActivityStack.isEmpty()) {
            return false;
        }

        ActivityRecord activityRecord = mActivityStack.peek();
        // A null top record is discarded here, so a query can shrink the stack by one.
        if (activityRecord == null) {
            mActivityStack.pop();
            return false;
        }

        // Both fields must match exactly. A record for the same screen under another device does
        // not count as on top.
        return activityRecord.getDevSN().equals(devSN) && activityRecord.getActivityName().equals(activityName);
    }

    public static boolean isTop(String devSN, Activity activity) {
        if (mActivityStack.isEmpty()) {
            return false;
        }

        ActivityRecord activityRecord = mActivityStack.peek();
        if (activityRecord == null) {
            mActivityStack.pop();
            return false;
        }

        // The Activity is reduced to getSimpleName() so it matches records pushed by either push
        // overload.
        return activityRecord.getDevSN().equals(devSN) && activityRecord.getActivityName().equals(activity.getClass().getSimpleName());
    }

    public static final class ActivityRecord {
        private String mDevSN;
        private String mActivityName;

        public ActivityRecord(String devSN, String activityName) {
            mDevSN = devSN;
            mActivityName = activityName;
        }

        public String getActivityName() {
            return mActivityName;
        }

        public String getDevSN() {
            return mDevSN;
        }

        public void setActivityName(String activityName) {
            mActivityName = activityName;
        }

        public void setDevSN(String devSN) {
            mDevSN = devSN;
        }
    }
}
