/*
 * Maps CallRecordNew objects to CALL_RECORD_NEW rows and back for greenDAO's AbstractDao, which
 * runs inserts, queries and updates through these overrides. The Properties ordinals 0 to 5 set
 * column order, and the same order holds in createTable, in statement parameters 1 to 6 and in
 * cursor columns offset+0 to offset+5, so adding a column means changing all four together. After
 * an insert, the new row id is written back into the entity's id.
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
 * DAO for table "CALL_RECORD_NEW", as greenDAO's generator writes it for {@link CallRecordNew}.
 */
public class CallRecordNewDao extends AbstractDao<CallRecordNew, Long> {

    public static final String TABLENAME = "CALL_RECORD_NEW";

    /** Properties of entity CallRecordNew; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Ordinal 0 with true marks the primary key stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DevSN = new Property(1, String.class, "devSN", false, "DEV_SN");
        /**
         * Unlike CallRecordDao, ALARM_ID is a String property in a nullable TEXT column.
         */
        public final static Property AlarmID = new Property(2, String.class, "alarmID", false, "ALARM_ID");
        public final static Property IsAnswered = new Property(3, boolean.class, "isAnswered", false, "IS_ANSWERED");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        public final static Property Extra = new Property(5, String.class, "extra", false, "EXTRA");
    }

    public CallRecordNewDao(DaoConfig config) {
        super(config);
    }

    public CallRecordNewDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * When ifNotExists is false, CREATE fails if the table exists, and
     * DaoMaster.OpenHelper.onCreate passes false. Only _id and IS_ANSWERED have constraints, and
     * every TEXT column accepts NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_RECORD_NEW\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"DEV_SN\" TEXT," +
                "\"ALARM_ID\" TEXT," +
                "\"IS_ANSWERED\" INTEGER NOT NULL ," +
                "\"TIME\" TEXT," +
                "\"EXTRA\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_RECORD_NEW\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallRecordNew entity) {
        // Clearing first stops a reused statement from keeping values from an earlier entity in
        // the slots this entity leaves null, and those slots then bind as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String devSN = entity.getDevSN();
        if (devSN != null) {
            stmt.bindString(2, devSN);
        }
        String alarmID = entity.getAlarmID();
        if (alarmID != null) {
            // A null alarm id leaves parameter 3 as NULL, which the TEXT column allows.
            stmt.bindString(3, alarmID);
        }
        // Booleans are stored as 1 for true and 0 for false, since SQLite has no boolean type.
        stmt.bindLong(4, entity.getIsAnswered() ? 1L : 0L);
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(6, extra);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload, for the raw Android statement, and
     * the two must stay in step when a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CallRecordNew entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String devSN = entity.getDevSN();
        if (devSN != null) {
            stmt.bindString(2, devSN);
        }
        String alarmID = entity.getAlarmID();
        if (alarmID != null) {
            stmt.bindString(3, alarmID);
        }
        stmt.bindLong(4, entity.getIsAnswered() ? 1L : 0L);
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(6, extra);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the row's first column in the cursor, and a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CallRecordNew readEntity(Cursor cursor, int offset) {
        CallRecordNew entity = new CallRecordNew();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CallRecordNew entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevSN(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Unlike CallRecordDao, ALARM_ID can be NULL here, so it is checked before reading.
        entity.setAlarmID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any non-zero stored value reads as true, so the 1 from bindValues comes back as true.
        entity.setIsAnswered(cursor.getShort(offset + 3) != 0);
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // The extra text is the sixth column, at offset+5, and NULL becomes null.
        entity.setExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(CallRecordNew entity, long rowId) {
        // The insert's rowId becomes the entity's id so that later updates and deletes target that
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CallRecordNew entity) {
        // getKey returns null for a null entity, while hasKey dereferences its argument and throws
        // NullPointerException on null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CallRecordNew entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this table.
        return true;
    }
}
