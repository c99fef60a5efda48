package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dao.RecordDao;

/**
 * The app's local database holding the alarm-notification hint records, one row per package.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;
    private RecordDao showAlarmNotificationInfoDao;

    private DatabaseHelper(Context context) {
        super(context, "ShowAlarmNotification_DataBase", null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RecordDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized RecordDao getShowAlarmNotificationInfoDao() {
        if (showAlarmNotificationInfoDao == null) {
            showAlarmNotificationInfoDao = new RecordDao(getWritableDatabase());
        }
        return showAlarmNotificationInfoDao;
    }
}
