/*
 * Each field copies an R.id view id for findViewById lookups. A lookup finds nothing unless the
 * inflated layout declares a view with that same id.
 */
package res;

import com.cz.czeye.R;

/**
 * View ids of the app, under the names its callers use.
 */
public final class Ids {
    public static final int editButton = R.id.editButton;
    public static final int fileName = R.id.fileName;
    public static final int iv_fade = R.id.iv_fade;
    public static final int iv_ring_inner = R.id.iv_ring_inner;
    public static final int iv_ring_middle = R.id.iv_ring_middle;
    public static final int iv_ring_outer = R.id.iv_ring_outer;
    public static final int iv_slide = R.id.iv_slide;
    public static final int iv_status = R.id.iv_status;
    public static final int sendButton = R.id.sendButton;
    public static final int voice_reply_close = R.id.voice_reply_close;
    public static final int voice_reply_list = R.id.voice_reply_list;
    public static final int voice_reply_title = R.id.voice_reply_title;
}
