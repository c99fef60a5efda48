package res;

import com.cz.czeye.R;

/**
 * Style resources of the app, under the names its callers use.
 */
public final class Styles {
    public static final int voice_reply_dialog = R.style.voice_reply_dialog;
}
