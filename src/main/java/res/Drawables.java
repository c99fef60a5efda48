package res;

import com.cz.czeye.R;

/**
 * Drawable resources of the app, under the names its callers use.
 */
public final class Drawables {
    public static final int idr_slide_sleep = R.drawable.idr_slide_sleep;
    public static final int idr_slide_waking = R.drawable.idr_slide_waking;
    public static final int idr_status_normal = R.drawable.idr_status_normal;
    public static final int idr_status_offline = R.drawable.idr_status_offline;
    public static final int idr_status_sleep = R.drawable.idr_status_sleep;
    public static final int idr_status_unweak = R.drawable.idr_status_unweak;
}
