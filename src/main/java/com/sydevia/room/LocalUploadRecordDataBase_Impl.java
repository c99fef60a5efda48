package com.sydevia.room;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import o1.n_2;
import o1.o0_2;

import s1.g_2;
import s1.h_2;

import dao.UploadRecordDao;
import dao.UploadRecordDaoImpl;

@SuppressWarnings("unchecked")
public final class LocalUploadRecordDataBase_Impl extends LocalUploadRecordDataBase {
    public volatile UploadRecordDao _uploadRecordDao;

    @Override
    public h_2 createOpenHelper(n_2 configuration) {
        final o0_2 _openCallback = new o0_2(configuration, new o0_2.a_2(1) {
            @Override
            public void createAllTables(g_2 db) {
                // Column order and NOT NULL flags must match onValidateSchema exactly, or opening
                // fails validation.
                db.h("CREATE TABLE IF NOT EXISTS `LocalUploadRecord` (`path` TEXT NOT NULL, `state` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `isBigFile` INTEGER NOT NULL, `offset` INTEGER, `fileType` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `uid` TEXT, PRIMARY KEY(`path`))");
                db.h("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here must equal the identity hash passed to the open callback;
                // changing the table without changing both breaks the identity check.
                db.h("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6655a3c1e7045e824b3128b8e69fcfc7')");
            }

            @Override
            public void dropAllTables(g_2 db) {
                // Runs only on destructive recreation; listeners are told afterwards so they see
                // the table already gone.
                db.h("DROP TABLE IF EXISTS `LocalUploadRecord`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).b(db);
                    }
                }
            }

            @Override
            public void onCreate(g_2 db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).a(db);
                    }
                }
            }

            @Override
            public void onOpen(g_2 db) {
                // The database must be stored before the invalidation tracker initialises, since
                // tracking works on the open connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).c(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(g_2 db) {
                q1.c_2.a(db);
            }

            @Override
            public void onPostMigrate(g_2 db) {
            }

            // Compares the expected LocalUploadRecord layout with the one on disk; any difference
            // in type, nullability or key position returns an invalid result with both layouts for
            // diagnosis.
            @Override
            public o0_2.b_2 onValidateSchema(g_2 db) {
                final HashMap<String, q1.g_2.a_2> _columnsLocalUploadRecord = new HashMap<String, q1.g_2.a_2>(9);
                // path is the only primary key column, so its key position is 1 and every other
                // column uses 0.
                _columnsLocalUploadRecord.put("path", new q1.g_2.a_2("path", "TEXT", true, 1, null, 1));
                _columnsLocalUploadRecord.put("state", new q1.g_2.a_2("state", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("progress", new q1.g_2.a_2("progress", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("isBigFile", new q1.g_2.a_2("isBigFile", "INTEGER", true, 0, null, 1));
                // offset and uid are the only nullable columns, matching the CREATE statement.
                _columnsLocalUploadRecord.put("offset", new q1.g_2.a_2("offset", "INTEGER", false, 0, null, 1));
                _columnsLocalUploadRecord.put("fileType", new q1.g_2.a_2("fileType", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("createTime", new q1.g_2.a_2("createTime", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("updateTime", new q1.g_2.a_2("updateTime", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("uid", new q1.g_2.a_2("uid", "TEXT", false, 0, null, 1));
                final HashSet<q1.g_2.b_2> _foreignKeysLocalUploadRecord = new HashSet<q1.g_2.b_2>(0);
                final HashSet<q1.g_2.d_2> _indicesLocalUploadRecord = new HashSet<q1.g_2.d_2>(0);
                final q1.g_2 _infoLocalUploadRecord = new q1.g_2("LocalUploadRecord", _columnsLocalUploadRecord, _foreignKeysLocalUploadRecord, _indicesLocalUploadRecord);
                final q1.g_2 _existingLocalUploadRecord = q1.g_2.a(db, "LocalUploadRecord");
                if (!_infoLocalUploadRecord.equals(_existingLocalUploadRecord)) {
                    return new o0_2.b_2(false, "LocalUploadRecord(com.sydevia.data.LocalUploadRecord).\n"
                            + " Expected:\n" + _infoLocalUploadRecord + "\n"
                            + " Found:\n" + _existingLocalUploadRecord);
                }
                // A valid result with no message lets the open proceed.
                return new o0_2.b_2(true, null);
            }
        }, "6655a3c1e7045e824b3128b8e69fcfc7", "8719ac419d4533ae72754ba4240a7f8f");
        // The helper is built from the configuration's context and name with this callback, so
        // create, open and validation all flow through the code above.
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.b)
                .c(configuration.c)
                .b(_openCallback)
                .a();
        final h_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public androidx.room.InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "LocalUploadRecord");
    }

    @Override
    public void clearAllTables() {
        // Deleting and vacuuming block on disk, so this must not run on the main thread.
        super.assertNotMainThread();
        final g_2 _db = super.getOpenHelper().b0();
        try {
            super.beginTransaction();
            _db.h("DELETE FROM `LocalUploadRecord`");
            super.setTransactionSuccessful();
        } finally {
            // Ending the transaction comes first because VACUUM cannot run inside one; the full
            // checkpoint pushes the write-ahead log into the main file before compaction.
            super.endTransaction();
            _db.c0("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM is skipped while a transaction is still active on this connection.
            if (!_db.y0()) {
                _db.h("VACUUM");
            }
        }
    }

    @Override
    public UploadRecordDao getUploadRecordDao() {
        // Same double-checked pattern as the database instance: the volatile field lets the fast
        // path skip locking once the DAO exists.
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
    public List<p1.b_2> getAutoMigrations(
      Map<Class<? extends p1.a_2>, p1.a_2> autoMigrationSpecs) {
        // No automatic migrations are declared, so none are required below either.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends p1.a_2>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends p1.a_2>>();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(UploadRecordDao.class, UploadRecordDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
