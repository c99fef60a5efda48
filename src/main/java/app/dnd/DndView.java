/*
 * View contract the do-not-disturb presenter drives: feature support flags, each toggle, the time
 * window, and a completion signal after saving.
 */
package app.dnd;

import app.dratelix.BaseView;

public interface DndView extends BaseView<DndPresenter> {
    void setNotifyLightSupported(boolean supported);
    void setRingSupported433(boolean supported);
    void setEnableDnd(boolean enable);
    void setNotifyLightDnd(boolean enable);
    void setRingDownDnd(boolean enable);
    void setMessageDnd(boolean enable);
    void setDeepSleepDnd(boolean enable);
    void setTimeRange(String startTime, String endTime);
    void onLoadComplete();
}
