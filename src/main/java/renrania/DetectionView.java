/*
 * View contract made mostly of boolean setters, plus two int getters the caller reads back, a
 * reset, and getContext for resources.
 */
package renrania;

import android.content.Context;

public interface DetectionView {
    void setAlarmEnabled(boolean enable);

    void setRecordEnabled(boolean enable);

    void setPushEnabled(boolean enable);

    void setMotionEnabled(boolean enable);

    Context getContext();

    void setSoundEnabled(boolean enable);

    void setLightEnabled(boolean enable);

    /**
     * This is the only setter that takes two booleans, a linked state and an enabled flag.
     */
    void setLinkedState(boolean linkedState, boolean enable);

    void setShowAlarm(boolean show);

    void resetView();

    void setRenraNiaEnabled(boolean enabled);

    void setSwitchChecked(boolean isChecked);

    int getSensitivity();

    int getProgress();
}
