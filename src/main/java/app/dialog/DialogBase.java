/*
 * Holds the Dialog shared with subclasses, which also handle clicks.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

public abstract class DialogBase implements View.OnClickListener {
    public Dialog dialog;
}
