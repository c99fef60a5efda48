/*
 * Interface for a view that shows a message, sets button, enabled and cancelable states, and takes
 * a title resource.
 */
package ui.callback2;

import android.content.Context;

public interface AlarmView {

    void showMessage(String message);

    void setButtons(boolean noEnabled, boolean loading);

    int getLayoutId();

    void setEnabled(boolean enable);

    Context getContext();

    void setCancelable(boolean cancelable);

    void setTitleRes(int stringRes);

}
