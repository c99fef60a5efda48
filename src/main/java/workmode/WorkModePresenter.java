/*
 * Operations a work-mode view calls: load a device channel's WorkModeBean, then save one.
 */
package workmode;

import com.lib.sdk.bean.idr.WorkModeBean;

import app.dratelix.Presenter;

public interface WorkModePresenter extends Presenter {
    void loadWorkMode(String dev, int chnId);
    void saveWorkMode(String dev, int chnId, WorkModeBean workMode);
}
