/*
 * Presenter contract for the key-switch screen: load one device channel's settings, then save the
 * edited switch states.
 */
package ui.keyswitch;

import app.dratelix.Presenter;

public interface KeySwitchPresenter extends Presenter {

    void load(String sn, int channel);

    void save(String sn, int channel, boolean shortPressEnable,
              boolean[] shortPressFlags, boolean longPressEnable,
              boolean[] longPressFlags);
}
