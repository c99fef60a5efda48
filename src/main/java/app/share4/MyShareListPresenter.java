/*
 * Fetches the users this account shares devices with and shows them grouped by device. reset
 * clears the current list and asks the ShareManager for a fresh one. The reply returns through
 * onShareEvent, which parses the JSON and runs it through dedupeByDevice before passing the result
 * to the view.
 */
package app.share4;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lib.sdk.bean.share.MyShareUserInfoBean;

import app.share.ShareManager;
import app.share3.MyShareView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.response.ShareResponse;

public class MyShareListPresenter extends ShareBasePresenter {
  public MyShareView view;
  public List<MyShareUserInfoBean> myShareUsers;

  public MyShareListPresenter(MyShareView view) {
    this.view = view;
    this.model = new ShareManager(view.getContext(), this);
  }

  /**
   * Keeps the first entry seen for each device id, in input order, and records on that entry how
   * many entries share its id. Example: ids A, B, A, A give the list [A, B] with counts 3 and 1. A
   * null list leaves myShareUsers unchanged.
   */
  public final void dedupeByDevice(List<MyShareUserInfoBean> shareUsers) {
    if (shareUsers == null)
      return;
    myShareUsers = new ArrayList<>();
    HashMap<String, Bundle> dedupeFlags = new HashMap<>();
    for (int i = 0; i < shareUsers.size(); i++) {
      MyShareUserInfoBean localShareUser = shareUsers.get(i);
      Bundle devCount;
      // The bundle holds where the first entry for this id sits and its running count.
      if (dedupeFlags.containsKey(localShareUser.getDevId())) {
        devCount = dedupeFlags.get(localShareUser.getDevId());
        int index = devCount.getInt("position");
        int count = devCount.getInt("count");
        devCount.putInt("count", count + 1);
        if (index < shareUsers.size()) {
          localShareUser = shareUsers.get(index);
          if (localShareUser != null) {
            localShareUser.setSameDevUserCount(count + 1);
          }
        }
      } else {
        localShareUser.setSameDevUserCount(1);
        myShareUsers.add(localShareUser);
        devCount = new Bundle();
        devCount.putInt("position", i);
        devCount.putInt("count", 1);
        dedupeFlags.put(localShareUser.getDevId(), devCount);
      }
    }
  }

  public void reset() {
    myShareUsers = null;
    if (model != null)
      model.getMyShareUserList();
  }

  @Override
  public void onShareEvent(ShareResponse response) {
    if (response == null)
      return;
    if (response.getAction() == ShareManager.ShareAction.GET_MY_SHARE_DEV_USER_LIST) {
      if (response.getData() != null)
        dedupeByDevice(JSON.parseArray(response.getData(), MyShareUserInfoBean.class));
      if (view != null)
        view.showShareUsers(myShareUsers);
    }
  }
}
