/*
 * Contract between the local media list screen and its presenter. The screen implements the
 * abstract methods, and each default method forwards its arguments unchanged to one of them, so
 * the presenter can call either name. The defaults hold no state and add no checks.
 */
package filelist;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ui.controls.ButtonCheck;

import java.util.List;

import records.AlarmRecord;
import selectable.SelectableAdapter;

/**
 * The local media list as its presenter sees it. The screen implements the abstract methods; the
 * presenter calls them under the names of the defaults.
 */
public interface FileListView {

    FragmentActivity getHostActivity();

    Context getAppContext();

    /** The list now shown (pictures or videos). */
    SelectableAdapter getCurrentAdapter();

    void setEditMode(SelectableAdapter adapter, boolean isEdit);

    void showRecords(List<AlarmRecord> photos, List<AlarmRecord> videos);

    void refreshAdapters();

    void onPictureAdded(String channelName, String alarmTime, String alarmPath);

    void onVideoAdded(String channelName, String alarmTime, String alarmPath);

    boolean onButtonCheck(ButtonCheck button, boolean isSelect);

    /**
     * The presenter gets whatever activity and context the screen returns from getHostActivity and
     * getAppContext.
     */
    default FragmentActivity getActivity() {
        return getHostActivity();
    }

    default Context getContext() {
        return getAppContext();
    }

    default SelectableAdapter getAdapter() {
        return getCurrentAdapter();
    }

    default void setSelectionMode(SelectableAdapter adapter, boolean edit) {
        setEditMode(adapter, edit);
    }

    /**
     * Both lists are passed on as they are; onLoadSucceeded below only asks the screen to refresh
     * its adapters.
     */
    default void onFilesLoaded(List<AlarmRecord> photos, List<AlarmRecord> videos) {
        showRecords(photos, videos);
    }

    default void onLoadSucceeded() {
        refreshAdapters();
    }

    /**
     * Forwards the same three values to onPictureAdded. removeVideoRecord does the same with
     * onVideoAdded.
     */
    default void removePhotoRecord(String channelName, String alarmTime, String alarmPath) {
        onPictureAdded(channelName, alarmTime, alarmPath);
    }

    default void removeVideoRecord(String channelName, String alarmTime, String alarmPath) {
        onVideoAdded(channelName, alarmTime, alarmPath);
    }

    default boolean handleButtonCheck(ButtonCheck button, boolean isSelect) {
        return onButtonCheck(button, isSelect);
    }
}
