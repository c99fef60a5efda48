/*
 * Declares a single callback that receives a wake-up result as a message id.
 */
package wakeup;

public interface WakeUpCallback {

    void onWakeUpResult(int msgId);
}
