// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import java.util.List;

public class AbilityLocalVoiceTipType {
    public List<VoiceTipBean> VoiceTip;

    public int[] AlarmIntellAlertAlarm;
}
