/*
 * Callback is the pair of calls a search makes. Each nested listener implements it with default
 * methods that forward to its own names, which do nothing by default, so a screen overrides only
 * the names it uses. A class implementing two of these listeners inherits clashing default
 * onResult and onError and, by the Java rules, must override them itself.
 */
package app.playback;

import android.os.Message;

import com.lib.MsgContent;

/**
 * The listeners of a record-file search on a device's card. A search reports the list of
 * H264_DVR_FILE_DATA it found, or the SDK's error message. Each screen names the two callbacks
 * its own way; the named listeners forward the search's two calls to those names.
 */
public interface FindFileLoader {

    /**
     * Both methods are abstract here, so a class implementing Callback directly must supply both.
     */
    interface Callback {
        void onResult(Object result, boolean success);

        void onError(Message msg, MsgContent msgContent);
    }

    interface FindResultListener extends Callback {
        default void onFindResult(Object result, boolean success) {
        }

        default void onMessageResult(Message msg, MsgContent msgContent) {
        }

        /**
         * Forwards the search's list or failure unchanged under this listener's name.
         */
        @Override
        default void onResult(Object result, boolean success) {
            onFindResult(result, success);
        }

        @Override
        default void onError(Message msg, MsgContent msgContent) {
            onMessageResult(msg, msgContent);
        }
    }

    /**
     * Its onSearchResult has the same signature as Listener's, so a class implementing both shares
     * one method for the two.
     */
    interface FileLoadListener extends Callback {
        default void onSearchResult(Object result, boolean success) {
        }

        default void onSearchFailed(Message msg, MsgContent msgContent) {
        }

        @Override
        default void onResult(Object result, boolean success) {
            onSearchResult(result, success);
        }

        @Override
        default void onError(Message msg, MsgContent msgContent) {
            onSearchFailed(msg, msgContent);
        }
    }

    interface FindListener extends Callback {
        default void onFindFileResult(Object result, boolean success) {
        }

        default void onRecordResult(Message msg, MsgContent msgContent) {
        }

        @Override
        default void onResult(Object result, boolean success) {
            onFindFileResult(result, success);
        }

        @Override
        default void onError(Message msg, MsgContent msgContent) {
            onRecordResult(msg, msgContent);
        }
    }

    interface ResultListener extends Callback {
        default void onRecordDataLoaded(Object result, boolean success) {
        }

        default void onFileListResult(Object result, boolean success) {
        }

        default void onSdkError(Message msg, MsgContent msgContent) {
        }

        default void onMediaError(Message msg, MsgContent msgContent) {
        }

        /**
         * Forwards the same result to both names, in order; a screen overriding both gets it
         * twice.
         */
        @Override
        default void onResult(Object result, boolean success) {
            onRecordDataLoaded(result, success);
            onFileListResult(result, success);
        }

        @Override
        default void onError(Message msg, MsgContent msgContent) {
            onSdkError(msg, msgContent);
            onMediaError(msg, msgContent);
        }
    }

    interface Listener extends Callback {
        default void onRecordsLoaded(Object result, boolean success) {
        }

        default void onSearchResult(Object result, boolean success) {
        }

        default void onPlayFailed(Message msg, MsgContent msgContent) {
        }

        @Override
        default void onResult(Object result, boolean success) {
            onRecordsLoaded(result, success);
            onSearchResult(result, success);
        }

        /**
         * Only one error name here, unlike ResultListener, which calls two.
         */
        @Override
        default void onError(Message msg, MsgContent msgContent) {
            onPlayFailed(msg, msgContent);
        }
    }
}
