/*
 * Extends Presenter with a per-device config request that takes a type and an AdvancedConfig, and
 * a device-mode setter.
 */
package peltetor;

import app.dratelix.Presenter;
import com.sydevia.devset.idr.advanced.AdvancedConfig;

public interface PelteTorPresenter extends Presenter {
    void requestConfig(String devId, int type, AdvancedConfig config);

    void setChannelMode(final String devId, final int deviceMode);
}
