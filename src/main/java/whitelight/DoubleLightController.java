package whitelight;

import android.content.Context;

/** The white light of a camera with a double light box. */
public class DoubleLightController extends WhiteLightController {
    public DoubleLightController(Context context, String devId) {
        super(context, devId);
    }
}
