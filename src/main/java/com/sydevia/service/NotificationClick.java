/*
 * Whenever its broadcast arrives, stops the player returned by RingtonePlayer.getInstance for the
 * given context, without looking at the intent.
 */
package com.sydevia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ringtone.RingtonePlayer;

/**
 * 收到通知以后点击取消通知之后的响应
 */
public class NotificationClick extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RingtonePlayer.getInstance(context).stop();
    }
}
