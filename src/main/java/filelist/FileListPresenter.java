package filelist;

import android.view.View;

import com.ui.controls.ButtonCheck;

import java.util.HashMap;
import java.util.List;

import app.util.CallbackManager;
import records.AlarmRecord;
import selectable.SelectableAdapter;

/**
 * The local media list's presenter: loads the saved pictures and videos, filters them, opens and
 * selects items, and deletes the selected ones when the delete button is pressed.
 */
public interface FileListPresenter extends ButtonCheck.ButtonCheckListener, SelectableAdapter.SelectionListener,
        CallbackManager.FirstListener, CallbackManager.SecondListener {

    void reloadFiles();

    /** Keeps only the files of the given devices (files), newer than time, of the given type. */
    void applyFilter(HashMap<String, String> files, long time, int datatype);

    /** The record for a newly saved file if it passes the current filter, else null. */
    AlarmRecord matchesFilter(String filePath, String fileName, String lastModified, int type);

    void onPhotoRemoved(int index, String deletedDevices);

    void onVideoRemoved(int index, String deletedDevices);

    void onItemSelected(View view, AlarmRecord record, int position, boolean edit);

    void openItem(View itemView, List<AlarmRecord> data, int position, boolean selectionMode);

    /** A long press selects the entry. */
    default void onItemLongClick(View itemView, AlarmRecord record, int position, boolean oldSelected) {
        onItemSelected(itemView, record, position, oldSelected);
    }

    /** A tap opens the entry (or ticks it in select mode). */
    default void onItemClick(View itemView, List<AlarmRecord> records, int position, boolean edit) {
        openItem(itemView, records, position, edit);
    }

    /** The first media callback reports a picture removed. */
    default void onEvent(int code, String msg) {
        onPhotoRemoved(code, msg);
    }

    /** The second media callback reports a video removed. */
    default void onMessage(int code, String msg) {
        onVideoRemoved(code, msg);
    }
}
