/*
 * Checks a device for firmware upgrades and offers them to the user. checkUpgrade asks the SDK for
 * the device's SystemInfo config and for an upgrade check. Their results come back as messages,
 * which the caller passes to parseSoftwareVersion and onUpgradeMessage. A per-device flag in
 * SPUtils stops further checks once the user picks ignore, until resetCheckFlag removes it.
 */
package alarm.push;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.DeviceInfo;
import com.sydevia.activity.wbs.view.UpgradeActivity;
import com.sydevia.data.UpgradeBean;

import app.util.DialogHelper;
import bytes.ByteUtils;

public class UpgradeChecker {

    /**
     * The holder's static field is created when the holder class is first used, giving one shared
     * instance.
     */
    public static class InstanceHolder {
        public static UpgradeChecker mInstance = new UpgradeChecker();

        public static UpgradeChecker getInstance() {
            return mInstance;
        }
    }

    /**
     * Set by parseSoftwareVersion and shown as the current version in the dialog; it stays null
     * until a SystemInfo reply has been parsed.
     */
    public String softwareVersion;

    public UpgradeChecker() {
    }

    public static UpgradeChecker getInstance() {
        return UpgradeChecker.InstanceHolder.getInstance();
    }

    public static void onIgnoreClicked(final BaseActivity activity, final View v) {
        // Storing false makes checkUpgrade skip this device from now on.
        SPUtils.getInstance().put("isCheckUpgrade|" + activity.getDevId(), false);
    }

    public static void onUpdateClicked(final BaseActivity activity, final UpgradeBean upgradeBean, final View v) {
        UpgradeActivity.start(activity, upgradeBean);
    }

    /**
     * 检测升级
     */
    public void checkUpgrade(final BaseActivity activity) {
        DeviceInfo deviceInfo = DataCenter.getInstance().getCurrentDeviceState();

        // A missing key reads as true, so a device that was never ignored is checked.
        boolean isFirstCheck = SPUtils.getInstance().getBoolean("isCheckUpgrade|" + activity.getDevId(), true);
        if (isFirstCheck) {
            // Devices with status 0 or 1 are skipped, and no request is sent.
            if (deviceInfo.status == 0 ||
                    deviceInfo.status == 1) {
                return;
            }
            FunSDK.DevGetConfigByJson(activity.getFunSdkId(), activity.getDevId(), "SystemInfo", 1024, -1, 8000, 0);
            FunSDK.DevCheckUpgradeAllNet(activity.getFunSdkId(), activity.getDevId(), 0);
        }
    }

    public void onUpgradeMessage(final BaseActivity activity, Message msg, MsgContent msgContent) {
        // Empty content or a negative result code ends here, with no dialog.
        if (TextUtils.isEmpty(msgContent.str) || msg.arg1 < 0) return;
        try {
            Gson gson = new Gson();
            final UpgradeBean upgradeBean = gson.fromJson(msgContent.str, UpgradeBean.class);
            int fileLevel = upgradeBean.getFileLevel();
            // Only a file level of 1 leads to the reminder dialog; other levels are dropped
            // without notice.
            if (fileLevel == 1) {
                upgradeBean.setCurVersion(softwareVersion);
                DialogHelper.showUpgradeReminder(activity, upgradeBean, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onIgnoreClicked(activity, v);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onUpdateClicked(activity, upgradeBean, v);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String parseSoftwareVersion(HandleConfigData<Object> configData, MsgContent msgContent) {
        // Only replies whose str is SystemInfo and that carry pData update the version; any other
        // reply returns the last stored value unchanged.
        if ("SystemInfo".equals(msgContent.str)) {
            if (msgContent.pData != null) {
                byte[] data = msgContent.pData;
                if (configData.getDataObj(ByteUtils.parse(data), SystemInfoBean.class)) {
                    SystemInfoBean bean = (SystemInfoBean) configData.getObj();
                    softwareVersion = bean.getSoftWareVersion();
                }
            }
        }
        return softwareVersion;
    }

    public void resetCheckFlag(String deviceId) {
        // Removing the key, rather than storing true, lets the default of true in checkUpgrade
        // apply again.
        SPUtils.getInstance().remove("isCheckUpgrade|" + deviceId);
    }
}
