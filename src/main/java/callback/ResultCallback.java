package callback;

import android.os.Message;

import com.lib.MsgContent;

/** app.dratelix.ResultCallback whose failure its implementors take as onFailed. */
public interface ResultCallback<T> extends app.dratelix.ResultCallback<T> {

    void onFailed(Message msg, MsgContent ex, String info);

    @Override
    default void onFailure(Message msg, MsgContent ex, String info) {
        onFailed(msg, ex, info);
    }
}
