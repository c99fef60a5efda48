/*
 * Receives an async result: the parsed object, or the failing message and text.
 */
package app.dratelix;

import android.os.Message;

import com.lib.MsgContent;

public interface ResultCallback<T> {

    void onSuccess(T obj);

    void onFailure(Message errorMsg, MsgContent ex, String tag);
}
