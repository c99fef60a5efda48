/*
 * Answers supportsPtz by trying several sources in a fixed order: cached system info, two FunSDK
 * ability values, the DataCenter system-info map, and finally AbilityManager. isRModel is the
 * shared hardware-name test that both the first and the third source use. supportsPtz returns at
 * the first positive source, but a DataCenter entry for the serial ends the search with its own
 * result even when that result is false.
 */
package app.util;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.main.DataCenter;

import java.util.Map;

import app.jalsazo.AbilityManager;
import app.jalsazo.SystemInfoManager;

public class DeviceModelChecker {
    public static boolean isRModel(SystemInfoBean systemInfoBean) {
        boolean isRModel = false;
        try {
            // A null bean yields an empty hardware string. That splits into one empty token, which
            // the length check skips, so the result is false.
            String hardWare = systemInfoBean != null ? systemInfoBean.getHardWare() : "";

            String[] hardWares = hardWare.split("_");

            if (hardWares != null) {
                for (int i = 0; i < hardWares.length; i++) {
                    if (hardWares[i] == null)
                        continue;

                    // Tokens shorter than two characters are skipped before trimming, so a padded
                    // token like " R" is kept, trimmed to "R" and still matches.
                    if (hardWares[i].length() < 2)
                        continue;

                    hardWares[i] = hardWares[i].trim();

                    // One matching token is enough, and later tokens cannot clear the flag, e.g.
                    // "ABC_R80X" splits to ABC and R80X and gives true.
                    if (hardWares[i].startsWith("R") || hardWares[i].startsWith("N50X")) {
                        isRModel = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isRModel;
    }

    public static boolean supportsPtz(String sn, int channel) {
        if (StringUtils.isStringNULL(sn))
            return false;

        SystemInfoBean systemInfoBean = SystemInfoManager.getInstance().getSystemInfo(sn, channel, null);
        if (systemInfoBean != null && isRModel(systemInfoBean)) {
            return true;
        }

        if (FunSDK.GetPellaNia(sn, "OtherFunction/SupportPTZDirectionControl") > 0) {
            return true;
        }

        if (FunSDK.GetPellaNia(sn, "OtherFunction/SupportBallTelescopic") > 0) {
            return true;
        }

        Map<String, SystemInfoBean> systemInfoBeanMap = DataCenter.getInstance().getSystemInfos();
        // A map entry for the serial decides the result even when false, so AbilityManager is
        // consulted only for serials missing from the map.
        if (systemInfoBeanMap != null && systemInfoBeanMap.containsKey(sn)) {
            systemInfoBean = systemInfoBeanMap.get(sn);

            return isRModel(systemInfoBean);
        }

        boolean isPtz = false;
        AbilityManager am = AbilityManager.getInstance();
        if (am != null) {
            // Last resort, checked per channel against three ability keys; a null manager leaves
            // the answer false.
            isPtz = am.isAbilitySupported(sn, channel, "OtherFunction/SupportPTZDirectionControl")
                    || am.isAbilitySupported(sn, channel, "OtherFunction/SupportBallTelescopic")
                    || am.isAbilitySupported(sn, channel, "SupportPTZDirectionControl");
        }

        return isPtz;
    }


}
