package whitelight;

import android.content.Context;

import app.whitelight.BasePanel;

/** The default bulb (light) panel of a window's device, by its serial number. */
public class WPalyBulbDevice extends BasePanel {
    public WPalyBulbDevice(Context context, String devId) {
        this.context = context;
        this.devId = devId;
    }
}
