package kd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xm.device.idr.entity.CallRecord;
import com.xm.device.idr.entity.CallRecordNew;

import java.util.ArrayList;
import java.util.List;

import qo.RecordDao;

/**
 * The doorbell's call-record database: the old CALL_RECORD table and the CALL_RECORD_NEW table.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    public static final String DB_NAME = "CallRecord_DataBase";
    public static DatabaseManager instance;

    public RecordDao<CallRecord> callRecordDao;
    public RecordDao<CallRecordNew> callRecordNewDao;

    public DatabaseManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CALL_RECORD (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " DEV_SN TEXT, ALARM_ID INTEGER NOT NULL, IS_ANSWERED INTEGER NOT NULL, TIME TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS CALL_RECORD_NEW (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " DEV_SN TEXT, ALARM_ID TEXT, IS_ANSWERED INTEGER NOT NULL, TIME TEXT, EXTRA TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public synchronized RecordDao<CallRecord> getCallRecordDao() {
        if (callRecordDao == null) {
            callRecordDao = new CallRecordDao(getWritableDatabase());
        }
        return callRecordDao;
    }

    public synchronized RecordDao<CallRecordNew> getCallRecordNewDao() {
        if (callRecordNewDao == null) {
            callRecordNewDao = new CallRecordNewDao(getWritableDatabase());
        }
        return callRecordNewDao;
    }

    public static class CallRecordDao implements RecordDao<CallRecord> {
        public final SQLiteDatabase db;

        public CallRecordDao(SQLiteDatabase db) {
            this.db = db;
        }

        @Override
        public List<CallRecord> queryRaw(String where, String... args) {
            List<CallRecord> list = new ArrayList<>();
            Cursor cursor = db.rawQuery("SELECT _id, DEV_SN, ALARM_ID, IS_ANSWERED, TIME FROM CALL_RECORD " + where, args);
            try {
                while (cursor.moveToNext()) {
                    CallRecord record = new CallRecord(cursor.getString(1), cursor.getInt(2), cursor.getInt(3) != 0,
                            cursor.getString(4));
                    record.setId(cursor.getLong(0));
                    list.add(record);
                }
            } finally {
                cursor.close();
            }
            return list;
        }

        @Override
        public void delete(CallRecord entity) {
            db.delete("CALL_RECORD", "_id=?", new String[]{String.valueOf(entity.getId())});
        }

        @Override
        public void insertOrReplaceInTx(CallRecord... entities) {
            db.beginTransaction();
            try {
                for (CallRecord entity : entities) {
                    long id = db.replace("CALL_RECORD", null, values(entity));
                    entity.setId(id);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public void update(CallRecord entity) {
            db.update("CALL_RECORD", values(entity), "_id=?", new String[]{String.valueOf(entity.getId())});
        }

        public ContentValues values(CallRecord entity) {
            ContentValues values = new ContentValues();
            if (entity.getId() != null) {
                values.put("_id", entity.getId());
            }
            values.put("DEV_SN", entity.getDevSN());
            values.put("ALARM_ID", entity.getAlarmID());
            values.put("IS_ANSWERED", entity.getIsAnswered() ? 1 : 0);
            values.put("TIME", entity.getTime());
            return values;
        }
    }

    /**
     * An update without an id changes the row with the same device and alarm id.
     */
    public static class CallRecordNewDao implements RecordDao<CallRecordNew> {
        public final SQLiteDatabase db;

        public CallRecordNewDao(SQLiteDatabase db) {
            this.db = db;
        }

        @Override
        public List<CallRecordNew> queryRaw(String where, String... args) {
            List<CallRecordNew> list = new ArrayList<>();
            Cursor cursor = db.rawQuery("SELECT _id, DEV_SN, ALARM_ID, IS_ANSWERED, TIME, EXTRA FROM CALL_RECORD_NEW "
                    + where, args);
            try {
                while (cursor.moveToNext()) {
                    CallRecordNew record = new CallRecordNew(cursor.getString(1), cursor.getString(2),
                            cursor.getInt(3) != 0, cursor.getString(4), cursor.getString(5));
                    record.setId(cursor.getLong(0));
                    list.add(record);
                }
            } finally {
                cursor.close();
            }
            return list;
        }

        @Override
        public void delete(CallRecordNew entity) {
            if (entity.getId() != null) {
                db.delete("CALL_RECORD_NEW", "_id=?", new String[]{String.valueOf(entity.getId())});
            } else {
                db.delete("CALL_RECORD_NEW", "DEV_SN=? AND ALARM_ID=?", new String[]{entity.getDevSN(), entity.getAlarmID()});
            }
        }

        @Override
        public void insertOrReplaceInTx(CallRecordNew... entities) {
            db.beginTransaction();
            try {
                for (CallRecordNew entity : entities) {
                    long id = db.replace("CALL_RECORD_NEW", null, values(entity));
                    entity.setId(id);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public void update(CallRecordNew entity) {
            if (entity.getId() != null) {
                db.update("CALL_RECORD_NEW", values(entity), "_id=?", new String[]{String.valueOf(entity.getId())});
            } else {
                db.update("CALL_RECORD_NEW", values(entity), "DEV_SN=? AND ALARM_ID=?",
                        new String[]{entity.getDevSN(), entity.getAlarmID()});
            }
        }

        public ContentValues values(CallRecordNew entity) {
            ContentValues values = new ContentValues();
            if (entity.getId() != null) {
                values.put("_id", entity.getId());
            }
            values.put("DEV_SN", entity.getDevSN());
            values.put("ALARM_ID", entity.getAlarmID());
            values.put("IS_ANSWERED", entity.getIsAnswered() ? 1 : 0);
            values.put("TIME", entity.getTime());
            values.put("EXTRA", entity.getExtra());
            return values;
        }
    }
}
