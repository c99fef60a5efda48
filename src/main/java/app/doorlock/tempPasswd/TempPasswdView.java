/*
 * View side of the temporary password screen: it shows one password, which may be null, and is
 * told when a save succeeds.
 */
package app.doorlock.tempPasswd;

import com.lib.sdk.bean.doorlock.DoorLockBean;

import app.dratelix.BaseView;

public interface TempPasswdView extends BaseView<TempPasswdPresenter> {
    void showTempPasswd(DoorLockBean.TempPasswdBean bean);

    void onSaveSuccess();

}
