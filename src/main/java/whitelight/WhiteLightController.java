package whitelight;

import android.content.Context;

/** The white light of a camera that has one, by the device's serial number. */
public class WhiteLightController {
    public final Context context;
    public final String devId;

    public WhiteLightController(Context context, String devId) {
        this.context = context;
        this.devId = devId;
    }
}
