/*
 * Declares the presenter calls that load and save a temporary password for a door lock on a
 * device.
 */
package app.doorlock.tempPasswd;

import com.lib.sdk.bean.doorlock.DoorLockBean;

import app.dratelix.Presenter;

public interface TempPasswdPresenter extends Presenter {
    void saveTempPasswd(String devId, int doorLockId, DoorLockBean.TempPasswdBean passwd);

    void loadTempPasswds(String devId, int doorLockId);
}
