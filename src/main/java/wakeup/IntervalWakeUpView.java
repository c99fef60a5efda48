/*
 * Extends the base view with the updates the interval wake-up presenter pushes: enable state, set
 * time, interval, four feature switches, a switch reset and load completion.
 */
package wakeup;

import app.dratelix.BaseView;

/**
 * @function 间隔唤醒设置
 */
public interface IntervalWakeUpView extends BaseView<IntervalWakeUpPresenter> {

    void showSwitches(boolean pushMsg, boolean record, boolean snap, boolean doorBell);

    void showTimeInterval(int interval);

    void showSetTime(String time);

    void resetWakeUpSwitch();

    void onLoadComplete();

    void showEnable(boolean isEnable);
}
