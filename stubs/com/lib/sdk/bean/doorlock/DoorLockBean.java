// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.doorlock;

import com.lib.sdk.bean.EventHandler;
import java.io.Serializable;
import java.util.List;

public class DoorLockBean {
    public String DoorLockID;

    public String DoorLockName;

    public int DevType;

    public boolean Enable;

    public int LockStatus;

    public EventHandler EventHandler;

    public MessageStatisticsBean MessageStatistics;

    public List<TempPasswdBean> TempPasswd;

    /** Added here (no SDK config carries it): the lock's scene mode (SetScene), its times as TempPasswd's. */
    public SceneBean Scene;

    public static class TempPasswdBean implements Serializable {
        public String Passwd;

        public String StartTime;

        public String EndTime;

        public int VaildNum;
    }

    /** The scene mode (Type 0 automatic pass, 1 do not disturb) and the period it runs. */
    public static class SceneBean implements Serializable {
        public int Type;

        public String StartTime;

        public String EndTime;
    }
}
