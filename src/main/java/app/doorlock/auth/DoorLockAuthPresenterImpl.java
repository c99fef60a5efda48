/*
 * Presents a door lock's password, fingerprint and card users. loadUsers fetches them through the
 * shared DoorLockSdkManager, keeps the raw result in authList and hands the view three flattened
 * lists. saveUsers writes edited nicknames into those same objects and then sends the whole
 * authList back, so it depends on an earlier successful loadUsers. Only the first element of the
 * loaded list is read, and destroy releases the manager.
 */
package app.doorlock.auth;

import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.ArrayList;
import java.util.List;

import app.dratelix.ResultCallback;
import doorlock.ui.DoorLockSdkManager;

public class DoorLockAuthPresenterImpl implements DoorLockAuthPresenter {

    public DoorLockAuthView view;
    public DoorLockSdkManager dataManager;
    /**
     * Null until a load succeeds; each load replaces it, and saveUsers changes it in place.
     */
    public List<DoorLockAuthManageBean> authList; //load到的列表

    public DoorLockAuthPresenterImpl(DoorLockAuthView view) {
        this.view = view;
        this.dataManager = DoorLockSdkManager.getInstance();
    }

    @Override
    public void destroy() {
        dataManager.release();
    }

    @Override
    public void loadUsers(String deviceId) {
        view.showLoading(true, null);
        dataManager.getUserInfo(deviceId, new ResultCallback<List<DoorLockAuthManageBean>>() {
            @Override
            public void onSuccess(List<DoorLockAuthManageBean> list) {
                authList = list;
                // A null or empty result is shown as three null lists, not as an error.
                if (list == null || list.size() < 1) {
                    view.showUsers(null, null, null);
                } else {
                    DoorLockAuthManageBean userBean = list.get(0);
                    view.showUsers(collectUsers(userBean.PassWdManger),
                            collectUsers(userBean.FingerManger),
                            collectUsers(userBean.CardManger));
                }
                view.dismissLoading();
            }

            @Override
            public void onFailure(Message msg, MsgContent msgContent, String tag) {
                view.dismissLoading();
                // Without a message to show, a failure looks to the view like a lock with no
                // users.
                if (msg == null || msgContent == null) {
                    view.showUsers(null, null, null);
                } else {
                    view.showError(msg, msgContent, tag);
                }
            }
        });
    }

    @Override
    public void saveUsers(String deviceId, final int type, List<DoorLockAuthManageBean.UserListBean.UserBean> deletedData,
                          List<DoorLockAuthManageBean.UserListBean.UserBean> editedData) {
        // Removing users is not supported, so any non-empty deletedData throws instead of being
        // ignored; callers pass null or an empty list.
        if (deletedData != null && deletedData.size() > 0) {
            throw new RuntimeException("deletedData size = " + deletedData.size() + ";" +
                    "APP目前无权删除用户，因此目前deletedData应总为空,检查代码错误");
        }
        // Nothing has been loaded yet, or the load was empty, so there is no data to send back.
        if (authList == null || authList.isEmpty()) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true, FunSDK.TS("Saving"));
        DoorLockAuthManageBean.UserListBean parentUser = null;
        // type 0 is passwords, 1 fingerprints and 2 cards; any other value leaves parentUser null.
        switch (type) {
            case 0:
                parentUser = authList.get(0).PassWdManger;
                break;
            case 1:
                parentUser = authList.get(0).FingerManger;
                break;
            case 2:
                parentUser = authList.get(0).CardManger;
                break;
        }

        // A type with no user group counts as saved with nothing to send, so the view still gets
        // onTypeSaved.
        if (parentUser == null) {
            Log.e("DoorLockAuth", "type = " + type + ";无任何用户数据??");
            view.dismissLoading();
            view.onTypeSaved(type);
            return;
        }

        // collectUsers copies references, not users, so changing an entry here changes the
        // matching user inside authList.
        List<DoorLockAuthManageBean.UserListBean.UserBean> srcList =
                collectUsers(parentUser);  //保存前源数据

        //开始执行修改
        for (int i = 0; i < editedData.size(); i++) {
            DoorLockAuthManageBean.UserListBean.UserBean modified = editedData.get(i);
            // Matching relies on UserBean.equals; an edited user with no match is skipped
            // silently.
            int index = srcList.indexOf(modified); //找到对应项
            if (index != -1) {
                srcList.get(index).NickName = modified.NickName;
            }
        }

        // The whole authList is sent, with the new nicknames already set, not just the edited
        // entries.
        dataManager.changeUserName(deviceId, authList, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Redraws all three lists from authList, so the view shows what was sent.
                view.showUsers(collectUsers(authList.get(0).PassWdManger),
                        collectUsers(authList.get(0).FingerManger),
                        collectUsers(authList.get(0).CardManger));
                view.dismissLoading();
                view.onTypeSaved(type);
            }

            @Override
            public void onFailure(Message msg, MsgContent msgContent, String tag) {
                view.dismissLoading();
                view.showError(msg, msgContent, tag);
            }
        });
    }

    /**
     * 摊平用户列表
     */
    public final List<DoorLockAuthManageBean.UserListBean.UserBean> collectUsers(DoorLockAuthManageBean.UserListBean userBean) {
        // Order is Admin, General, Guest, Temporary, Force; one admin and two general users, for
        // example, give a three-item list with the admin first. Null groups are skipped, and a
        // null userBean yields an empty list, never null.
        List<DoorLockAuthManageBean.UserListBean.UserBean> list = new ArrayList<>();
        if (userBean != null) {
            if (userBean.Admin != null) {
                list.addAll(userBean.Admin);
            }
            if (userBean.General != null) {
                list.addAll(userBean.General);
            }
            if (userBean.Guest != null) {
                list.addAll(userBean.Guest);
            }
            if (userBean.Temporary != null) {
                list.addAll(userBean.Temporary);
            }
            if (userBean.Force != null) {
                list.addAll(userBean.Force);
            }
        }
        return list;
    }
}
