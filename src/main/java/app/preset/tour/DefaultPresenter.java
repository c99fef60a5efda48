/*
 * A BaseViewModel subclass that adds nothing of its own.
 */
package app.preset.tour;

import app.base.BaseViewModel;

public final class DefaultPresenter extends BaseViewModel {
}
