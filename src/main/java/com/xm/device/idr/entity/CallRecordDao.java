/*
 * Maps CallRecord objects to CALL_RECORD rows and back for greenDAO's AbstractDao, which runs
 * inserts, queries and updates through these overrides. Column order is fixed by the Properties
 * ordinals 0 to 4. bindValues fills statement parameters 1 to 5 for the same columns, because
 * parameters count from 1, and readEntity reads cursor columns offset+0 to offset+4. The _id
 * column is the key, and after an insert the row id is written back into the entity.
 */
package com.xm.device.idr.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CALL_RECORD", as greenDAO's generator writes it for {@link CallRecord}.
 */
public class CallRecordDao extends AbstractDao<CallRecord, Long> {

    public static final String TABLENAME = "CALL_RECORD";

    /** Properties of entity CallRecord; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Ordinal 0 with true marks the primary key, and the last argument is the SQL column, so
         * the id field maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DevSN = new Property(1, String.class, "devSN", false, "DEV_SN");
        public final static Property AlarmID = new Property(2, int.class, "alarmID", false, "ALARM_ID");
        public final static Property IsAnswered = new Property(3, boolean.class, "isAnswered", false, "IS_ANSWERED");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
    }

    public CallRecordDao(DaoConfig config) {
        super(config);
    }

    public CallRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * When ifNotExists is false, CREATE fails if the table already exists, and
     * DaoMaster.OpenHelper.onCreate passes false. ALARM_ID and IS_ANSWERED are NOT NULL because
     * they come from primitive fields.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"DEV_SN\" TEXT," +
                "\"ALARM_ID\" INTEGER NOT NULL ," +
                "\"IS_ANSWERED\" INTEGER NOT NULL ," +
                "\"TIME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_RECORD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallRecord entity) {
        // Clearing first stops a reused statement from keeping an earlier entity's values in the
        // slots this entity leaves null. Skipped parameters then go in as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks the next AUTOINCREMENT _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String devSN = entity.getDevSN();
        if (devSN != null) {
            stmt.bindString(2, devSN);
        }
        stmt.bindLong(3, entity.getAlarmID());
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(4, entity.getIsAnswered() ? 1L : 0L);
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but for the raw Android statement,
     * so a column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CallRecord entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String devSN = entity.getDevSN();
        if (devSN != null) {
            stmt.bindString(2, devSN);
        }
        stmt.bindLong(3, entity.getAlarmID());
        stmt.bindLong(4, entity.getIsAnswered() ? 1L : 0L);
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the row's first column in the cursor, and a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CallRecord readEntity(Cursor cursor, int offset) {
        CallRecord entity = new CallRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CallRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevSN(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // ALARM_ID is NOT NULL, so it is read with no null check.
        entity.setAlarmID(cursor.getInt(offset + 2));
        // Reads back the 1 or 0 written by bindValues, and any non-zero value counts as true.
        entity.setIsAnswered(cursor.getShort(offset + 3) != 0);
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(CallRecord entity, long rowId) {
        // The insert's rowId becomes the entity's id so that later updates and deletes find the
        // row. For example, the first insert into a new table returns rowId 1 and sets id to 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CallRecord entity) {
        // getKey returns null for a null entity, while hasKey dereferences its argument and throws
        // NullPointerException on null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CallRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this table.
        return true;
    }
}
