package res;

import com.cz.czeye.R;

/**
 * Layout resources of the app, under the names its callers use.
 */
public final class Layouts {
    public static final int fragment_voice_reply = R.layout.fragment_voice_reply;
    public static final int view_idr_weak_wait_no_txt = R.layout.view_idr_weak_wait_no_txt;
    public static final int voiceReplyItem = R.layout.voice_reply_item;
}
