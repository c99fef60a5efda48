package app.workmode;

import com.lib.sdk.bean.idr.WorkModeBean;

import app.dratelix.BaseView;

/**
 * 视图控制器
 * 
 */
public interface WorkModeView extends BaseView<WorkModeController> {

    /**
     * 显示作息模式
     * 
     * @param workMode
     */
    void onWorkModeLoaded(WorkModeBean workMode);

}
