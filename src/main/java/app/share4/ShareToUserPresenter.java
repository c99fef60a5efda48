/*
 * Drives sharing one device: searching users, sharing to one of them, listing and cancelling
 * existing shares, and building a share QR code. setDevId, and setPermissions where needed, must
 * be called first because the requests read those fields. Requests go through the ShareManager,
 * and replies return to onShareEvent, which parses the JSON for each action and updates the view.
 * The QR code is built inside an RxJava chain and handed to the view on the main thread.
 */
package app.share4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import com.alibaba.fastjson.JSON;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;
import com.mobile.main.DataCenter;

import common.DeviceUtils;

import java.util.Hashtable;
import java.util.List;

import app.share.ShareManager;
import app.share3.ShareSearchView;

import app.response.ShareResponse;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ShareToUserPresenter extends ShareBasePresenter {
  public ShareSearchView view;
  public String devId;
  public String permissions;
  public List<MyShareUserInfoBean> myShareUsers;
  public List<SearchUserInfoBean> searchResults;
  public Disposable disposable;

  public ShareToUserPresenter(ShareSearchView view) {
    this.view = view;
    this.model = new ShareManager(view.getContext(), this);
  }

  public void cancelShare(MyShareUserInfoBean shareUser) {
    if (shareUser == null) {
      if (view != null)
        view.setEmptyVisible(false);
      return;
    }
    model.cancelShare(shareUser.getShareId());
  }

  /**
   * Packs the device's local login name, password, type and token, plus the current user id, a
   * share time and any permissions, into JSON. It encrypts that with FunSDK, puts it behind a
   * fixed link prefix and renders a 700-pixel QR code with the app logo. It emits the bitmap, or
   * -1 when rendering throws or returns null, then completes.
   */
  private void buildQrCode(Context context, ObservableEmitter emitter) throws Exception {
    String userId = FunSDK.GetFunStrAttr(12);
    String loginPwd = FunSDK.DevGetLocalPwd(devId);
    int type = DataCenter.getInstance().getDeviceType(devId);

    DevShareQrCodeInfo qrData = new DevShareQrCodeInfo();
    qrData.setDevType(type);
    qrData.setUserId(userId);
    String loginName = FunSDK.DevGetLocalUserName(devId);
    // An empty local user name falls back to "admin", the same as in shareToUser.
    qrData.setLoginName(TextUtils.isEmpty(loginName) ? "admin" : loginName);
    qrData.setPwd(loginPwd);
    qrData.setDevId(devId);
    // Share time is in seconds since the epoch.
    qrData.setShareTimes(System.currentTimeMillis() / 1000);
    // Permissions are set on the bean only when StringUtils does not judge them null.
    if (!StringUtils.isStringNULL(permissions))
      qrData.setPermissions(permissions);
    String devToken = FunSDK.DevGetLocalEncToken(devId);
    if (!TextUtils.isEmpty(devToken))
      qrData.setDt(devToken);
    String info = JSON.toJSONString(qrData);
    String deviceInfoEnc = FunSDK.EncGeneralDevInfo(info);
    deviceInfoEnc = "https://d.share.example/App?shareInfo=" + deviceInfoEnc;
    Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
    try {
      Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
      hints.put(EncodeHintType.CHARACTER_SET, com.google.zxing.common.CharacterSetECI.UTF8);
      hints.put(EncodeHintType.MARGIN, 1);
      Bitmap bitmap = DeviceUtils.createCodeBitmap(deviceInfoEnc, logo, BarcodeFormat.QR_CODE, 700, hints);
      if (bitmap != null)
        emitter.onNext(bitmap);
      else {
        emitter.onNext(-1);
      }
    } catch (WriterException e) {
      e.printStackTrace();
      emitter.onNext(-1);
    }
    emitter.onComplete();
  }

  public void generateQrCode(Context context) {
    // No subscribeOn is given, so buildQrCode runs on the calling thread; only the result is moved
    // to the main thread.
    disposable = Observable.create(emitter -> buildQrCode(context, emitter)).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object o) throws Exception {
            // The subscription is disposed on the first item, so only one result reaches the view.
            if (disposable != null) {
              disposable.dispose();
              disposable = null;
            }

            // Anything other than a Bitmap is the -1 failure marker, which the view receives as
            // null.
            if (o instanceof Bitmap)
              view.showQrCode((Bitmap) o);
            else {
              view.showQrCode(null);
            }
          }
        });
  }

  public void resetShare() {
    // Cleared so that a reply with no data shows null rather than the previous users.
    myShareUsers = null;
    model.getShareDevUserList(devId);
  }

  public void setDevId(String devId) {
    this.devId = devId;
  }

  public void setPermissions(String permissions) {
    this.permissions = permissions;
  }

  public void shareToUser(SearchUserInfoBean userInfo) {
    String pwd = FunSDK.DevGetLocalPwd(devId);
    String loginName = FunSDK.DevGetLocalUserName(devId);
    if (TextUtils.isEmpty(loginName))
      loginName = "admin";
    model.shareDev(devId, userInfo.getId(), loginName, pwd, permissions);
  }

  public void searchUsers(String searchKey) {
    // Cleared for the same reason as in resetShare.
    searchResults = null;
    model.searchUser(searchKey);
  }

  @Override
  public void onShareEvent(ShareResponse response) {
    if (response == null)
      return;
    if (response.getAction() == ShareManager.ShareAction.SEARCH_USER) {
      if (response.getData() != null)
        searchResults = JSON.parseArray(response.getData(), SearchUserInfoBean.class);
      if (view != null)
        view.showSearchResults(searchResults);
    } else if (response.getAction() == ShareManager.ShareAction.SHARE_DEV) {
      if (view != null)
        view.setSearching(response.isSuccess());
    } else if (response.getAction() == ShareManager.ShareAction.GET_MY_SHARE_DEV_USER_LIST) {
      if (response.getData() != null)
        myShareUsers = JSON.parseArray(response.getData(), MyShareUserInfoBean.class);
      if (view != null)
        view.showMyShareUsers(myShareUsers);
    } else if (response.getAction() == ShareManager.ShareAction.CANCEL_SHARE) {
      if (view != null)
        view.setEmptyVisible(response.isSuccess());
    }
  }
}
