package contract;

import renrania.DetectionView;

/** The alarm push settings screen: the detection switches plus what only this screen shows. */
public interface AlarmSettingView extends DetectionView {

    /** Whether the device can notify the phone (its type is a known one). */
    boolean isNotifySupported();

    boolean isPushSupported();

    void setRemoteCallVisible(boolean visible);

    void showLoading(boolean show);
}
