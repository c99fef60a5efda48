/*
 * Relays push-state events for a MessageNotificationActivity: any status change reruns
 * startSearchFor at the activity's wakeCallback.position, ignoring the status value itself, and
 * onFinished passes this listener to ListenerHelper.handleListener.
 */
package app.alarmmsg;

import com.sydevia.activity.alarm.MessageNotificationActivity;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public final class MessageNotificationListener implements StateListener {

    public final MessageNotificationActivity messageActivity;

    public MessageNotificationListener(MessageNotificationActivity param) {
        messageActivity = param;
    }

    @Override
    public final void onStatusChanged(final int status) {
        MessageNotificationActivity.startSearchFor(messageActivity, messageActivity.wakeCallback.position);
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }


}
