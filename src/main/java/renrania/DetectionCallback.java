/*
 * Callback contract with a save-success hook, an error-text hook, and five display hooks that each
 * take a BaseInfoBean. It also has a loading-hide hook, a HumanDetectionBean hook and a boolean
 * enabled setter.
 */
package renrania;

import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.entity.BaseInfoBean;

public interface DetectionCallback {
    void onSaveSuccess();
    void showErrorMessage(String error);
    void showDeviceInfo(BaseInfoBean data);
    void showStorageInfo(BaseInfoBean data);
    void showSystemInfo(BaseInfoBean data);
    void showNetInfo(BaseInfoBean data);
    void showVersionInfo(BaseInfoBean data);
    void hideLoading();
    void onHumanDetection(HumanDetectionBean data);

    void setHumanEnabled(boolean enabled);
}
