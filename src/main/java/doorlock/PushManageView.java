/*
 * View side of push management; adds the switch the presenter sets after each save.
 */
package doorlock;

import app.dratelix.BaseView;

/**
 * 推送UI接口
 */
public interface PushManageView extends BaseView<PushManagePresenter> {

    void setPushSwitch(boolean enable);

}
