package settings;

import android.app.Dialog;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.cz.czeye.R;
import com.mobile.main.MyApplication;

/**
 * A dialog built with the given theme (the app keeps its loading dialog in one), and the app's
 * theme color.
 */
public class SettingsContract extends Dialog {

    public SettingsContract(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static int getThemeColor() {
        return ContextCompat.getColor(MyApplication.getInstance(), R.color.theme_color);
    }
}
