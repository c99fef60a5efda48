/*
 * Keeps one alarm notification record per package in a GreenDao table, found by PACKAGE_NAME,
 * holding a show count and an "ok" flag. Each method gets the DAO from the session for the given
 * context, runs the same raw query and uses only the first matching row. The two save methods
 * insert a new row when none matches and otherwise update that first row in place. Database errors
 * are printed and swallowed, so readers fall back to a default value and writers leave the table
 * unchanged.
 */
package alarm.push;

import android.content.Context;

import com.xm.device.idr.entity.ShowAlarmNotificationInfo;

import java.util.List;

import db.GreenDaoSessionHolder;
import org.greenrobot.greendao.AbstractDao;

public class AlarmNotificationStore {
    /**
     * Cached result of isNotificationOk. Once it is true it is returned without reading the
     * database again, and it is one value for the whole instance, not one per package.
     */
    public boolean notificationOk = false;

    /**
     * Returns the stored count for the package, or 0 when no row matches, the first row is null or
     * the query throws.
     */
    public long getShowTimes(Context context, String packageName) {
        AbstractDao showAlarmInfoDao;
        try {
            showAlarmInfoDao = GreenDaoSessionHolder.getSession(context).getShowAlarmNotificationInfoDao();
            List<ShowAlarmNotificationInfo> queryRaw = showAlarmInfoDao.queryRaw("where PACKAGE_NAME=?", packageName);
            if (queryRaw != null && !queryRaw.isEmpty()) {
                ShowAlarmNotificationInfo showAlarmNotificationInfo = queryRaw.get(0);
                if (showAlarmNotificationInfo != null) {
                    return showAlarmNotificationInfo.getShowNotifactionTimes();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public boolean isNotificationOk(Context context, String packageName) {
        // A query runs only while the cache is false, so the stored flag is re-read on each call
        // until it has once been true.
        if (!notificationOk) {
            try {
                AbstractDao showAlarmInfoDao = GreenDaoSessionHolder.getSession(context).getShowAlarmNotificationInfoDao();
                List<ShowAlarmNotificationInfo> queryRaw = showAlarmInfoDao.queryRaw("where PACKAGE_NAME=?", packageName);
                if (queryRaw != null && !queryRaw.isEmpty()) {
                    ShowAlarmNotificationInfo showAlarmNotificationInfo = queryRaw.get(0);
                    if (showAlarmNotificationInfo != null) {
                        notificationOk = showAlarmNotificationInfo.getIsShowNotifactionOk();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A database error reports true for this call without changing the cached field.
                return true;
            }
        }

        return notificationOk;
    }

    /**
     * 设置通知次数
     */
    public void setShowTimes(Context context, String packageName, long times) {
        AbstractDao showAlarmInfoDao;
        try {
            showAlarmInfoDao = GreenDaoSessionHolder.getSession(context).getShowAlarmNotificationInfoDao();
            List<ShowAlarmNotificationInfo> queryRaw = showAlarmInfoDao.queryRaw("where PACKAGE_NAME=?", packageName);
            if (queryRaw == null || queryRaw.isEmpty()) {
                // A missing row is created with the given count and the flag false;
                // saveNotificationState stores a chosen flag.
                showAlarmInfoDao.insert(new ShowAlarmNotificationInfo(times, packageName, false));
                return;
            }
            ShowAlarmNotificationInfo showAlarmNotificationInfo = queryRaw.get(0);
            if (showAlarmNotificationInfo != null) {
                showAlarmNotificationInfo.setShowNotifactionTimes(times);
                showAlarmInfoDao.update(showAlarmNotificationInfo);
                System.out.println("setShowNotificationTimes:" + times);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as setShowTimes, but writes the count and the flag together, both on insert and
     * on update.
     */
    public void saveNotificationState(Context context, String packageName, long times, boolean isNotificationOk) {
        AbstractDao showAlarmInfoDao;
        try {
            showAlarmInfoDao = GreenDaoSessionHolder.getSession(context).getShowAlarmNotificationInfoDao();
            List<ShowAlarmNotificationInfo> queryRaw = showAlarmInfoDao.queryRaw("where PACKAGE_NAME=?", packageName);
            if (queryRaw == null || queryRaw.isEmpty()) {
                showAlarmInfoDao.insert(new ShowAlarmNotificationInfo(times, packageName, isNotificationOk));
                return;
            }
            ShowAlarmNotificationInfo showAlarmNotificationInfo = queryRaw.get(0);
            if (showAlarmNotificationInfo != null) {
                showAlarmNotificationInfo.setShowNotifactionTimes(times);
                showAlarmNotificationInfo.setIsShowNotifactionOk(isNotificationOk);
                showAlarmInfoDao.update(showAlarmNotificationInfo);
                System.out.println("setShowNotificationTimes:" + times);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
