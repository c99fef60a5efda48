package app.doorlock.auth;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

import app.dratelix.BaseView;

/**
 * The screen that shows the three user groups and receives the outcome of each save.
 */
public interface DoorLockAuthView extends BaseView<DoorLockAuthPresenter> {

    /**
     * 显示用户列表
     *
     * @param passwordUser 密码用户
     * @param fingerUser   指纹用户
     * @param cardUser     卡片用户
     */
    void showUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> passwordUser,
                   List<DoorLockAuthManageBean.UserListBean.UserBean> fingerUser,
                   List<DoorLockAuthManageBean.UserListBean.UserBean> cardUser);

    /**
     * 保存回调
     *
     * @param type 保存类型(密码, 指纹, 卡片)
     */
    void onTypeSaved(int type);

}
