package app.whitelight;

import android.content.Context;

/**
 * The panel of a double-light bulb: the white light panel that also offers the intelligent
 * (motion-triggered) mode.
 */
public class DoubleLightListener extends WhiteLightSettingWidget {
    public DoubleLightListener(Context context, String devId) {
        super(context, devId);
    }
}
