package app.workmode;

import app.dratelix.Presenter;

/**
 * Controls the work mode view
 *
 */
public interface WorkModeController extends Presenter {

	/**
	 * Releases resources
	 */
	void release();

	/**
	 * change current work mode
	 *
	 * @param modeType the new mode type
	 */
	void changeMode(int modeType);

	/**
	 * get current work mode
	 */
	void fetchWorkMode();

}
