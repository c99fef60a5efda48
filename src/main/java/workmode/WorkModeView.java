/*
 * Callbacks a work-mode presenter drives: show a loaded WorkModeBean and report a finished save.
 */
package workmode;

import com.lib.sdk.bean.idr.WorkModeBean;

import app.dratelix.BaseView;

public interface WorkModeView extends BaseView<WorkModePresenter> {
    void showWorkMode(WorkModeBean workMode);
    void onSaveSuccess();
}
