package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xm.device.idr.entity.ShowAlarmNotificationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Table access for {@link ShowAlarmNotificationInfo} rows.
 */
public class RecordDao {
    public static final String TABLE = "SHOW_ALARM_NOTIFICATION_INFO";

    private final SQLiteDatabase db;

    public RecordDao(SQLiteDatabase db) {
        this.db = db;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " SHOW_NOTIFACTION_TIMES INTEGER NOT NULL, PACKAGE_NAME TEXT,"
                + " IS_SHOW_NOTIFACTION_OK INTEGER NOT NULL)");
    }

    /** Rows matching a "where ..." clause whose values are given as parameters. */
    public List<ShowAlarmNotificationInfo> queryRaw(String where, String... selectionArgs) {
        List<ShowAlarmNotificationInfo> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT _id, SHOW_NOTIFACTION_TIMES, PACKAGE_NAME, IS_SHOW_NOTIFACTION_OK FROM "
                + TABLE + " " + where, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                ShowAlarmNotificationInfo info = new ShowAlarmNotificationInfo(cursor.getLong(1), cursor.getString(2),
                        cursor.getInt(3) != 0);
                info.setId(cursor.getLong(0));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public long insert(ShowAlarmNotificationInfo info) {
        long id = db.insert(TABLE, null, toValues(info));
        info.setId(id);
        return id;
    }

    public void update(ShowAlarmNotificationInfo info) {
        db.update(TABLE, toValues(info), "_id=?", new String[]{String.valueOf(info.getId())});
    }

    private static ContentValues toValues(ShowAlarmNotificationInfo info) {
        ContentValues values = new ContentValues();
        values.put("SHOW_NOTIFACTION_TIMES", info.getShowNotifactionTimes());
        values.put("PACKAGE_NAME", info.getPackageName());
        values.put("IS_SHOW_NOTIFACTION_OK", info.getIsShowNotifactionOk() ? 1 : 0);
        return values;
    }
}
