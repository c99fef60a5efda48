/*
 * Loads the door-lock user list for a device through the shared DoorLockSdkManager and hands it to
 * a UserListView. It keeps the first returned record so getBean can expose it later. The loading
 * indicator is shown before the request and dismissed on both success and failure.
 */
package doorlock;

import android.os.Message;

import app.dratelix.ResultCallback;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import doorlock.ui.DoorLockSdkManager;

import java.util.List;

/**
 *  用户列表Impl
 */
public class UserAuthPresenterImpl implements UserAuthPresenter {

    public DoorLockSdkManager manager;
    public UserListView view;
    /**
     * Null until loadUsers succeeds with a non-empty list, then the first element of that list.
     */
    public DoorLockAuthManageBean userBean;

    public UserAuthPresenterImpl (UserListView view) {
        this.view = view;
        this.manager = DoorLockSdkManager.getInstance();
    }

    @Override
    public void destroy() {
        manager.release();
    }

    @Override
    public DoorLockAuthManageBean getBean() {
        return userBean;
    }

    @Override
    public void loadUsers(String devId) {
        view.showLoading(true, FunSDK.TS("Waiting2"));
        manager.getUserInfo(devId, new ResultCallback<List<DoorLockAuthManageBean>>() {
            @Override
            public void onSuccess(List<DoorLockAuthManageBean> info) {
                // A null or empty list leaves userBean and the view unchanged, but loading is
                // still dismissed below.
                if(info != null && !info.isEmpty()) {
                    userBean = info.get(0);
                    if(userBean != null) {
                        view.showUsers(userBean.getAllUserInfo());
                    }
                }
                view.dismissLoading();
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String value) {
                view.dismissLoading();
                view.showError(msg, ex, value);
            }
        });
    }
}
