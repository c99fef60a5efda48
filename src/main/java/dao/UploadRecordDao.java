package dao;

import androidx.room.Dao;
import androidx.room.Query;

/**
 * Access to the LocalUploadRecord table (see state.UploadState for the state values).
 */
@Dao
public interface UploadRecordDao {

    /**
     * Uploads that were waiting or running when the app last stopped cannot go on by themselves:
     * they are marked stopped so that the user can restart them.
     */
    @Query("UPDATE LocalUploadRecord SET state = 2 WHERE state = 0 OR state = 1")
    void flushPending();
}
