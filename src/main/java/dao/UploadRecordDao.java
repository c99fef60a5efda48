package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.sydevia.data.LocalUploadRecord;

import java.util.List;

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

    /** The user paused every upload: waiting and running records are marked stopped. */
    @Query("UPDATE LocalUploadRecord SET state = 2 WHERE state = 0 OR state = 1")
    void stopAll();

    /** Stopped and failed records are put back to waiting before they are queued again. */
    @Query("UPDATE LocalUploadRecord SET state = 0 WHERE state = 2 OR state = 3")
    void resetStates();

    @Query("SELECT * FROM LocalUploadRecord WHERE state = ? OR state = ?")
    List<LocalUploadRecord> queryByStates(int state1, int state2);

    @Query("SELECT * FROM LocalUploadRecord WHERE path = ?")
    List<LocalUploadRecord> queryByPath(String path);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LocalUploadRecord record);

    @Query("DELETE FROM LocalUploadRecord WHERE path = ?")
    void deleteByPath(String path);

    @Query("UPDATE LocalUploadRecord SET state = ? WHERE path = ?")
    void updateState(String path, int state);

    @Query("UPDATE LocalUploadRecord SET progress = ? WHERE path = ?")
    void updateProgress(String path, int progress);
}
