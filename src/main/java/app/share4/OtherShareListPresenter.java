/*
 * Lists devices that other users have shared with this account and lets the user accept, add or
 * drop them. Actions go to the ShareManager, and their results return to onShareEvent, which
 * matches on the action. A reply does not carry the user, so the target of an accept or a drop is
 * parked in pendingUser or rejectingUser and updated only when the matching success arrives.
 * Dropping an accepted share first posts an unlink task over EventBus, and the share is rejected
 * only after that task succeeds.
 */
package app.share4;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.main.DataCenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import alarm.push.AlarmPushManager;
import common.PreferenceHelper;
import share.ShareTask;
import app.share.ShareManager;
import app.share3.OtherShareView;

import app.response.ShareResponse;

public class OtherShareListPresenter extends ShareBasePresenter {
  public OtherShareView view;
  public List<OtherShareDevUserBean> otherUsers;
  public OtherShareDevUserBean pendingUser;
  private OtherShareDevUserBean rejectingUser;

  public OtherShareListPresenter(OtherShareView view) {
    this.view = view;
    this.model = new ShareManager(view.getContext(), this);
  }

  public void acceptInvite(OtherShareDevUserBean otherShareUser) {
    if (otherShareUser == null) {
      if (view != null)
        view.setRefreshing(false);
      return;
    }
    // Kept until an accept reply arrives; a second accept before then replaces it, and a failed
    // reply leaves it set.
    pendingUser = otherShareUser;
    model.acceptShare(otherShareUser);
  }

  public void addSharedDevice(DevShareQrCodeInfo info) {
    // The device token from the QR data is stored locally before the add request is sent, and is
    // skipped when empty.
    if (!TextUtils.isEmpty(info.getDt()))
      FunSDK.DevSetLocalEncToken(info.getDevId(), info.getDt());
    model.addDeviceFromShare(info.getDevId(), info.getUserId(), info.getLoginName(), info.getPwd(), info.getDevType(), info.getPermissions());
  }

  public void refreshList() {
    // When not logged in, the view is given null instead of a list and no request is sent.
    if (DataCenter.getInstance().isLoggedIn(view.getContext())) {
      otherUsers = null;
      model.getOtherShareUserList();
    } else
      view.showOtherShareUsers(null);
  }

  public void onShareClick(OtherShareDevUserBean otherShareUser) {
    if (otherShareUser == null) {
      if (view != null)
        view.setEmptyState(false);
      return;
    }

    rejectingUser = otherShareUser;

    // State 1 is what a successful accept sets, so such a share is unlinked first; any other state
    // is rejected straight away.
    if (otherShareUser.getShareState().intValue() == 1) { // Accepted
      // The unlink is posted only while the push service runs; otherwise a toast shows and the
      // view gets the failed state.
      if (AlarmPushManager.isPushServiceRunning(view.getContext()))
        EventBus.getDefault().post(new ShareTask(otherShareUser.getDevId(), ShareTask.ShareTaskType.UNLINK, success -> onUnlinkResult(otherShareUser, success)));
      else {
        Toast.makeText(view.getContext(), FunSDK.TS("Network_Error_Restart_APP"), Toast.LENGTH_LONG).show();
        if (view != null)
          view.setEmptyState(false);
      }
    } else
      model.rejectShare(otherShareUser);
  }

  /**
   * On success, the device's push and subscribe preferences are removed before the reject request
   * goes out.
   */
  private void onUnlinkResult(OtherShareDevUserBean otherShareUser, boolean success) {
    if (success) {
      PreferenceHelper.getInstance(view.getContext()).remove("device_push_" + otherShareUser.getDevId());
      PreferenceHelper.getInstance(view.getContext()).remove("device_subscribe_status_" + otherShareUser.getDevId());
      model.rejectShare(otherShareUser);
    } else {
      if (view != null)
        view.setEmptyState(false);
    }
  }

  @Override
  public void onShareEvent(ShareResponse response) {
    if (response == null)
      return;
    if (response.getAction() == ShareManager.ShareAction.GET_OTHER_SHARE_DEV_USER_LIST) {
      if (response.getData() != null)
        otherUsers = JSON.parseArray(response.getData(), OtherShareDevUserBean.class);
      if (view != null)
        view.showOtherShareUsers(otherUsers);
    } else if (response.getAction() == ShareManager.ShareAction.ACCPET_SHARE) {
      if (response.isSuccess() && pendingUser != null) {
        pendingUser.setShareState(1);
        DataCenter.getInstance().updateSharedDevice(pendingUser);
        pendingUser = null;
      }
      if (view != null)
        view.setRefreshing(response.isSuccess());
    } else if (response.getAction() == ShareManager.ShareAction.REJECT_SHARE) {
      if (response.isSuccess() && rejectingUser != null) {
        // State 2 marks the share rejected, and the device is also removed from DataCenter.
        rejectingUser.setShareState(2);
        DataCenter.getInstance().removeDevice(rejectingUser.getDevId());
        rejectingUser = null;
      }
      if (view != null)
        view.setEmptyState(response.isSuccess());
    } else if (response.getAction() == ShareManager.ShareAction.ADD_DEVICE_FROM_SHARED) {
      if (view != null)
        view.showConfirm(response.isSuccess(), response.getError());
    }
  }
}
