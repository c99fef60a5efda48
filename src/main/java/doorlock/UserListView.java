/*
 * View side of the door-lock user list, receiving the users the presenter extracts from the loaded
 * record.
 */
package doorlock;

import app.dratelix.BaseView;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

/**
 * 用户列表UI接口
 */
public interface UserListView extends BaseView<UserAuthPresenter> {

    void showUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> users);
}
