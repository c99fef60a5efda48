package help;

import android.app.AlertDialog;
import android.content.Context;

import com.lib.FunSDK;

/**
 * A help note in a dialog: a title, optionally an icon and a text (resource ids, 0 for none), and
 * a button that closes it.
 */
public class HelpTipDialog {

    private final Context context;

    private HelpTipDialog(Context context) {
        this.context = context;
    }

    public static HelpTipDialog with(Context context) {
        return new HelpTipDialog(context);
    }

    public void show(String title, int iconRes, int textRes) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
                .setPositiveButton(FunSDK.TS("OK"), null);
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        if (textRes != 0) {
            builder.setMessage(textRes);
        }
        builder.show();
    }
}
