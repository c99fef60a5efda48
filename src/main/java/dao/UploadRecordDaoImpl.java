package dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/** UploadRecordDao on the upload record database, as Room implements a DAO. */
public final class UploadRecordDaoImpl implements UploadRecordDao {

    private final RoomDatabase db;
    private final SharedSQLiteStatement flushPendingStatement;

    public UploadRecordDaoImpl(RoomDatabase db) {
        this.db = db;
        this.flushPendingStatement = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return "UPDATE LocalUploadRecord SET state = 2 WHERE state = 0 OR state = 1";
            }
        };
    }

    @Override
    public void flushPending() {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = flushPendingStatement.acquire();
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            flushPendingStatement.release(statement);
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
