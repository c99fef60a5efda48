package doorlock;

import app.dratelix.Presenter;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

/**
 *  用户列表
 */
public interface UserAuthPresenter extends Presenter {

    /**
     *  获取用户信息
     */
    DoorLockAuthManageBean getBean();

    /**
     *  加载用户
     */
    void loadUsers(String devId);

}
