/*
 * View contract for the share screen: receives the user list and master-set confirmation.
 */
package app.share.presenter;

import java.util.List;

import app.dratelix.BaseView;

public interface ShareView extends BaseView<ShareActions> {

    void showShareUsers(List<SharedUserInfo> users);

    void onMasterAccountSet();

}
