/*
 * View contract for the key-switch screen: shows switch states in the presenter's flag order and
 * reports a successful save.
 */
package ui.keyswitch;

import app.dratelix.BaseView;

public interface KeySwitchView extends BaseView<KeySwitchPresenter> {

    void onSaveSuccess();

    void showSwitches(boolean shortPressEnable,
                      boolean[] shortPressFlags, boolean longPressEnable,
                      boolean[] longPressFlags);
}
