// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.doorlock;

import com.lib.sdk.bean.AlarmInfoBean;
import java.util.List;

public class OPDoorLockProCmd {
    public static final String JSON_NAME = "OPDoorLockProCmd";

    public static final int JSON_ID = 2046;

    public String Cmd;

    public String Arg1;

    public String Arg2;

    public AlarmInfoBean ConsSensorAlarm;

    public List<DoorLockAuthManageBean> DoorLockAuthManage;

    public MessagePushAuthBean MessagePushAuth;

    public MessageStatisticsBean MessageStatistics;

    public List<DoorLockBean.TempPasswdBean> TempPasswd;

    /** Added with DoorLockBean.Scene: the scene that SetScene sets. */
    public DoorLockBean.SceneBean Scene;
}
