/*
 * Maps ShowAlarmNotificationInfo objects to and from rows of one SQLite table for greenDAO's base
 * DAO. The Properties list fixes each field's column position. bindValues uses those positions as
 * 1-based statement slots and readEntity uses them as 0-based cursor offsets, so the order must
 * match in both places and in the CREATE TABLE text. After an insert the base class calls
 * updateKeyAfterInsert, which writes the new row id back into the entity.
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
 * DAO for table "SHOW_ALARM_NOTIFICATION_INFO", as greenDAO's generator writes it for
 * {@link ShowAlarmNotificationInfo}.
 */
public class ShowAlarmNotificationInfoDao extends AbstractDao<ShowAlarmNotificationInfo, Long> {

    public static final String TABLENAME = "SHOW_ALARM_NOTIFICATION_INFO";

    /** Properties of entity ShowAlarmNotificationInfo; can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * The true flag marks this as the primary key, stored in the column named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ShowNotifactionTimes = new Property(1, long.class, "showNotifactionTimes", false, "SHOW_NOTIFACTION_TIMES");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property IsShowNotifactionOk = new Property(3, boolean.class, "isShowNotifactionOk", false, "IS_SHOW_NOTIFACTION_OK");
    }

    public ShowAlarmNotificationInfoDao(DaoConfig config) {
        super(config);
    }

    public ShowAlarmNotificationInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on an
        // existing table does nothing instead of failing.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOW_ALARM_NOTIFICATION_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SHOW_NOTIFACTION_TIMES\" INTEGER NOT NULL ," +
                "\"PACKAGE_NAME\" TEXT," +
                "\"IS_SHOW_NOTIFACTION_OK\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOW_ALARM_NOTIFICATION_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShowAlarmNotificationInfo entity) {
        // Bindings are cleared first because the statement is reused. A null id or package name
        // then stays unbound, which SQLite reads as NULL, and a NULL id lets AUTOINCREMENT pick
        // the key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getShowNotifactionTimes());
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
        // The boolean is stored as 1 or 0 in an INTEGER column, matching the nonzero test in
        // readEntity.
        stmt.bindLong(4, entity.getIsShowNotifactionOk() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShowAlarmNotificationInfo entity) {
        // Binds the same way as the method above, for the platform statement type.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getShowNotifactionTimes());
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
        stmt.bindLong(4, entity.getIsShowNotifactionOk() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so a query that puts
        // other columns first can still read it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ShowAlarmNotificationInfo readEntity(Cursor cursor, int offset) {
        ShowAlarmNotificationInfo entity = new ShowAlarmNotificationInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ShowAlarmNotificationInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setShowNotifactionTimes(cursor.getLong(offset + 1));
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any nonzero stored value reads back as true.
        entity.setIsShowNotifactionOk(cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(ShowAlarmNotificationInfo entity, long rowId) {
        // Stores the new row id in the entity so later updates and deletes of this object find its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ShowAlarmNotificationInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ShowAlarmNotificationInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls on this entity type; those calls use the id as the key.
        return true;
    }
}
