/*
 * View contract tied to AlarmPresenterView through BaseView's type parameter; it shows PIR
 * enablement, sensitivity, duration, PIR time sections, a selected index, device name and
 * human-detection support.
 */
package app.alarm3;

import app.dratelix.BaseView;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HumanDetectionBean;

public interface AlarmSettingView extends BaseView<AlarmPresenterView> {
    void setPirEnabled(boolean pirEnabled);

    void setSensitivity(float sensitivity);

    void setDuration(int duration);

    void showPirTimeSection(AlarmInfoBean.PirTimeSections pirTimeSection);

    void setSelectedIndex(int pos);

    void showDeviceName(String deviceName);

    void onHumanDetection(boolean isSupport, HumanDetectionBean humanDetectionBeans);
}
