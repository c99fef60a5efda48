/*
 * Holds one lazily built Room database of upload records, stored under the name
 * "t_local_upload_record", together with a fixed four-thread pool exposed as executor. Callers
 * reach the database only through getInstance, which builds it once per process.
 */
package com.sydevia.room;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import dao.UploadRecordDao;

public abstract class LocalUploadRecordDataBase extends RoomDatabase {

    public abstract UploadRecordDao getUploadRecordDao();

    public static volatile LocalUploadRecordDataBase instance = null;

    public static final ExecutorService executor = Executors.newFixedThreadPool(4);


    /**
     * Double-checked locking on the volatile instance means only the first caller builds the
     * database. The application context is used so the singleton never holds on to the caller's
     * activity or service.
     */
    public static LocalUploadRecordDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalUploadRecordDataBase.class) {
                if (instance == null) {
                    instance = Room
                            .databaseBuilder(context.getApplicationContext(),
                                    LocalUploadRecordDataBase.class,
                                    "t_local_upload_record").build();
                }
            }

        }

        return instance;
    }
}
