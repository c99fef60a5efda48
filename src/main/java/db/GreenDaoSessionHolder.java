/*
 * Lazily creates one shared greenDAO DaoSession over a writable database opened with DaoMaster's
 * DevOpenHelper. It checks the static field both before and inside a lock on the class, so callers
 * racing on the first call normally build only one session.
 */
package db;

import android.content.Context;

import com.xm.device.idr.entity.DaoMaster;
import com.xm.device.idr.entity.DaoSession;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class GreenDaoSessionHolder {
    public static DaoSession session;

    public GreenDaoSessionHolder() {
    }

    public static DaoSession getSession(Context context) {
        if (session == null) {
            synchronized(GreenDaoSessionHolder.class) {
                if (session == null) {
                    // The application context keeps the helper from holding an Activity; later
                    // calls ignore their context argument.
                    DatabaseOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "ShowAlarmNotification_DataBase", null);
                    DaoMaster master = new DaoMaster(helper.getWritableDb());
                    session = master.newSession();
                }
            }
        }
        return session;
    }
}
