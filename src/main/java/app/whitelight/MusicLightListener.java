package app.whitelight;

import android.content.Context;

/**
 * The panel of a music light bulb: its light is set like the white light.
 */
public class MusicLightListener extends WhiteLightSettingWidget {
    public MusicLightListener(Context context, String devId) {
        super(context, devId);
    }
}
