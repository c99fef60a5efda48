package app.doorlock.auth;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

import app.dratelix.Presenter;

/**
 * Contract for loading and saving the door lock's password, fingerprint and card users for one
 * device.
 */
public interface DoorLockAuthPresenter extends Presenter {

    /**
     * 用户密码列表加载
     *
     * @param deviceId 设备ID
     */
    void loadUsers(String deviceId);

    /**
     * 用户密码列表保存
     *
     * @param deviceId 设备ID
     * @param type     保存类型(密码, 指纹, 卡片)
     * @param deletedData 被删除的用户
     * @param editedData 被修改的用户(修改昵称)
     */
    void saveUsers(String deviceId, int type,List<DoorLockAuthManageBean.UserListBean.UserBean> deletedData,
                   List<DoorLockAuthManageBean.UserListBean.UserBean> editedData);

}
