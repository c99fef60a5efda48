/*
 * PTZ callback type that declares nothing beyond Presenter.
 */
package ptz.base;

import app.dratelix.Presenter;

public interface BaseCallback extends Presenter {
}
