/*
 * Extends IFunSDKResult, so implementers also receive FunSDK result messages along with these list
 * and credential hooks.
 */
package devicesettings;

import com.lib.IFunSDKResult;

import java.util.List;

public interface SettingsCallback extends IFunSDKResult {
    void showCredentials(String devId,String devPwd);
    void refreshList();
    List<String> getItemList();
    void showEmpty();
}
