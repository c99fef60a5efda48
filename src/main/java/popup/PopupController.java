package popup;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * A popup window shown over a page (the login page keeps its third-party choices in one and
 * closes it when the page goes away).
 */
public class PopupController extends PopupWindow {

    public PopupController(Context context) {
        super(context);
    }
}
