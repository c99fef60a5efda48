/*
 * Supplies the concrete database behind LocalUploadRecordDataBase: it creates, opens and checks a
 * single LocalUploadRecord table keyed by path, and hands out one shared UploadRecordDao bound to
 * this database. createOpenHelper wires a RoomOpenHelper whose delegate builds the tables on first
 * open, drops them on destructive migration, and compares the on-disk columns with the expected
 * layout before use. The invalidation tracker watches the same table, so observers can be told of
 * changes. clearAllTables empties the table inside a transaction and then compacts the file. No
 * auto migrations or migration specs are declared.
 */
package com.sydevia.room;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.UploadRecordDao;
import dao.UploadRecordDaoImpl;

@SuppressWarnings("unchecked")
public final class LocalUploadRecordDataBase_Impl extends LocalUploadRecordDataBase {
    /**
     * Lazily filled DAO cache. It is volatile so the unlocked first read in getUploadRecordDao
     * sees a fully published instance.
     */
    public volatile UploadRecordDao _uploadRecordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's argument 1 is the schema version. The two strings after the delegate are
        // the identity hash, checked against room_master_table, and the legacy hash that
        // RoomOpenHelper also accepts.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Nullability here must agree with the Column entries in onValidateSchema: only
                // offset and uid may be null, and path is the primary key. Changing one side alone
                // makes validation fail on open.
                db.execSQL("CREATE TABLE IF NOT EXISTS `LocalUploadRecord` (`path` TEXT NOT NULL, `state` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `isBigFile` INTEGER NOT NULL, `offset` INTEGER, `fileType` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `uid` TEXT, PRIMARY KEY(`path`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Storing the identity hash lets a later open detect a schema mismatch. INSERT OR
                // REPLACE keeps a single row for that id across repeated creation.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6655a3c1e7045e824b3128b8e69fcfc7')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // After the drop, each registered callback receives onDestructiveMigration.
                // mCallbacks may be null when none were registered, hence the guard.
                db.execSQL("DROP TABLE IF EXISTS `LocalUploadRecord`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database reference is stored and the invalidation tracker is initialised
                // before the callbacks run. This means a callback that queries or observes already
                // finds a ready database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Full-text search sync triggers are dropped before any migration step runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each Column gives name, SQL type, not-null flag and primary-key position (1 for
                // path, 0 for the others), with no default value. These entries must mirror the
                // CREATE TABLE statement above.
                final HashMap<String, TableInfo.Column> _columnsLocalUploadRecord = new HashMap<String, TableInfo.Column>(9);
                _columnsLocalUploadRecord.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, 1));
                _columnsLocalUploadRecord.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("isBigFile", new TableInfo.Column("isBigFile", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("offset", new TableInfo.Column("offset", "INTEGER", false, 0, null, 1));
                _columnsLocalUploadRecord.put("fileType", new TableInfo.Column("fileType", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLocalUploadRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLocalUploadRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLocalUploadRecord = new TableInfo("LocalUploadRecord", _columnsLocalUploadRecord, _foreignKeysLocalUploadRecord, _indicesLocalUploadRecord);
                // The live table layout is read from the open database and compared as a whole.
                // Any difference in columns, foreign keys or indices gives a failed result whose
                // message shows both the expected and the found layout.
                final TableInfo _existingLocalUploadRecord = TableInfo.read(db, "LocalUploadRecord");
                if (!_infoLocalUploadRecord.equals(_existingLocalUploadRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "LocalUploadRecord(com.sydevia.data.LocalUploadRecord).\n"
                            + " Expected:\n" + _infoLocalUploadRecord + "\n"
                            + " Found:\n" + _existingLocalUploadRecord);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6655a3c1e7045e824b3128b8e69fcfc7", "8719ac419d4533ae72754ba4240a7f8f");
        // The helper opens the file named in the configuration, which is the name passed to
        // databaseBuilder in getInstance.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected androidx.room.InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only LocalUploadRecord is tracked. No shadow tables or views are mapped.
        return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "LocalUploadRecord");
    }

    @Override
    public void clearAllTables() {
        // assertNotMainThread rejects calls from the main thread, so callers must run this in the
        // background.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `LocalUploadRecord`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint moves logged pages into the main
            // file, and VACUUM then shrinks it. VACUUM is skipped while an outer transaction is
            // still open, because SQLite refuses it inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public UploadRecordDao getUploadRecordDao() {
        // The unsynchronized read serves the common case. The synchronized block ensures that
        // concurrent first callers all share one UploadRecordDaoImpl.
        if (_uploadRecordDao != null) {
            return _uploadRecordDao;
        } else {
            synchronized(this) {
                if(_uploadRecordDao == null) {
                    _uploadRecordDao = new UploadRecordDaoImpl(this);
                }
                return _uploadRecordDao;
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Registers the converters that UploadRecordDaoImpl reports it needs, keyed by the DAO
        // interface.
        _typeConvertersMap.put(UploadRecordDao.class, UploadRecordDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
