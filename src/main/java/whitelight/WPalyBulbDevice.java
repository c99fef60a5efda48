package whitelight;

import android.content.Context;
import android.view.ViewGroup;

import app.whitelight.FishEyeLightPanel;

/**
 * The bulb (light) panel of a window's fish-eye bulb camera, by its serial number: the fish-eye
 * light panel, which reads the bulb's settings when the window's light view shows it.
 */
public class WPalyBulbDevice extends FishEyeLightPanel {
    public WPalyBulbDevice(Context context, String devId) {
        super(context, devId);
        this.devId = devId;
    }

    @Override
    public void attachChannel(ViewGroup parent, ViewGroup.LayoutParams params, int channel) {
        onViewAttached(parent, params);
    }
}
