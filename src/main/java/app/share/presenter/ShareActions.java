/*
 * Presenter contract for loading a device's share users, binding one, and checking master status.
 */
package app.share.presenter;

import app.dratelix.Presenter;

public interface ShareActions extends Presenter {

    void loadShareUsers(String devId);

    void bindUser(String devId, SharedUserInfo userInfo);

    boolean isMasterAccount(String mac);
}
