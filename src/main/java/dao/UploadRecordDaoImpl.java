/*
 * Implements UploadRecordDao by hand on a Room database. Bulk state changes, per-path updates and
 * deletes run through shared statements inside a transaction, and the shared statement is released
 * afterwards. Reads bind a pooled RoomSQLiteQuery and turn cursor rows into LocalUploadRecord
 * objects in readRecords. Inserts go through an insertion adapter that replaces conflicting rows.
 * Every public method first asserts that it is not called inside a suspending transaction.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sydevia.data.LocalUploadRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** UploadRecordDao on the upload record database, as Room implements a DAO. */
public final class UploadRecordDaoImpl implements UploadRecordDao {

    /**
     * The statements are built once per DAO; Room's SharedSQLiteStatement reuses one compiled
     * statement between acquire and release.
     */
    private final RoomDatabase db;
    private final EntityInsertionAdapter<LocalUploadRecord> insertionAdapter;
    /**
     * Used by both flushPending and stopAll, which run the same SQL.
     */
    private final SharedSQLiteStatement stopPendingStatement;
    private final SharedSQLiteStatement resetStatesStatement;
    private final SharedSQLiteStatement deleteByPathStatement;
    private final SharedSQLiteStatement updateStateStatement;
    private final SharedSQLiteStatement updateProgressStatement;

    public UploadRecordDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<LocalUploadRecord>(db) {
            @Override
            protected String createQuery() {
                // OR REPLACE deletes a row that conflicts on a unique key and inserts the new one.
                // The nine columns must stay in the order of the bind indexes below.
                return "INSERT OR REPLACE INTO `LocalUploadRecord` (`path`,`state`,`progress`,`isBigFile`,`offset`,`fileType`,`createTime`,`updateTime`,`uid`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, LocalUploadRecord value) {
                // Path, offset and uid may be null and are bound as SQL NULL. The other fields are
                // primitives bound as longs.
                if (value.getPath() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPath());
                }
                stmt.bindLong(2, value.getState());
                stmt.bindLong(3, value.getProgress());
                // The boolean is stored as 1 or 0; readRecords reads any nonzero value back as
                // true.
                stmt.bindLong(4, value.isBigFile() ? 1 : 0);
                if (value.getOffset() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getOffset());
                }
                stmt.bindLong(6, value.getFileType());
                stmt.bindLong(7, value.getCreateTime());
                stmt.bindLong(8, value.getUpdateTime());
                if (value.getUid() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getUid());
                }
            }
        };
        this.stopPendingStatement = statement(db, "UPDATE LocalUploadRecord SET state = 2 WHERE state = 0 OR state = 1");
        this.resetStatesStatement = statement(db, "UPDATE LocalUploadRecord SET state = 0 WHERE state = 2 OR state = 3");
        this.deleteByPathStatement = statement(db, "DELETE FROM LocalUploadRecord WHERE path = ?");
        this.updateStateStatement = statement(db, "UPDATE LocalUploadRecord SET state = ? WHERE path = ?");
        this.updateProgressStatement = statement(db, "UPDATE LocalUploadRecord SET progress = ? WHERE path = ?");
    }

    /**
     * Wraps fixed SQL with no parameters of its own; callers bind any placeholders after acquire.
     */
    private static SharedSQLiteStatement statement(RoomDatabase db, final String sql) {
        return new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return sql;
            }
        };
    }

    /** Runs a shared update statement in a transaction; bindings are filled by the caller. */
    private void execute(SharedSQLiteStatement shared, SupportSQLiteStatement statement) {
        // If the update throws, setTransactionSuccessful is skipped, so endTransaction rolls back.
        // The finally block still hands the statement back so the next caller can acquire it.
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            shared.release(statement);
        }
    }

    @Override
    public void flushPending() {
        db.assertNotSuspendingTransaction();
        // States 0 and 1 become 2; rows in any other state are left alone.
        execute(stopPendingStatement, stopPendingStatement.acquire());
    }

    @Override
    public void stopAll() {
        db.assertNotSuspendingTransaction();
        execute(stopPendingStatement, stopPendingStatement.acquire());
    }

    @Override
    public void resetStates() {
        db.assertNotSuspendingTransaction();
        // States 2 and 3 become 0, for example a failed record (3) goes back to waiting (0).
        execute(resetStatesStatement, resetStatesStatement.acquire());
    }

    @Override
    public List<LocalUploadRecord> queryByStates(int state1, int state2) {
        // The second argument is the number of placeholders. The pooled query is released in
        // readRecords.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LocalUploadRecord WHERE state = ? OR state = ?", 2);
        query.bindLong(1, state1);
        query.bindLong(2, state2);
        return readRecords(query);
    }

    @Override
    public List<LocalUploadRecord> queryByPath(String path) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LocalUploadRecord WHERE path = ?", 1);
        // A null path binds NULL, and "path = NULL" matches no row in SQL, so the result is an
        // empty list.
        if (path == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, path);
        }
        return readRecords(query);
    }

    private List<LocalUploadRecord> readRecords(RoomSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        // Column indexes are looked up by name, so the column order of SELECT * does not matter. A
        // missing column throws.
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            int path = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            int state = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int progress = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
            int isBigFile = CursorUtil.getColumnIndexOrThrow(cursor, "isBigFile");
            int offset = CursorUtil.getColumnIndexOrThrow(cursor, "offset");
            int fileType = CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
            int createTime = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            int updateTime = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
            int uid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            // The row count only sizes the list up front.
            List<LocalUploadRecord> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The constructor takes fileType last, after the two times, which is not the
                // column order. uid is not a constructor argument and is set afterwards.
                LocalUploadRecord record = new LocalUploadRecord(
                        cursor.isNull(path) ? null : cursor.getString(path),
                        cursor.getInt(state),
                        cursor.getInt(progress),
                        cursor.getInt(isBigFile) != 0,
                        cursor.isNull(offset) ? null : cursor.getLong(offset),
                        cursor.getLong(createTime),
                        cursor.getLong(updateTime),
                        cursor.getInt(fileType));
                record.setUid(cursor.isNull(uid) ? null : cursor.getString(uid));
                result.add(record);
            }
            return result;
        } finally {
            // The cursor is closed and the query returned to Room's pool even when mapping a row
            // throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insert(LocalUploadRecord record) {
        db.assertNotSuspendingTransaction();
        // The insert runs in its own transaction, so a failing bind or insert leaves no partial
        // row.
        db.beginTransaction();
        try {
            insertionAdapter.insert(record);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteByPath(String path) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteByPathStatement.acquire();
        bindPath(statement, 1, path);
        execute(deleteByPathStatement, statement);
    }

    @Override
    public void updateState(String path, int state) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateStateStatement.acquire();
        // The state is bound at index 1 and the path at index 2, following the SQL, although the
        // method takes the path first.
        statement.bindLong(1, state);
        bindPath(statement, 2, path);
        execute(updateStateStatement, statement);
    }

    @Override
    public void updateProgress(String path, int progress) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateProgressStatement.acquire();
        statement.bindLong(1, progress);
        bindPath(statement, 2, path);
        execute(updateProgressStatement, statement);
    }

    /**
     * Null binds NULL, which makes the update or delete match no row.
     */
    private static void bindPath(SupportSQLiteStatement statement, int index, String path) {
        if (path == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, path);
        }
    }

    /**
     * The entity needs no type converters, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
