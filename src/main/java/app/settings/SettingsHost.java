/*
 * Final view model subclass of BaseViewModel that adds no members of its own.
 */
package app.settings;

import app.base.BaseViewModel;

public final class SettingsHost extends BaseViewModel {
}
