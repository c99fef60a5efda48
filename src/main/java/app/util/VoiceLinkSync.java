/*
 * Links the app's devices with Alexa and Google Home through a cloud link API. It queries whether
 * an account is bound, checks for the Alexa app, opens the Google Home linking page, and pushes a
 * change for one device to both services. Each reply is a URL-encoded JSON body whose code 5000 is
 * treated as success. The binding queries store their answer in preferences, and syncDeviceList
 * reads alexa_is_binding to decide whether to call Alexa and updates it from the reply, so earlier
 * queries shape later syncs. Results reach callers through BindingCallback and SyncCallback.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.data.LinkThirdPlaIotDevInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import api.LinkApi;
import network.ApiManager;
import bytes.ByteUtils;
import common.PreferenceHelper;
import http.ApiResponse;
import http.Call2;
import http.Callback2;
import app.util2.Logger;

public class VoiceLinkSync {


  /**
   * Log tag for Alexa messages, also used by createDeviceInfo and the sync entry log; both tags
   * are public and non-final.
   */
  public static String alexaTag = "link-alexa-sync";
  public static String ghomeTag = "link-ghome-sync";

  public static String getAlexaTag() {
    return alexaTag;
  }

  public static String getGhomeTag() {
    return ghomeTag;
  }

  /**
   * Delegates straight to createDeviceInfo; syncDeviceList builds its device list through it.
   */
  public static LinkThirdPlaIotDevInfo wrapDeviceInfo(SDBDeviceInfo sdbDeviceInfo) {
    return createDeviceInfo(sdbDeviceInfo);
  }


  /**
   * Name and id come from the device record's byte arrays, and credentials are looked up by that
   * id. When a local encrypted token exists only adminToken is filled and u and p stay unset;
   * otherwise an empty user name falls back to admin and the stored password goes with it.
   */
  public static LinkThirdPlaIotDevInfo createDeviceInfo(SDBDeviceInfo sdbDeviceInfo) {
    LinkThirdPlaIotDevInfo devInfo = new LinkThirdPlaIotDevInfo();
    devInfo.devName = ByteUtils.bytesToString(sdbDeviceInfo.st_1_Devname);
    devInfo.devId = ByteUtils.bytesToString(sdbDeviceInfo.st_0_Devmac);
    String u = FunSDK.DevGetLocalUserName(devInfo.devId);
    String p = FunSDK.DevGetLocalPwd(devInfo.devId);
    String adminToken = FunSDK.DevGetLocalEncToken(devInfo.devId);
    if (TextUtils.isEmpty(adminToken)) {
      if (TextUtils.isEmpty(u)) {
        u = "admin";
      }
      devInfo.u = u;
      devInfo.p = p;
    } else {
      devInfo.adminToken = adminToken;
    }
    // 密码不写入日志
    Logger.log(alexaTag, "sync dev u:: " + u + "  p::  ***");
    return devInfo;
  }



  /**
   * 查询alexa的绑定状态
   */
  public static void checkAlexaBinding(String phone,
      String token, Context context, BindingCallback bindingCallback) {
    // Empty phone or token or a null context returns at once with no callback, not even onFinish.
    if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(token)
        || context == null) {
      return;
    }
    // Goes through ApiClient's service, while the Google Home query uses ApiManager.
    ApiClient.getInstance().getService(LinkApi.class)
        .queryAlexaBinding(phone, token)
        .enqueue(new Callback2<ResponseBody>() {
          @Override
          public void onFailure(Call2<ResponseBody> call,
                                Throwable t) {
            Logger.log(getAlexaTag(), "check enableElement error " + t
                .getLocalizedMessage());
            if (bindingCallback != null) {
              bindingCallback.onError();
              bindingCallback.onFinish();
            }
          }

          @Override
          public void onResponse(final Call2<ResponseBody> call,
                                 ApiResponse<ResponseBody> response) {
            ResponseBody body = response.body();
            if (body != null) {
              try {
                // The body is URL-decoded before JSON parsing. Only code 5000 reports and stores a
                // result; other codes reach onFinish alone, and a parse error gives onError then
                // onFinish.
                String decodeS = URLDecoder
                    .decode(body.string(), "UTF-8");
                JSONObject object = new JSONObject(decodeS);
                Logger.log(getAlexaTag(),
                    "check enableElement onresponse:: " + object
                        .toString());
                int code = object.optInt("code");
                if (code == 5000) {
                  int isBinding = object.optInt("isBinding");
                  // isBinding 1 means bound; any other value, including a missing field read as 0,
                  // counts as unbound.
                  boolean isBinded = isBinding == 1;
                  // 回调
                  if (bindingCallback != null) {
                    bindingCallback.onResult(isBinded);
                  }
                  // syncDeviceList reads this flag to decide whether to send the Alexa request.
                  PreferenceHelper.getInstance(context)
                      .putBoolean("alexa_is_binding", isBinded);
                }
              } catch (Exception e) {
                e.printStackTrace();
                if (bindingCallback != null) {
                  bindingCallback.onError();
                }
              }
            }
            // Runs after every response, including one with a null body.
            if (bindingCallback != null) {
              bindingCallback.onFinish();
            }
          }
        });
  }

  /**
   * 查询ghome-token的绑定状态
   */
  public static void checkGhomeBinding(String phone, String token,
                                       Context context, BindingCallback callback) {
    if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(token)
        || context == null) {
      return;
    }
    ApiManager.getInstance().create(LinkApi.class)
        .queryGhomeBinding(phone, token)
        .enqueue(new Callback2<ResponseBody>() {
          @Override
          public void onFailure(Call2<ResponseBody> call,
                                Throwable t) {
            Logger.log(getGhomeTag(), "check enableElement error " + t
                .getLocalizedMessage());
            if (callback != null) {
              callback.onError();
              callback.onFinish();
            }
          }

          @Override
          public void onResponse(final Call2<ResponseBody> call,
                                 ApiResponse<ResponseBody> response) {
            ResponseBody body = response.body();
            if (body != null) {
              try {
                String decode = URLDecoder
                    .decode(body.string(), "UTF-8");
                JSONObject object = new JSONObject(decode);
                Logger.log(getGhomeTag(),
                    "check enableElement onresponse:: " + object
                        .toString());
                int code = object.optInt("code");
                if (code == 5000) {
                  int optInt = object.optInt("isBinding");
                  boolean isBinded = optInt == 1;
                  // 回调
                  if (callback != null) {
                    callback.onResult(isBinded);
                  }
                  // Stored under ghome_is_binding; the Google Home sync below is sent whatever
                  // this flag says.
                  PreferenceHelper.getInstance(context)
                      .putBoolean("ghome_is_binding", isBinded);
                }
              } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                  callback.onError();
                }
              }
            }
            if (callback != null) {
              callback.onFinish();
            }
          }
        });
  }


  /**
   * 是否安装了亚马逊（且版本足够新）
   */
  public static boolean isAlexaAppInstalled(Context context){
    // A null context reports the app as not installed.
    if (context == null) return false;
    try {
      PackageManager manager = context.getPackageManager();
      // getPackageInfo throws NameNotFoundException when the package is absent, and the catch
      // turns that into false.
      PackageInfo info = manager.getPackageInfo("com.amazon.dee.app", 0);
      if (info != null) {
        // From Android 9 the long version code must exceed the fixed threshold; earlier versions
        // accept any installed version, since getLongVersionCode exists only from that API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          return info.getLongVersionCode() > 866607211L ? true : false;
        } else {
          return true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 启动home链接
   */

  public static void openGoogleHomeLink(Context context) {
    if (context == null) return;
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    String agentId = "";
    try {
      // Encoding lets the path and query nest inside the deeplink parameter:
      // setup/ha_linking?agent_id= becomes setup%2Fha_linking%3Fagent_id%3D, placed right after
      // deeplink= and before the fixed agent text. UTF-8 is always supported, so the catch is not
      // expected to run.
      agentId = URLEncoder.encode("setup/ha_linking?agent_id=", "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    String deepLinkUrl = String.format("https://madeby.google.com/home-app/?deeplink=%sYOUR_AGENT_ID",
        agentId);
    Uri data = Uri.parse(deepLinkUrl);
    intent.setData(data);
    Logger.log(ghomeTag, " jup uri -->> " + deepLinkUrl);
    context.startActivity(intent);
  }

  /**
   * 同步单个设备到alexa/ghome
   */
  public static void syncDeviceList(String sn, final String act,
                                    final Context context, final String userId, final SyncCallback callback) {
    // Logs its arguments before checking them; an empty sn or act returns with no callback.
    Log.e(alexaTag, "syncDevList::sn  " + sn + "  act=> " + act + " userId=> " + userId);
    if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(act)) return;
    // The work is handed to BackgroundExecutor as a Runnable; the log below records which thread
    // runs it.
    BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // A missing alexa_is_binding entry counts as bound, so Alexa is tried until a binding
        // query or a 5011 reply stores false.
        boolean is_binding = PreferenceHelper.getInstance(context).getBoolean("alexa_is_binding", true);

        Logger.log(getAlexaTag(),
            "syncDevList:: isbinding  " + is_binding + "  t-> " + Thread.currentThread().getName());
        // 检查是否绑定了
        if (!is_binding) {
          // 如果某一个没有进来则算一次完成
          if (callback != null) {
            // An unbound Alexa is reported as failed and finished here, but the method goes on:
            // the Alexa request below is skipped and the Google Home request is still sent.
            callback.onAlexaSyncFailed();
            callback.onAlexaSyncFinish();
          }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("act", act);
        // Any act other than delete sends the full record of the first device whose st_0_Devmac
        // string equals sn; delete sends only sn in dellist. Both services receive this same
        // params map.
        if (!TextUtils.equals("delete", act)) {
          List<LinkThirdPlaIotDevInfo> iotDevInfos = new ArrayList<>();
          List<SDBDeviceInfo> devices
              = DataCenter.getInstance().getDevices();
          for (SDBDeviceInfo d : devices) {
            if (TextUtils.equals(sn, ByteUtils.bytesToString(d.st_0_Devmac))) {
              iotDevInfos.add(wrapDeviceInfo(d));
              break;
            }
          }
          // If sn matches no device in DataCenter, nothing is sent and no Google Home callback
          // fires, though the Alexa failed and finished callbacks may already have run above.
          if (iotDevInfos.isEmpty()) {
            return;
          }
          params.put("devlist", iotDevInfos);
        } else {
          List<String> stringList = new ArrayList<>();
          stringList.add(sn);
          params.put("dellist", stringList);
        }

        if (is_binding) {
          ApiClient.getInstance().getService(LinkApi.class)
              .syncAlexaDevList(params, userId)
              .enqueue(new Callback2<ResponseBody>() {
                @Override
                public void onFailure(Call2<ResponseBody> call,
                                      Throwable t) {
                  Logger.log(getAlexaTag(), " act\uff1a " + act + "onFailur:: "
                      + Thread.currentThread().getName() + "  err->  " + t
                      .getLocalizedMessage());
                  if (callback != null) {
                    callback.onAlexaSyncFailed();
                    callback.onAlexaSyncFinish();
                  }
                }

                @Override
                public void onResponse(final Call2<ResponseBody> call,
                                       ApiResponse<ResponseBody> response) {

                  Log.e(getAlexaTag(), "onResponse:: " + Thread.currentThread().getName());

                  ResponseBody body = response.body();
                  if (body != null) {
                    try {
                      String decode = URLDecoder
                          .decode(body.string(), "UTF-8");
                      JSONObject object = new JSONObject(decode);
                      Logger.log(getAlexaTag(),
                          " syncDevlist  onresponse  act::  " + act + "  res::  " + object
                              .toString());
                      int code = object.optInt("code");
                      // 5000 reports success and stores bound. 5011 reports failure and, only when
                      // isBinding is 2, stores unbound so later syncs skip Alexa. Other codes and
                      // parse errors go straight to onAlexaSyncFinish.
                      if (code == 5000) {
                        // 设置token是有效的
                        if (callback != null) {
                          callback.onAlexaSyncSuccess();
                        }
                        PreferenceHelper.getInstance(context)
                            .putBoolean("alexa_is_binding", true);
                      } else if (code == 5011) {
                        if (callback != null) {
                          callback.onAlexaSyncFailed();
                        }
                        int isBinding = object.optInt("isBinding");
                        if (isBinding == 2) {
                          // 置为不绑定
                          PreferenceHelper.getInstance(context)
                              .putBoolean("alexa_is_binding", false);
                        }
                      }
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }
                  // onAlexaSyncFinish follows every response, even one with a null body.
                  if (callback != null) {
                    callback.onAlexaSyncFinish();
                  }
                }
              });
        }
        // ghome同步
        ApiManager.getInstance().create(LinkApi.class)
            .syncGhomeDevList(params, userId)
            .enqueue(new Callback2<ResponseBody>() {
              @Override
              public void onFailure(Call2<ResponseBody> call,
                                    Throwable t) {
                Logger.log(getGhomeTag(), " act\uff1a " + act + "onFailur:: "
                    + Thread.currentThread().getName() + "  err->  " + t
                    .getLocalizedMessage());
                if (callback != null) {
                  callback.onGhomeSyncFailed();
                  callback.onGhomeSyncFinish();
                }
              }

              @Override
              public void onResponse(final Call2<ResponseBody> call,
                                     ApiResponse<ResponseBody> response) {

                Log.e(getGhomeTag(), "onResponse:: " + Thread.currentThread().getName());

                ResponseBody body = response.body();
                if (body != null) {
                  try {
                    String decode = URLDecoder
                        .decode(body.string(), "UTF-8");
                    JSONObject object = new JSONObject(decode);
                    Logger.log(getGhomeTag(),
                        " ghomeSyncDevlist  onresponse  act::  " + act + "  res::  " + object
                            .toString());

                    int code = object.optInt("code");
                    // The Google Home reply changes no preference: 5000 reports success, 5011
                    // reports failure, and every outcome then reaches onGhomeSyncFinish.
                    if (code == 5000) {
                      if (callback != null) {
                        callback.onGhomeSyncSuccess();
                      }
                    } else if (code == 5011) {
                      if (callback != null) {
                        callback.onGhomeSyncFailed();
                      }
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                if (callback != null) {
                  callback.onGhomeSyncFinish();
                }
              }
            });
      }
    });
  }

  /**
   * Gets the outcome of one binding query: onResult only on code 5000, onError on a network
   * failure or an unreadable body, and onFinish after every reply or failure once the query is
   * sent.
   */
  public interface BindingCallback {
    public void onFinish();

    public void onError();

    public void onResult(boolean isBinding);
  }

  /** Listeners that only follow one of the two syncs leave the other's callbacks empty. */
  public interface SyncCallback {

    /**
     * ghome同步成功
     */
    default void onGhomeSyncSuccess() {
    }

    /**
     * alxa同步成功
     */
    default void onAlexaSyncSuccess() {
    }

    /**
     * No-op by default; fires on a Google Home network failure or on code 5011.
     */
    default void onGhomeSyncFailed() {
    }

    /**
     * Fires after every Google Home reply or failure, but not when the sync stops before sending
     * because sn matched no device.
     */
    default void onGhomeSyncFinish() {
    }

    /**
     * Unlike the Google Home hooks, the two Alexa hooks have no default, so every implementer must
     * supply them. This one fires when the stored flag says unbound, on a network failure, or on
     * code 5011.
     */
    void onAlexaSyncFailed();

    /**
     * alxa同步结束
     */
    void onAlexaSyncFinish();
  }
}
