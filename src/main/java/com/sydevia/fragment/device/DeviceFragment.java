/*
 * Shows the user's devices in two interchangeable lists, a full-size list and a compact list that
 * can be drag-sorted, and routes taps, long-presses and menu actions on them to the matching
 * screens. mDeviceList supplies the device list and reports changes through onStateChanged and
 * onDevStateUpdate. Most of those callbacks end in refreshDevList, which pushes the full or
 * search-filtered list into both adapters. The order comes from mSortMode, persisted under
 * "Sort_mode"; user order also uses mCacheDevList, the serial strings saved by saveDevList.
 * Opening a device runs a share-permission check, an online check, a cellular-flow tip and, for
 * some types, a wake-up or device login before startMonitorActivity builds the intent. EventBus
 * messages, registered in onViewCreated and dropped in onDestroyView, add, remove, locate and
 * refresh devices and drive the sharing dialogs.
 */
package com.sydevia.fragment.device;

import device.ability.AbilityCallback;
import device.ability.AbilityManager;

import app.ui.adapter.DeviceListAdapter;
import app.ui.adapter.DeviceListAdapter2;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;

import bytes.ByteUtils;

import callback.ResultCallback;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimingSleepBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobeta.android.dslv.DragSortListView;
import com.mobile.base.BaseActivity;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRReceiverCall;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.activity.CustomServiceWebViewActivity;
import com.sydevia.activity.account.LoginConfirmActivity;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.adddevice.entity.DeviceTypesMenu;
import com.sydevia.activity.adddevice.entity.DeviceTypesResp;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowPortraitActivity;
import com.sydevia.activity.cloud.view.CloudServerActivity;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.activity.permissionalarm.PermissionAlarmActivity;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.activity.share.view.UserQueryActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.ShareDevPermission;
import com.sydevia.data.XMAdvertInfoBean;
import com.sydevia.data.eventbusbean.EventPush;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.doorlock.message.DoorLockMsgPreActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.DevQrCodeDlg;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.model.DeviceDetail;
import com.sydevia.widget.AppGuidePopup;
import com.sydevia.widget.CountryPickerPopup;
import com.sydevia.widget.DragListView;
import com.sydevia.widget.MyListView;
import com.sydevia.widget.XMBannerView;

import common.ClickDebouncer;
import common.DeviceUtils;
import common.PreferenceHelper;

import app.jalsazo.DeviceChannelStateManager;
import app.jalsazo.DeviceListManager;
import app.jalsazo.DeviceLoginHandler;
import devlist.PreviewPreparer;

import com.mobeta.android.dslv.DragSortController;

import guide.DeviceGuideView;

import help.HelpTipDialog;

import helper.BannerActionHandler;
import helper.CacheKeyHelper;
import helper.DebugToast;
import helper.DevTypeUtils;
import util.ObjectStore;
import app.util.AppConfig;
import app.util.NetworkUtils;
import app.util.ShareHelper;
import app.util.BackgroundExecutor;
import helper.TitleBarStyle;
import helper.UrlParamParser;
import app.util.VoiceLinkSync;

import app.store.PrefsStore;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.ConfigCallback;
import deviceaction.DeviceActionListener;
import listener.DeviceItemListener;

import loading.LoadingDialog;

import alarm.push.CloudTipHelper;
import alarm.push.ConfigManager;
import manager.PushServiceHelper;

import app.share.presenter.ShareModel;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.pairing.DeviceGuideLoader;

import share.ShareTask;

import app.util2.CryptoUtils;
import app.util2.Logger;

import useraccount.UserInfoManager;

import wakeup.IdrManager;

public class DeviceFragment extends BasePermissionFragment implements DeviceListManager.DeviceListListener,
        DeviceActionListener, AdapterView.OnItemClickListener, DeviceItemListener,
        ListFunctionDialog.DeviceFunctionListener, DevicePinManager.PinListener, View.OnClickListener,
        IotGatewayManager.GatewayListener, DeviceGuideView, DeviceAlarmHelper.AlarmCallback {
    /**
     * Log tag for the Log.d calls in openChannels and preloadDeviceImage.
     */
    private static final String TAG = "DeviceFragment";
    /**
     * Log tag for the message written when onMessageEvent handles event 2 before the voice-link
     * sync. It is static and public, so every instance shares it.
     */
    public static String alexaTag = "link-alexa-sync";
    /**
     * The compact list. It is the only one wired to a DragSortController, so user-order drag
     * sorting happens here. It is the visible list while mIsSmall is true.
     */
    public DragListView mListViewSimple;
    /**
     * Inflated in createContentView. preloadDeviceImage posts its Glide work through this view, so
     * image preloads wait until the view exists.
     */
    public View rootView;
    public TextView delete_device_tip;
    /**
     * Built by createFloatViewManager in initAdapters. It is also installed as the compact list's
     * touch listener, and that is how drags starting on the handle view reach the list.
     */
    public DragSortController mFvManager;
    /**
     * Adapter of the compact list. It is built from the same mDeviceList.getDevList() call as
     * mAdapter and gets the same state provider, pin manager and select listener.
     */
    public DeviceListAdapter2 mInnerAdapter;
    /**
     * The four animator sets are loaded in initAnimations. rightOut then rightIn flips from the
     * full list to the compact list, and leftOut then leftIn flips back. Listeners on the
     * out-animations start the matching in-animation.
     */
    public AnimatorSet rightOut;
    public AnimatorSet rightIn;
    public AnimatorSet leftOut;
    public AnimatorSet leftIn;
    public ListFunctionDialog mListFunctionDialog;
    /**
     * Device serial strings in the order the user last saved. onActivityCreated reads the list
     * from ObjectStore and saveDevList rewrites it. While it is null, indexOfDevice returns -1 for
     * every device, so user-order sorting falls back to online-then-serial.
     */
    public List<String> mCacheDevList;
    /**
     * Created in createContentView from the IDR-type devices. Before it exists, provider reports
     * state 0. Events add devices to it and remove them, and onDestroyView releases it.
     */
    public IdrManager idrManager;
    public ButtonCheck btn_add_dev;
    public TextView tv_how_to_use;
    /**
     * Created in initAdapters and shared with both adapters. togglePin flips a device's pinned
     * flag through it, and showFunctionDialog reads the flag.
     */
    public DevicePinManager devicePinManager;
    public DeviceChannelStateManager channelStateManager;
    /**
     * Created only when checkSleepAndOpen finds sleep or mask support. The listener it registers
     * is keyed by the activity class name, and onPause removes it with the same key.
     */
    public ConfigManager mccManager;
    public IotGatewayManager iotCtrlManager;
    public XTitleBar mTitleBarSort;
    public LinearLayout ll_sort_mode;
    public TextView tv_dev_size;
    public CheckedTextView ctv_preview_big;
    public CheckedTextView ctv_preview_small;
    public CheckedTextView ctv_sort_by_recommend;
    public CheckedTextView ctv_sort_by_sn;
    public CheckedTextView ctv_sort_by_online;
    public CheckedTextView ctv_sort_by_user;
    public CheckedTextView ctv_sort_by_use_times;
    public CheckedTextView ctv_sort_by_add_time;
    public List<XMAdvertInfoBean.AdvertResourcePosBean> mBannerInfoList;
    /**
     * True between onPause and onResume. locateDevice only records the target position while
     * paused, and onResume scrolls to it later.
     */
    public boolean isPaused;
    public RelativeLayout mSearchLayout;
    public ImageView mIvSearchBack;
    public EditText mSearchDevEt;
    public LinearLayout ll_no_searched_device;
    public DeviceGuideLoader presenter;
    /**
     * Storage key for the saved user order. onActivityCreated and saveDevList both take it from
     * CacheKeyHelper, so the order is stored per that key.
     */
    public String mCacheKey;
    /**
     * Built lazily by showSortPopup. resetSortPopup, the dismiss listener, sets it back to null,
     * so each opening inflates a fresh view and rebinds the CheckedTextView fields.
     */
    public CountryPickerPopup mSortPop;
    public DeviceListManager mDeviceList;
    public XTitleBar mTitleBar;
    public MyListView mListView;
    public DeviceListAdapter mAdapter;
    /**
     * True when the compact list is the preferred view. onActivityCreated restores it and the
     * preview options in onClick persist it. Sort-mode exits use it to decide whether to flip back
     * to the full list.
     */
    public boolean mIsSmall = false;
    /**
     * True only while drag sorting. setDragMode sets it. While it is set, actions 13 and 14 show a
     * sort-mode toast and showFunctionDialog's callback does not open the dialog.
     */
    public boolean mIsSort = false;
    /**
     * Filled by loadUserInfo from the server answer and passed to each voice-link sync in
     * onMessageEvent. It stays empty until that answer arrives or if the answer is null.
     */
    public String mUserId = "";
    public int retryDelaySeconds = 30;
    /**
     * Index in mDeviceList's list of the device to scroll to, or -1 when there is none.
     * locateDevice sets it and scrollToLocatedDevice resets it after scrolling, so each request
     * scrolls only once.
     */
    public int mLocationPostion = -1;
    public int visibleItemCount = 0;
    public int firstVisibleItem = 0;
    public boolean isSetNotify = true;
    /**
     * Current sort mode, 0 to 5, read by DeviceSortComparator. Its default of 2 matches the
     * default used when "Sort_mode" is read in onActivityCreated and updateSortUi.
     */
    public int mSortMode = 2;

    /**
     * The four what codes handled by messageHandler for verification-code requests started in
     * requestVerificationCode.
     */
    private static final int HANDLER_CODE_CODE = 0;
    private static final int HANDLER_CODE_EMAIL = 1;
    private static final int HANDLER_CODE_ERROR_CODE = 2;
    private static final int HANDLER_CODE_ERROR = 3;
    /**
     * Bound to the main looper, so toasts and dialogs can be shown whatever thread posts the
     * message. loadUserInfo also uses it to move back to the main thread from its background task.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast runs before the switch, so for every code obj has to be a CodeInfo or null.
            // Only the first three cases read its target.
            RetrievePasswordActivity.CodeInfo codeInfo = (RetrievePasswordActivity.CodeInfo) msg.obj;
            switch (msg.what) {
                // The code and email cases share one body and toast the address or number the code
                // was sent to.
                case HANDLER_CODE_CODE:
                case HANDLER_CODE_EMAIL: {
                    Toast.makeText(activity, FunSDK.TS("RegCode_Send_To") + " " + codeInfo.getTarget(), Toast.LENGTH_LONG).show();
                }
                break;

                case HANDLER_CODE_ERROR_CODE: {
                    AppDialogs.showSimpleConfirmDialog(getContext(), FunSDK.TS("TR_Verification_Code") + "\n" + codeInfo.getTarget(), null);
                }
                break;
                case HANDLER_CODE_ERROR:
                    Toast.makeText(activity, FunSDK.TS("TR_Get_Code_Failed"), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    public boolean mIsSearch = false;

    /**
     * Re-filters the lists on every keystroke. refreshDevList reads the current text from
     * mSearchDevEt itself, so the CharSequence passed in is not used.
     */
    public TextWatcher editTextWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // createContentView attaches this watcher, but the adapters are only built later in
            // initAdapters during onActivityCreated. Text changes before then are ignored.
            if (mAdapter != null && mInnerAdapter != null) {

                refreshDevList();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Closes the innermost open layer: first the sort popup, then the search bar, then drag-sort
     * mode. It returns false when it consumed the press and true to let the host handle back.
     */
    public boolean onFragmentBackPressed() {
        if (mSortPop != null && mSortPop.isShowing()) {
            // updateSortUi(false) dismisses the popup, and its dismiss listener then clears
            // mSortPop.
            updateSortUi(false);
            return false;
        }
        if (mSearchLayout.getVisibility() == View.VISIBLE) {
            mSearchLayout.setVisibility(View.GONE);
            mTitleBar.setVisibility(View.VISIBLE);
            // The search layout is already GONE here, so the refresh that the watcher fires on
            // this setText already takes the unfiltered branch of refreshDevList.
            mSearchDevEt.setText("");
            refreshDevList();
            titleBarVisibility();
            return false;
        }
        // A visible sort title bar means drag-sort mode. Backing out ends drag mode without
        // calling saveDevList, so mCacheDevList and "Sort_mode" stay as they were.
        if (mTitleBarSort.getVisibility() == View.VISIBLE) {
            setDragMode(false);
            if (!mIsSmall) {
                // Entering user-order sort flips to the compact list, so the flip back to the full
                // list happens only when the user's own preference was the full list.
                switchListMode(false);
            }
            mTitleBarSort.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * Orders devices by the saved user order. Devices found in mCacheDevList come first, by saved
     * index. Devices not found follow, online first, then by serial string. Example: the cache
     * holds [B, A] and the list holds A (online), C (offline), B; the result is B, A, C. onClick
     * uses it when the user-order option is tapped.
     */
    public class DeviceSortByUserComparator implements Comparator<Object> {


        @Override
        public int compare(Object o1, Object o2) {
            // The comparator is typed on Object, so each element is cast; the lists sorted with it
            // hold SDBDeviceInfo entries.
            SDBDeviceInfo dev1 = (SDBDeviceInfo) o1;
            SDBDeviceInfo dev2 = (SDBDeviceInfo) o2;

            final int dev1Index = indexOfDevice(dev1);
            final int dev2Index = indexOfDevice(dev2);
            // Neither device has a saved position: online before offline, and then ascending
            // serial string as the tie-break.
            if (dev1Index < 0 && dev2Index < 0) {
                if (dev1.isOnline && !dev2.isOnline) {
                    return -1;
                } else if (!dev1.isOnline && dev2.isOnline) {
                    return 1;
                } else
                    return ByteUtils.bytesToString(dev1.st_0_Devmac)
                            .compareTo(ByteUtils.bytesToString(dev2.st_0_Devmac));
            } else if (dev1Index >= 0 && dev2Index < 0) {
                return -1;
            } else if (dev1Index < 0 && dev2Index >= 0) {
                return 1;
            } else {
                // Both are saved: lower saved index first. Equal indexes reach the final return 0,
                // and indexOf gives the same index only to the same serial.
                if (dev1Index < dev2Index) {
                    return -1;
                } else if (dev1Index > dev2Index) {
                    return 1;
                }
            }
            return 0;
        }

    }

    /**
     * Orders devices by the saved sort mode: 0 recommend, 1 serial number, 2 online state,
     * 3 user order, 4 use frequency, 5 add time.
     */
    public class DeviceSortComparator implements Comparator<Object> {


        /**
         * Collections.sort is stable, so pairs that return 0 keep their current relative order.
         * That applies to unknown modes and to ties in modes 3 and 4.
         */
        @Override
        public int compare(Object o1, Object o2) {
            SDBDeviceInfo dev1 = (SDBDeviceInfo) o1;
            SDBDeviceInfo dev2 = (SDBDeviceInfo) o2;
            // Mode 1 compares the serial strings in ascending order, e.g. "ABC1" before "ABD0".
            if (mSortMode == 1) {
                return ByteUtils.bytesToString(dev1.st_0_Devmac)
                        .compareTo(ByteUtils.bytesToString(dev2.st_0_Devmac));
            } else if (mSortMode == 2) {
                // Mode 2 puts online devices before offline ones and breaks ties by ascending
                // serial string.
                if (dev1.isOnline && !dev2.isOnline) {
                    return -1;
                } else if (!dev1.isOnline && dev2.isOnline) {
                    return 1;
                } else
                    return ByteUtils.bytesToString(dev1.st_0_Devmac)
                            .compareTo(ByteUtils.bytesToString(dev2.st_0_Devmac));
            } else if (mSortMode == 3) {

                // Mode 3 repeats DeviceSortByUserComparator: saved positions first, then unsaved
                // devices online first and by serial.
                final int dev1Index = indexOfDevice(dev1);
                final int dev2Index = indexOfDevice(dev2);
                if (dev1Index < 0 && dev2Index < 0) {
                    if (dev1.isOnline && !dev2.isOnline) {
                        return -1;
                    } else if (!dev1.isOnline && dev2.isOnline) {
                        return 1;
                    } else
                        return ByteUtils.bytesToString(dev1.st_0_Devmac)
                                .compareTo(ByteUtils.bytesToString(dev2.st_0_Devmac));
                } else if (dev1Index >= 0 && dev2Index < 0) {
                    return -1;
                } else if (dev1Index < 0 && dev2Index >= 0) {
                    return 1;
                } else {
                    if (dev1Index < dev2Index) {
                        return -1;
                    } else if (dev1Index > dev2Index) {
                        return 1;
                    }
                }
            } else if (mSortMode == 4) {
                // Mode 4 reads the per-device counts stored under "UseFrequency" plus the serial,
                // with 0 as the default. increaseUseFrequency writes these counts only while mode
                // 4 is active.
                int dev1Frequency = getUseFrequency(dev1);
                int dev2Frequency = getUseFrequency(dev2);
                // If either count is positive, the higher count goes first; e.g. A=3 and B=0 puts
                // A first. Equal positive counts fall through to return 0. Two zero counts use
                // online state and then serial.
                if (dev1Frequency > 0 || dev2Frequency > 0) {
                    if (dev1Frequency >= 0 && dev2Frequency < 0) {
                        return -1;
                    } else if (dev1Frequency < 0 && dev2Frequency >= 0) {
                        return 1;
                    } else {
                        if (dev1Frequency > dev2Frequency) {
                            return -1;
                        } else if (dev1Frequency < dev2Frequency) {
                            return 1;
                        }
                    }
                } else {
                    if (dev1.isOnline && !dev2.isOnline) {
                        return -1;
                    } else if (!dev1.isOnline && dev2.isOnline) {
                        return 1;
                    } else
                        return ByteUtils.bytesToString(dev1.st_0_Devmac)
                                .compareTo(ByteUtils.bytesToString(dev2.st_0_Devmac));
                }
            } else if (mSortMode == 5) {
                // Mode 5 compares the add-time strings from mDeviceList in reverse, so the greater
                // string comes first. Own devices come before shared ones. Two shared devices are
                // ordered by online state and then serial.
                String devName1 = mDeviceList.getAddTime(dev1.getSN());
                String devName2 = mDeviceList.getAddTime(dev2.getSN());
                if (!dev1.isSharedDev() && !dev2.isSharedDev()) {
                    return devName2.compareTo(devName1);
                } else if (dev1.isSharedDev() && !dev2.isSharedDev()) {
                    return 1;
                } else if (!dev1.isSharedDev() && dev2.isSharedDev()) {
                    return -1;
                }
                if (dev1.isOnline && !dev2.isOnline) {
                    return -1;
                } else if (!dev1.isOnline && dev2.isOnline) {
                    return 1;
                } else
                    return ByteUtils.bytesToString(dev1.st_0_Devmac)
                            .compareTo(ByteUtils.bytesToString(dev2.st_0_Devmac));
            } else if (mSortMode == 0) {
                // Mode 0 puts online devices first. Within the same online state, own devices are
                // ordered by descending add-time string, then shared devices, and two shared
                // devices by serial.
                if (dev1.isOnline && !dev2.isOnline) {
                    return -1;
                } else if (!dev1.isOnline && dev2.isOnline) {
                    return 1;
                } else {
                    String devName1 = mDeviceList.getAddTime(dev1.getSN());
                    String devName2 = mDeviceList.getAddTime(dev2.getSN());
                    if (!dev1.isSharedDev() && !dev2.isSharedDev()) {
                        return devName2.compareTo(devName1);
                    } else if (dev1.isSharedDev() && !dev2.isSharedDev()) {
                        return 1;
                    } else if (!dev1.isSharedDev() && dev2.isSharedDev()) {
                        return -1;
                    } else {
                        return ByteUtils.bytesToString(dev1.st_0_Devmac)
                                .compareTo(ByteUtils.bytesToString(dev2.st_0_Devmac));
                    }

                }
            }
            // Reached for modes outside 0 to 5 and for the tie cases of modes 3 and 4.
            return 0;
        }
    }

    /**
     * Lets both adapters ask for a device's IDR state by serial string. It answers 0 while
     * idrManager has not been created.
     */
    public DeviceListAdapter.DeviceStateProvider provider = new DeviceListAdapter.DeviceStateProvider() {
        @Override
        public int getState(String devMac) {
            return idrManager == null ? 0 : idrManager.getState(devMac);
        }
    };
    /**
     * Both lists use this listener. A pull shows the loading dialog, asks mDeviceList to refresh
     * all states and stops both pull indicators at once. Later callbacks, such as onStateChanged
     * event 2 calling setLoading(false), dismiss the dialog.
     */
    public MyListView.RefreshListener mRefreshListener = new MyListView.RefreshListener() {

        @Override
        public void onRefresh() {
            LoadingDialog.getInstance(getActivity()).showWithMessage(FunSDK.TS("Get_Device_Status"));
            mDeviceList.refreshDevStates();
            // Both lists are stopped whichever one was pulled, so the hidden list never keeps a
            // stale refreshing flag. showFunctionDialog checks that flag on both lists.
            mListView.stopRefresh();
            mListViewSimple.stopRefresh();
        }


        @Override
        public void onLoadMore() {
        }
    };


    /**
     * Callback from mDeviceList with an event code. Most branches end in refreshDevList. Event 3
     * carries the removed device's serial string. Event 5 reports a share decision: msgId 1 is
     * accept, msgId 2 is reject, and a Boolean in data tells success. Event 6 runs a second
     * refresh 500 ms later.
     */
    @Override
    public void onStateChanged(int event, int msgId, Object data) {
        switch (event) {
            case 0:
                refreshDevList();
                titleBarVisibility();
                break;
            case 1:
                DebugToast.show(getActivity(), "Update DevList State Ok");
                refreshDevList();
                // Event 1 restarts the push service with "refreshBindDev" set. The try block keeps
                // a failure there to a stack trace, and the list refresh before it has already
                // run.
                try {
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("refreshBindDev", true);
                        PushServiceHelper.startService(getActivity(), intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                refreshDevList();
                setLoading(false);
                break;
            case 3:
                if (data instanceof String && mAdapter != null) {
                    if (channelStateManager != null) {
                        channelStateManager.removeShadowListener((String) data);
                    }
                    // Resetting the count means a device that is removed and added again starts
                    // over at 0 in use-frequency sorting.
                    resetUseFrequency((String) data);
                }
                refreshDevList();
                titleBarVisibility();
                break;
            case 4:
                // data is cast straight to String and idrManager is dereferenced without a check.
                // idrManager is created in createContentView, which runs before any list callback.
                idrManager.addDevice((String) data);
                break;
            case 5:
                // Hides the loading shown by onAcceptShare or onRejectShare before either share
                // result is toasted.
                AppContext.hideLoading();
                if (msgId == 1) {
                    if (data instanceof Boolean && (Boolean) data) {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_S"), Toast.LENGTH_LONG).show();
                        // A successful accept posts a SHARE_ACCEPT ShareTask with an empty device
                        // id to EventBus subscribers.
                        EventBus.getDefault().post(new ShareTask("", ShareTask.ShareTaskType.SHARE_ACCEPT, null));
                    } else {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_F"), Toast.LENGTH_LONG).show();
                    }

                } else if (msgId == 2) {
                    if (data instanceof Boolean && (Boolean) data) {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_S"), Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_F"), Toast.LENGTH_LONG).show();
                    }

                }
                refreshDevList();
                titleBarVisibility();
                break;
            case 6:
                titleBarVisibility();
                // Title bar visibility updates at once, while the list refresh waits 500 ms on the
                // main looper through onDelayedRefresh.
                new Handler(Looper.getMainLooper()).postDelayed(() -> onDelayedRefresh(), 500L);
                break;
            default:
                break;
        }
    }


    /**
     * Shows the global loading from AppContext, and onStateChanged event 5 hides it when the
     * reject result arrives. checkDevicePermission passes this as the dialog's reject button
     * handler.
     */
    private void onRejectShare(int pos, View view) {
        AppContext.showLoading();
        mDeviceList.rejectShareAt(pos);
    }


    /**
     * Counterpart of onRejectShare for the dialog's accept button. The result also arrives in
     * onStateChanged event 5 with msgId 1.
     */
    private void onAcceptShare(int pos, View view) {
        AppContext.showLoading();
        mDeviceList.acceptShareAt(pos);

    }


    @Override
    public void setIotArmMode(int pos, int mode) {
        if (!checkDevicePermission(pos)) {
            return;
        }
        final SDBDeviceInfo devInfo = mDeviceList.getDevice(pos);
        if (devInfo == null) {
            return;
        }
        if (!devInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        setLoading(true);
        iotCtrlManager.setGatewayMode(devInfo.getSN(), mode);
    }


    /**
     * Re-posts the push message held in DataCenter to EventBus and then clears it, so it is
     * delivered only once. Nothing happens while the fragment is gone, and any exception only
     * prints a stack trace.
     */
    private void checkLoginDevice() {
        try {
            if (!isGone()) {
                EventBus.getDefault().post(DataCenter.getInstance().getPushMsgBean());
                DataCenter.getInstance().setPushMsgBean(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Drop handler of the compact list. It removes the dragged item at from and inserts it at to;
     * e.g. from 0 to 2 on [A, B, C] gives [B, C, A]. The order is saved only when
     * enterSortByUserMode calls saveDevList.
     */
    private void swapDevicePosition(int from, int to) {
        if (from != to) {
            SDBDeviceInfo dev = (SDBDeviceInfo) mInnerAdapter.getItem(from);
            mInnerAdapter.removeDevice(from);
            mInnerAdapter.addDevice(to, dev);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Left button of the sort title bar. It commits user order: it sets and persists mode 3,
     * leaves drag mode, saves the current order as the cache and flips back to the full list if
     * that is the preferred view.
     */
    private void enterSortByUserMode() {
        // Debounces the button, so a fast double tap does not save twice.
        if (DeviceUtils.isFastClick()) {
            return;
        }
        mSortMode = 3;
        PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", 3);
        mTitleBarSort.setVisibility(View.GONE);
        setDragMode(false);
        // saveDevList reads mDeviceList.getDevList(), so the saved order is whatever order that
        // list holds after the drags.
        saveDevList();
        if (!mIsSmall) {
            switchListMode(false);
        }
    }

    /**
     * Right button of the sort title bar. It re-sorts DataCenter's list in place by the current
     * mSortMode, so the dragged order is replaced unless it already matches. Then it leaves drag
     * mode and hides the bar.
     */
    private void confirmSortOrder() {
        Collections.sort(DataCenter.getInstance().getDevList(), new DeviceSortComparator());
        setDragMode(false);
        mAdapter.notifyDataSetChanged();
        if (!mIsSmall) {
            switchListMode(false);
        }
        mTitleBarSort.setVisibility(View.GONE);
    }


    /**
     * Sorts a copy of the list, hands it to DataCenter and asks mDeviceList to update. Any
     * exception only prints a stack trace and leaves the previous order in place.
     * onActivityCreated runs it after initData.
     */
    @Override
    public void sortDeviceList() {
        try {
            List<SDBDeviceInfo> sortDevList = new ArrayList<>();
            sortDevList.addAll(mDeviceList.getDevList());
            Collections.sort(sortDevList, new DeviceSortComparator());
            DataCenter.getInstance().setDevices(sortDevList);
            mDeviceList.updateDevList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drags start only from the view with id show_drag_view in each row, with drag init mode 0 and
     * sorting enabled. The floating view is drawn on a white background.
     */
    public final DragSortController createFloatViewManager(DragSortListView listView) {
        DragSortController fvm = new DragSortController(listView) {
            @Override
            public View onCreateFloatView(int position) {
                return super.onCreateFloatView(position);
            }
        };

        fvm.setDragHandleId(R.id.show_drag_view);

        fvm.setDragInitMode(0);
        fvm.setSortEnabled(true);

        fvm.setBackgroundColor(Color.WHITE);
        return fvm;
    }

    /**
     * Pull-to-refresh is turned off while dragging, so a vertical drag cannot start a refresh. The
     * compact adapter is told as well, so rows can show their drag handles.
     */
    public final void setDragMode(boolean enable) {
        mListViewSimple.setDragEnabled(enable);
        mInnerAdapter.setDragMode(enable);
        mListViewSimple.setPullRefreshEnable(!enable);
        mIsSort = enable;
        mInnerAdapter.notifyDataSetChanged();
    }

    /**
     * Banner taps work only for account logins; other login types get a toast. The position is
     * bounds-checked against mBannerInfoList before its action string goes to BannerActionHandler.
     */
    private void onBannerClick(int position) {
        if (!DataCenter.getInstance().isLoginByAccount(MyApplication.getInstance())) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("TR_Banner_Please_Login"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (mBannerInfoList != null && mBannerInfoList.size() > position) {
            String address = mBannerInfoList.get(position).getToPerformAnActionAgreement();
            BannerActionHandler.handle(getActivity(), address);
        }

    }

    public XMBannerView.OnBannerClickListener bannerClickListener = this::onBannerClick;
    /**
     * Returning true consumes the long press, so onItemClick does not also fire for the same
     * gesture.
     */
    public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            showFunctionDialog(position);
            return true;
        }
    };

    /**
     * Confirm handler of the delete dialog built in onAction code 12. The removal itself is done
     * by mDeviceList.
     */
    private void deleteDevice(int pos, View v) {
        mDeviceList.removeDevice(pos);
    }

    /**
     * Target of the 500 ms delayed post in onStateChanged event 6.
     */
    private void onDelayedRefresh() {
        refreshDevList();
    }

    /**
     * Dismiss listener of the sort popup. Clearing mSortPop forces a rebuild on the next opening.
     * updateSortUi(false) then unchecks the title arrow, and its dismissSortPopup call does
     * nothing because mSortPop is already null.
     */
    private void resetSortPopup() {
        mSortPop = null;
        updateSortUi(false);
    }


    @Override
    public void onDevStateUpdate(String devMac, boolean online) {
        mAdapter.refreshDeviceState(devMac);
        mInnerAdapter.onStateUpdate(devMac, online);
    }

    /**
     * Opens the settings screen for the device at position. An offline device gets a toast. Door
     * locks open their own hub. IDR devices are woken first if asleep. WBS or base-station devices
     * open WbsDevSettingActivity. Type 0 devices log in first. All others open DevSettingActivity.
     */
    public final void openDeviceSetting(int position, String devMac) {
        final SDBDeviceInfo devInfo = mDeviceList.getDevice(position);
        if (devInfo == null) {
            return;
        }
        if (!devInfo.isOnline) {
            Toast.makeText(activity, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Opening settings counts as a use only while sorting by use frequency, just as opening
        // the monitor does in startMonitorActivity.
        if (mSortMode == 4) {
            increaseUseFrequency(devMac);
        }

        if (PrefsStore.isDoorLock(devInfo.st_7_nType)) {
            // A door lock opens its own settings hub, which wakes it itself.
            DoorLockMainSetActivity.start(activity, Integer.MIN_VALUE, true);
            return;
        }
        // IDR devices: if IDRModel reports the device not woken, wake it first and open its
        // settings only on a result of Integer 1; otherwise open the settings at once.
        if (PrefsStore.isIdrDevice(devInfo.st_7_nType)) {
            // A failure, an error, a non-Integer result or any value other than 1 shows the
            // wake-up toast. Each outcome dismisses the loading shown in onStartWakeUp.
            if (IDRModel.isUnWeakUp(devMac)) {
                idrManager.wakeUp(devMac, new CallBack() {
                    @Override
                    public void onStartWakeUp() {
                        LoadingDialog.getInstance(getActivity()).showWithMessage(FunSDK.TS("Waiting2"));
                    }

                    @Override
                    public void onFail(int code) {
                        Toast.makeText(getContext().getApplicationContext(),
                                FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        setLoading(false);
                    }

                    @Override
                    public void onError(Message msg, MsgContent ex) {
                        Toast.makeText(getContext().getApplicationContext(),
                                FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        setLoading(false);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        setLoading(false);
                        if (result instanceof Integer) {

                            Integer res = (Integer) result;
                            if (res == 1) {
                                if (PrefsStore.isDoorLock(devInfo.st_7_nType)) {
                                    PeepholeMainSetActivity.launchPeepholeMainSet(activity, Integer.MIN_VALUE, true);
                                } else {
                                    // Marks this device's serial string as active in idrManager
                                    // before IDRMainSetActivity opens.
                                    idrManager.setActiveDevice(ByteUtils.bytesToString(devInfo.st_0_Devmac));
                                    IDRMainSetActivity.launch(activity, Integer.MIN_VALUE, true);
                                }
                            } else {
                                Toast.makeText(getContext().getApplicationContext(),
                                        FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext().getApplicationContext(),
                                    FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                return;
            } else {
                if (PrefsStore.isDoorLock(devInfo.st_7_nType)) {
                    PeepholeMainSetActivity.launchPeepholeMainSet(activity, Integer.MIN_VALUE, true);
                } else {
                    idrManager.setActiveDevice(ByteUtils.bytesToString(devInfo.st_0_Devmac));
                    IDRMainSetActivity.launch(activity, Integer.MIN_VALUE, true);
                }
                return;
            }
        }

        // WBS devices are found by three tests: the type value, a lookup by serial, or the
        // base-station ability. Any one of them routes to the WBS settings screen.
        if (DevTypeUtils.isWbsType(devInfo.st_7_nType)
                || DevTypeUtils.isWbsDevice(activity, devInfo.getSN())
                || AbilityManager.getInstance().isBaseStationDevice(activity, devMac)) {
            Intent it = new Intent(getActivity(), WbsDevSettingActivity.class);
            startActivity(it);
        } else {
            // Type 0 devices need a device login first. On success the WBS lookup by serial runs
            // again to choose between the two settings screens. On failure nothing opens, and the
            // listener only toggles the loading dialog.
            if (devInfo.st_7_nType == 0) {
                new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {
                    @Override
                    public Context getContext() {
                        return activity;
                    }

                    @Override
                    public void showLoading(boolean show) {
                        if (show) {
                            LoadingDialog.getInstance(activity).show();
                        } else {
                            LoadingDialog.getInstance(activity).dismiss();
                        }
                    }

                    @Override
                    public void onLoginResult(String devSn, boolean isSuccess, int msgId) {
                        if (isSuccess) {
                            Intent it;
                            if (DevTypeUtils.isWbsDevice(activity, devInfo.getSN())) {
                                it = new Intent(getActivity(), WbsDevSettingActivity.class);
                            } else {
                                it = new Intent(getActivity(), DevSettingActivity.class);
                            }
                            startActivity(it);
                        }
                    }
                }).startLogin(devInfo.getSN(), true);
            } else {
                Intent it = new Intent(getActivity(), DevSettingActivity.class);
                startActivity(it);
            }
        }
    }

    /**
     * Reads the use count stored under "UseFrequency" plus the serial, e.g. key "UseFrequencyABC"
     * for serial "ABC", with 0 when none is stored.
     */
    public final int getUseFrequency(SDBDeviceInfo dev) {
        int frequency = PreferenceHelper.getInstance(getContext()).getInt("UseFrequency" + dev.getSN(), 0);
        return frequency;
    }

    /**
     * Position of the device's serial string in the saved user order, or -1 when it is not saved
     * or no order has been loaded.
     */
    public final int indexOfDevice(SDBDeviceInfo dev) {
        if (mCacheDevList != null) {
            String devMac = ByteUtils.bytesToString(dev.st_0_Devmac);
            return mCacheDevList.indexOf(devMac);
        }
        return -1;
    }

    @Override
    public void onGuideDetailLoaded(final String devMac, DeviceDetail detail) {

    }

    @Override
    public void onRefreshingChanged(boolean register) {

    }

    /**
     * Runs on BackgroundExecutor. It registers a listener and then requests user info. A non-null
     * answer removes the listener, stores the user id and also saves it to preferences when it is
     * not empty. Every answer, null or not, then loads device types on the main thread.
     */
    public final void loadUserInfo() {
        final UserInfoManager userInfoManager = UserInfoManager.getInstance(getContext());
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                userInfoManager.setListener(new UserInfoManager.UserInfoListener() {
                    @Override
                    public void onUserInfo(XMUserInfoBean userInfo) {
                        // A null answer keeps the listener registered, so a later answer is still
                        // handled.
                        if (userInfo != null) {
                            userInfoManager.setListener(null);
                            mUserId = userInfo.getUserId();
                            if (!StringUtils.isStringNULL(mUserId)) {
                                PreferenceHelper.getInstance(activity).putString("user_id_fromServer", mUserId);
                            }
                        }
                        // The device-type load is posted through the main-looper handler because
                        // presenter callbacks lead to view work such as image preloads.
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.loadDeviceTypes();
                            }
                        });
                    }
                });
                userInfoManager.requestUserInfo();
            }
        });


    }

    /**
     * Same checks as the other device actions. It then stores the device in DataCenter, logs in to
     * it and on success opens the QR scanner with "Add_Dev_Type" 9. The scan result comes back in
     * onActivityResult under request code 1.
     */
    @Override
    public void openAddIot(int pos) {
        final SDBDeviceInfo devInfo = mDeviceList.getDevice(pos);
        if (devInfo == null) {
            return;
        }
        if (!devInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        DataCenter.getInstance().setIpValue(devInfo.st_7_nType);
        DataCenter.getInstance().setCurrentDeviceId(devInfo.getSN());
        DataCenter.getInstance().setCurrentDevice(devInfo);
        new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {
            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public void showLoading(boolean show) {
                if (show) {
                    LoadingDialog.getInstance(getActivity()).show();
                } else {
                    LoadingDialog.getInstance(getActivity()).dismiss();
                }
            }

            @Override
            public void onLoginResult(String devSn, boolean isSuccess, int msgId) {
                if (isSuccess) {
                    Intent it = new Intent(getContext(), GoogleScanQRCodeActivity.class);
                    it.putExtra("Add_Dev_Type", 9);
                    // Started from the fragment, not the activity, so onActivityResult of this
                    // fragment receives the scan result.
                    DeviceFragment.this.startActivityForResult(it, 1);
                }
            }
        }).startLogin(devInfo.getSN(), true);
    }

    public final void dismissSortPopup() {
        if (mSortPop != null) {
            mSortPop.dismiss();
        }
    }

    /**
     * The order matters: the adapters must exist before initListeners and initTitleBars touch the
     * lists, and loadDevList runs last so its callbacks find them in place. The status loading
     * dialog shows only when devices are already known and the activity is not finishing.
     */
    public final void initData() {
        initAdapters();
        initListeners();
        initTitleBars();

        if (!mDeviceList.isDevListEmpty() && getActivity() != null
                && !getActivity().isFinishing()) {
            LoadingDialog.getInstance(getActivity()).showWithMessage(FunSDK.TS("Get_Device_Status"));
        }

        mDeviceList.loadDevList();
    }


    /**
     * Builds both adapters over mDeviceList's list with a shared state provider, select listener
     * and pin manager. It also registers the full adapter with the channel state singleton, and
     * onDestroyView removes those listeners again. IoT control and user info loading are set up
     * here too.
     */
    public final void initAdapters() {
        mDeviceList.setDeviceListListener(this);
        mAdapter = new DeviceListAdapter(getActivity(), mListView,
                mDeviceList.getDevList());
        mAdapter.setStateProvider(provider);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setXListViewListener(mRefreshListener);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(itemLongClickListener);
        mDeviceList.setItemListener(this);
        mAdapter.setOnDeviceSelectListener(this);
        // The drag controller acts as both float view manager and touch listener, and is how drags
        // on the handle begin.
        mFvManager = createFloatViewManager(mListViewSimple);
        mListViewSimple.setFloatViewManager(mFvManager);
        mListViewSimple.setOnTouchListener(mFvManager);
        mListViewSimple.setDragEnabled(true);

        mInnerAdapter = new DeviceListAdapter2(getActivity(), mListViewSimple,
                mDeviceList.getDevList());
        mInnerAdapter.setStateProvider(provider);
        mInnerAdapter.setOnDeviceSelectListener(this);
        mListViewSimple.setAdapter(mInnerAdapter);
        mListViewSimple.setDivider(new ColorDrawable(0xFFB0B0B0));
        mListViewSimple.setXListViewListener(mRefreshListener);
        mListFunctionDialog = new ListFunctionDialog();
        mListFunctionDialog.setListener(this);
        // Drops on the compact list move the item through swapDevicePosition.
        mListViewSimple.setDropListener((from, to) -> swapDevicePosition(from, to));
        DeviceAlarmHelper alarmHelper = new DeviceAlarmHelper(this);
        devicePinManager = new DevicePinManager(this, alarmHelper);

        mAdapter.setPinManager(devicePinManager);
        mInnerAdapter.setPinManager(devicePinManager);
        mAdapter.setDeviceFragment(alarmHelper);
        mInnerAdapter.setDeviceCallback(alarmHelper);

        // The channel state manager is a singleton, so the adapter's registration outlives this
        // view until onDestroyView removes it.
        channelStateManager = DeviceChannelStateManager.getInstance();
        channelStateManager.addIotListener(mAdapter);
        channelStateManager.addStateListener(mAdapter);
        mAdapter.setIotManager(channelStateManager);
        mInnerAdapter.setEmptyListener(channelStateManager);

        iotCtrlManager = IotGatewayManager.getInstance();
        iotCtrlManager.setListener(this);
        mAdapter.setDeviceListener(iotCtrlManager);

        mInnerAdapter.setListener(iotCtrlManager);

        loadUserInfo();

        // An authorization code cached under "alexa_temp_author_code" is honored only within
        // 300000 ms, five minutes, of its stored timestamp. Example: saved at t, this check at
        // t+200000 opens ThirdServiceActivity with the code, while at t+400000 nothing happens.
        String alexAuthorCode = PreferenceHelper.getInstance(getContext()).getString("alexa_temp_author_code", "");
        long cacheTime = PreferenceHelper.getInstance(getContext()).getLong("alexa_temp_timestamp");
        Logger.log("link-alexa", " cutime::  " + System.currentTimeMillis() + " cachetime: " + cacheTime);
        boolean isEffictive = System.currentTimeMillis() - cacheTime < 300000L;
        if (!TextUtils.isEmpty(alexAuthorCode) && isEffictive) {
            Intent intent = new Intent(getActivity(),
                    ThirdServiceActivity.class);
            intent.putExtra("alexa_temp_author_code", alexAuthorCode);
            startActivity(intent);
        }

        titleBarVisibility();
    }

    /**
     * Collects the serial strings of IDR-type devices into an array as long as the list, then
     * copies the first count entries. Example: 5 devices with 2 IDR ones give a 2-element array
     * for the IdrManager.
     */
    public final void initIdrManager() {
        List<SDBDeviceInfo> devList = mDeviceList.getDevList();
        int size = devList.size();
        String[] idrDevIds = new String[size];
        int count = 0;
        for (int i = 0; i < size; i++) {
            if (PrefsStore.isIdrDevice(devList.get(i).st_7_nType)) {
                idrDevIds[count] = ByteUtils.bytesToString(devList.get(i).st_0_Devmac);
                count++;
            }
        }
        String[] idrDevs = new String[count];
        System.arraycopy(idrDevIds, 0, idrDevs, 0, count);
        idrManager = new IdrManager(getActivity(), idrDevs);
    }

    /**
     * The add button goes to serial-number add when the app config flag "ONLY_SUPPORT_SN_ADD" is
     * set, and to the Wi-Fi/base-station add flow otherwise, which also logs an analytics event.
     * Both paths reset the title bar's right button value to 0.
     */
    public final void initListeners() {
        btn_add_dev.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck check, boolean isChecked) {
                if (AppConfig.getBoolean(getContext(), "ONLY_SUPPORT_SN_ADD")) {
                    startActivity(new Intent(getActivity(), SnAddDevActivity.class));
                    mTitleBar.setRightBtnValue(0);
                } else {
                    startActivity(new Intent(getActivity(), AddDeviceWithWifiBaseStationActivity.class));
                    mTitleBar.setRightBtnValue(0);
                    new AnalyticsEvent(TrackEvent.START_ADD_DEV).send();
                }
                // Returning false from the button callback.
                return false;
            }
        });
        tv_how_to_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CustomServiceWebViewActivity.class);
                intent.putExtra("isHelpPage", true);
                startActivity(intent);
            }
        });
        // Both lists allow pull-to-refresh and not load-more. setDragMode later switches refresh
        // off only for the compact list while dragging.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListViewSimple.setPullLoadEnable(false);
        mListViewSimple.setPullRefreshEnable(true);
        initAnimations();
        mTitleBar.setSecondLeftIvVisible(0);
    }


    /**
     * With an empty list the add button shows unless the search bar is open, and the help link
     * shows only for account logins. With devices, both hide and the title's sort arrow appears.
     */
    public final void titleBarVisibility() {
        if (mDeviceList.isDevListEmpty()) {
            // The add prompts stay hidden during a search, because refreshDevList hides them there
            // too.
            if (mSearchLayout.getVisibility() != View.VISIBLE) {
                btn_add_dev.setVisibility(View.VISIBLE);


                if (DataCenter.getInstance().isLoginByAccount(activity))
                    tv_how_to_use.setVisibility(View.VISIBLE);
                else {
                    tv_how_to_use.setVisibility(View.GONE);

                }
            }
            delete_device_tip.setVisibility(View.GONE);
            mTitleBar.setViewVisibility(XTitleBar.ViewPart.mTitleRightArrow, View.GONE);
        } else {
            btn_add_dev.setVisibility(View.GONE);
            tv_how_to_use.setVisibility(View.GONE);
            mTitleBar.setViewVisibility(XTitleBar.ViewPart.mTitleRightArrow, View.VISIBLE);
        }
    }

    /**
     * Writes 0 to the use-count key for this serial. onStateChanged event 3 calls it when a device
     * is removed.
     */
    public final void resetUseFrequency(String sn) {
        PreferenceHelper.getInstance(getContext()).putInt("UseFrequency" + sn, 0);
    }

    /**
     * idrManager is updated before the adapters redraw, so provider already returns the new state
     * to them.
     */
    @Override
    public void onIdrStateChanged(String devMac, int alarmStatus) {
        idrManager.updateState(devMac, alarmStatus);
        mAdapter.refreshDeviceState(devMac);
        mInnerAdapter.refreshDeviceState(devMac);
    }

    /**
     * Answer to setIotArmMode. It dismisses that loading, updates the full list's button and syncs
     * the function dialog's arm buttons if the dialog exists.
     */
    @Override
    public void onModeChanged(String devId, int state) {
        setLoading(false);
        mAdapter.updateIotButtonState(devId, state);
        if (mListFunctionDialog != null) {
            mListFunctionDialog.syncArmButtons(devId, state);
        }
    }

    @Override
    public void onPinStateChanged(String devId, boolean pinned) {
        mAdapter.updatePinState(devId, pinned);
    }

    @Override
    public void onAlarmChanged(String deviceMac, boolean enabled) {
        mAdapter.setAlarmButtonState(deviceMac, enabled);
    }

    @Override
    public void onLocalTipChanged(String deviceMac, boolean hasTip) {
        mAdapter.refreshDeviceState(deviceMac);
    }

    /**
     * Request code 1 comes from the scanner started by openAddIot and by the left add button.
     * "http" content with "/CSee?qrLogin" is a login code; other "http" content is a device or
     * share link; a bare serial goes to serial add; anything else is treated as encrypted device
     * info.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String scanResult = data.getStringExtra("Scan_QrCode_Result");
            if (scanResult != null) {
                if (scanResult.contains("http")) {
                    if (scanResult.contains("/CSee?qrLogin")) {
                        this.handleLoginQr(scanResult);
                    } else {
                        handleScanResult(scanResult);
                    }
                } else if (DeviceUtils.isSerialNumber(scanResult)) {
                    // A plain serial skips decoding and opens the serial add screen with the
                    // serial in "devId".
                    Intent intent = new Intent(getActivity(), SnAddDevActivity.class);
                    intent.putExtra("devId", scanResult);
                    startActivity(intent);
                } else {
                    handleQrCodeDevice(scanResult);
                }
            }
        }
    }

    /**
     * When DevTypeUtils.showLeftAddButton is set, the visible list follows mIsSmall, the left
     * button value follows that choice, and the left button opens serial add for a result under
     * request code 1. The other title bar and search bar listeners are set in every case.
     */
    public final void initTitleBars() {

        if (DevTypeUtils.showLeftAddButton) {
            if (mIsSmall) {
                mListView.setVisibility(View.GONE);
                mListViewSimple.setVisibility(View.VISIBLE);
                mTitleBar.setLeftBtnValue(1);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mListViewSimple.setVisibility(View.GONE);
                mTitleBar.setLeftBtnValue(0);
            }
            mTitleBar
                    .setLeftClick(new XTitleBar.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            // Debounced so a double tap does not start the scanner twice.
                            if (DeviceUtils.isFastClick()) {
                                return;
                            }

                            Intent it = new Intent(getContext(),
                                    SnAddDevActivity.class);
                            // "Add_Dev_Type" 7 is passed here, while openAddIot passes 9; both
                            // results come back under request code 1.
                            it.putExtra("Add_Dev_Type", 7);
                            startActivityForResult(it, 1);


                        }
                    });
        }

        // Same routing as the add button in initListeners.
        mTitleBar.setRightIvClick(new XTitleBar.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        if (AppConfig
                                .getBoolean(getContext(), "ONLY_SUPPORT_SN_ADD")) {
                            Intent it = new Intent(getActivity(),
                                    SnAddDevActivity.class);
                            startActivity(it);

                            mTitleBar.setRightBtnValue(0);

                        } else {
                            startActivity(new Intent(
                                    getActivity(),
                                    AddDeviceWithWifiBaseStationActivity.class));
                            mTitleBar.setRightBtnValue(0);

                            new AnalyticsEvent(TrackEvent.START_ADD_DEV).send();
                        }
                    }
                });

        mTitleBar.setOnTitleTextClick(new XTitleBar.TitleTextClickListener() {
                                          @Override
                                          public void onTitleTextClick() {
                                              // Tapping the title toggles the sort popup to the
                                              // opposite of the arrow's current checked state.
                                              updateSortUi(!mTitleBar.isRightArrowChecked());
                                          }
                                      }
        );

        // The second right button opens PermissionAlarmActivity.
        mTitleBar.setSecondRightTvClick(new XTitleBar.SecondRightClickListener() {
            @Override
            public void onSecondRightClick() {
                Intent intent = new Intent(getContext(), PermissionAlarmActivity.class);
                startActivity(intent);
            }
        });

        mTitleBar.setSecondLeftTvClick(new XTitleBar.SecondLeftClickListener() {
            @Override
            public void onSecondLeftClick() {

            }
        });




        // Left text of the sort bar commits the dragged order as user order.
        mTitleBarSort.setLeftTvClick(() -> enterSortByUserMode());

        // Right text re-sorts by the stored mode and leaves drag mode.
        mTitleBarSort.setRightTvClick(() -> confirmSortOrder());

        // Same steps as the search branch of onFragmentBackPressed: hide search, clear the text,
        // show the full list and reapply the empty-list prompts.
        mIvSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchLayout.setVisibility(View.GONE);
                mTitleBar.setVisibility(View.VISIBLE);
                mSearchDevEt.setText("");
                refreshDevList();
                titleBarVisibility();
            }
        });


    }

    /**
     * Loads the four flip animators and chains each out-animation to its in-animation. Both lists
     * get a camera distance of density × 16000, e.g. 32000 at density 2.0, which sets how rotation
     * animations on them are projected.
     */
    public final void initAnimations() {

        rightOut = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.right_out_animation);
        rightIn = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.right_in_animation);
        leftOut = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.left_out_animation);
        leftIn = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.left_in_animation);
        float scale = getResources().getDisplayMetrics().density * 16000;
        mListView.setCameraDistance(scale);
        mListViewSimple.setCameraDistance(scale);
        // When the full list finishes animating out, it becomes invisible, the compact list
        // becomes visible and the compact list animates in.
        rightOut.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mListView.setVisibility(View.INVISIBLE);
                mListViewSimple.setVisibility(View.VISIBLE);
                rightIn.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        // The reverse hand-off: the compact list becomes invisible and the full list animates in.
        leftOut.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mListView.setVisibility(View.VISIBLE);
                mListViewSimple.setVisibility(View.INVISIBLE);
                leftIn.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Fallback for scanned strings that do not decode as device info. The outcome comes back
     * through messageHandler with one of the four HANDLER_CODE values.
     */
    public void requestVerificationCode(String qrCodeStr) {
        RetrievePasswordActivity.requestVerificationCode(activity, qrCodeStr, messageHandler);
    }

    /**
     * These item-listener entry points all go through onAction with subPos 0: share is 0, messages
     * 2, cloud 4, home 6 (which toggles the pin), settings 3 and cloud transfer 9.
     */
    @Override
    public void openShare(int pos) {
        onAction(0, pos, 0);
    }

    @Override
    public void openMessages(int pos) {
        onAction(2, pos, 0);
    }

    @Override
    public void openCloud(int pos) {
        onAction(4, pos, 0);
    }

    @Override
    public void openHome(int pos) {
        onAction(6, pos, 0);
    }

    @Override
    public void openSettings(int pos) {
        onAction(3, pos, 0);
    }

    @Override
    public void openCloudTransfer(int pos) {
        onAction(9, pos, 0);
    }

    /**
     * Handles the sort popup's options. Each sort option sets mSortMode, persists it, sorts
     * DataCenter's list in place, closes the popup and notifies both adapters. The preview options
     * persist and animate the list mode. User order instead enters drag mode and is only persisted
     * by enterSortByUserMode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctv_preview_big:


                // The preference is written before the animation, so a restart restores the same
                // mode even if the flip is interrupted.
                mIsSmall = false;
                PreferenceHelper.getInstance(getContext()).setSmallMode(false);
                switchListMode(mIsSmall);

                updateSortUi(false);
                break;
            case R.id.ctv_preview_small:
                mIsSmall = true;
                PreferenceHelper.getInstance(getContext()).setSmallMode(true);
                switchListMode(mIsSmall);

                updateSortUi(false);
                break;

            case R.id.ctv_sort_by_add_time:
                mSortMode = 5;
                PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", 5);
                // The in-place sort changes DataCenter's list directly, so both adapters only need
                // notifyDataSetChanged.
                Collections.sort(DataCenter.getInstance().getDevList(), new DeviceSortComparator());
                updateSortUi(false);
                mAdapter.notifyDataSetChanged();
                mInnerAdapter.notifyDataSetChanged();
                break;
            case R.id.ctv_sort_by_online:
                mSortMode = 2;
                PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", 2);
                Collections.sort(DataCenter.getInstance().getDevList(), new DeviceSortComparator());
                updateSortUi(false);
                mAdapter.notifyDataSetChanged();
                mInnerAdapter.notifyDataSetChanged();
                break;
            case R.id.ctv_sort_by_recommend:
                mSortMode = 0;
                PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", 0);
                Collections.sort(DataCenter.getInstance().getDevList(), new DeviceSortComparator());
                updateSortUi(false);

                mAdapter.notifyDataSetChanged();
                mInnerAdapter.notifyDataSetChanged();
                break;
            case R.id.ctv_sort_by_sn:
                mSortMode = 1;
                PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", 1);
                Collections.sort(DataCenter.getInstance().getDevList(), new DeviceSortComparator());
                updateSortUi(false);

                mAdapter.notifyDataSetChanged();
                mInnerAdapter.notifyDataSetChanged();
                break;
            case R.id.ctv_sort_by_use_times:
                mSortMode = 4;
                PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", 4);
                Collections.sort(DataCenter.getInstance().getDevList(), new DeviceSortComparator());
                updateSortUi(false);

                mAdapter.notifyDataSetChanged();
                mInnerAdapter.notifyDataSetChanged();
                break;
            // User order flips to the compact list if needed, orders devices by the saved order
            // first so drags start from it, and shows the sort title bar.
            case R.id.ctv_sort_by_user:
                if (!mIsSmall) {
                    switchListMode(true);
                }
                Collections.sort(DataCenter.getInstance().getDevList(),new DeviceSortByUserComparator());
                mTitleBarSort.setVisibility(View.VISIBLE);
                setDragMode(true);
                updateSortUi(false);
                break;
            default:
                break;
        }
    }

    /**
     * Restores the cache key, list mode, saved user order and sort mode before initData, so the
     * first sorts and layouts already use them. sortDeviceList then orders the loaded list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCacheKey = CacheKeyHelper.getCacheKey(getContext());
        mIsSmall = PreferenceHelper.getInstance(getContext()).isSmallMode();
        // The stored object is cast unchecked to a list of serial strings; ObjectStore returns
        // whatever saveDevList wrote under this key.
        mCacheDevList = (List<String>) ObjectStore.read(getContext().getApplicationContext(),
                mCacheKey);

        mSortMode = PreferenceHelper.getInstance(getContext()).getInt("Sort_mode", 2);

        initData();
        sortDeviceList();
    }

    /**
     * mDeviceList is created before super.onAttach so it exists by the time createContentView
     * calls setSearchLayout on it.
     */
    @Override
    public void onAttach(Activity activity) {
        mDeviceList = new DeviceListManager(getActivity());
        super.onAttach(activity);

    }

    /**
     * Releases the list manager and the full adapter. Both checks allow for a destroy that happens
     * before they were created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDeviceList != null) {
            mDeviceList.release();
        }
        if (mAdapter != null) {
            mAdapter.release2();
        }

    }

    /**
     * Unregisters from EventBus, matching the register in onViewCreated, releases idrManager and
     * detaches the full adapter from the channel state singleton.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        idrManager.release();
        if (channelStateManager != null) {
            channelStateManager.removeStateListener(mAdapter);
            channelStateManager.removeIotListener(mAdapter);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Tap on a device row. A repeated tap on the same row, counted by ClickDebouncer under the key
     * view hash + "_" + pos, is ignored. After the share and online checks, the cellular-flow
     * check decides, and the device opens only when ignoreCloudTip is true.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int pos,
                            long id) {
        if (ClickDebouncer.getInstance().checkClick(getActivity(), view.hashCode() + "_" + pos) > 1) {
            return;
        }

        if (!checkDevicePermission(pos)) {
            return;
        }

        final SDBDeviceInfo devInfo = mDeviceList.getDevice(pos);
        if (devInfo == null) {
            return;
        }
        final String devId = ByteUtils.bytesToString(devInfo.st_0_Devmac);
        if (!devInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The check answers asynchronously, so handleDeviceOpen repeats the permission, device and
        // online checks itself.
        CloudTipHelper.getInstance().checkCellularFlow(devId, activity, new CloudTipHelper.ResultCallback() {

            @Override
            public void onResult(final boolean ignoreCloudTip, boolean isShowMobileToast) {
                if (ignoreCloudTip) {
                    handleDeviceOpen(pos);
                }
            }
        });
    }

    /**
     * Opens the live view of the device at pos. For IDR devices, when the login type is not 3, it
     * first warns on low battery and then acts on idrManager's state: 10000 does nothing, 10002
     * opens, 10003 may wake first, 10004 shows a wait toast, and any other state opens.
     */
    public final void handleDeviceOpen(final int pos) {
        if (!checkDevicePermission(pos)) {
            return;
        }

        final SDBDeviceInfo devInfo = mDeviceList.getDevice(pos);
        if (devInfo == null)
            return;
        final String devId = ByteUtils.bytesToString(devInfo.st_0_Devmac);
        if (!devInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (PrefsStore.isIdrDevice(devInfo.st_7_nType) && DataCenter.getInstance().getLoginType(getContext()) != 3) {
            // Only the low byte of the stored power value is compared; e.g. 276 & 0xff is 20,
            // which is at or below 20 and shows the warning.
            if ((PrefsStore.getSavePower(getContext(), devId) & 0xff) <= 20) {
                Toast.makeText(getContext(), FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
            }

            // In state 10003 with IDRModel.isWeak true, the break falls through to the final
            // openMonitor.
            switch (idrManager.getState(devId)) {
                case 10000:
                    return;
                case 10002:
                    openMonitor(devInfo, pos);
                    return;
                case 10003:
                    if (!IDRModel.isWeak(devId)) {
                        if (IDRModel.isUnWeakUp(devId)) {
                            // Wake the sleeping device first; fall back to cloud video when it stays asleep
                            idrManager.wakeUp(devId, new CallBack() {
                                @Override
                                public void onStartWakeUp() {
                                    LoadingDialog.getInstance(getActivity()).showWithMessage(FunSDK.TS("Waiting2"));
                                }

                                @Override
                                public void onFail(int errorCode) {
                                    openCloudVideo(devId);
                                    setLoading(false);
                                }

                                @Override
                                public void onError(Message msg, MsgContent ex) {
                                    openCloudVideo(devId);
                                    setLoading(false);
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    setLoading(false);
                                    if (result instanceof Integer) {
                                        Integer res = (Integer) result;
                                        if (res == 1) {
                                            openMonitor(devInfo, pos);
                                        } else {
                                            openCloudVideo(devId);
                                        }
                                    } else {
                                        openCloudVideo(devId);
                                    }
                                }
                            });
                            return;
                        }
                        openMonitor(devInfo, pos);
                        return;
                    }
                    break;
                case 10004:
                    Toast.makeText(getContext(), FunSDK.TS("Wake_Up_Later"), Toast.LENGTH_SHORT).show();
                    return;
                default:
                    break;
            }
        }
        openMonitor(devInfo, pos);
    }

    /**
     * Offers cloud playback in place of live view. It requires a cached "device_software" entry
     * for the device and a master account, and then the "xmc.css.vid.support" ability. Any other
     * outcome shows the wake-up failure toast.
     */
    public final void openCloudVideo(final String deviceId) {
        if (PreferenceHelper.getInstance(getActivity())
                .getString("device_software" + deviceId, null) != null && ShareModel.isMasterAccount(getActivity(), deviceId)) {
            AbilityManager.getInstance().checkConfigSupport(getContext(), deviceId, "xmc.css.vid.support", false, new AbilityCallback<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    if (aBoolean != null && aBoolean) {
                        Toast.makeText(getContext(), FunSDK.TS("Turn_To_Cloud_Video_Tip"), Toast.LENGTH_LONG).show();
                        DataCenter.getInstance().setCurrentDeviceId(deviceId);
                        mDeviceList.startCloudPlayback(deviceId);
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Handles MessageEvents on the main thread by id. 2 syncs an update. 5 registers an IDR
     * device, uploads it for account logins, posts ADD_DEV and syncs an add. 6 and 12 unregister,
     * post REMOVE_DEV and sync a delete. 7 refreshes one state. 8 registers an IDR device. 10
     * refreshes all states. 11 registers an IDR device and posts ADD_DEV.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getMessageId()) {
            case 2:
                Log.e(alexaTag, "change infomation--------------");
                VoiceLinkSync.syncDeviceList(event.getDevId(), "update", getContext(), mUserId, new VoiceLinkSync.SyncCallback() {
                    @Override
                    public void onAlexaSyncFailed() {

                    }

                    @Override
                    public void onAlexaSyncFinish() {
                    }
                });
                break;
            case 5:
                if (PrefsStore.isIdrDevice(event.getDevType())) {
                    idrManager.addDevice(event.getDevId());
                    mDeviceList.refreshDevState(event.getDevId());
                }
                if (DataCenter.getInstance().isLoginByAccount(getContext())) {
                    mDeviceList.uploadDevice(event.getDevId());
                }
                EventBus.getDefault().post(new ShareTask(event.getDevId(),
                        ShareTask.ShareTaskType.ADD_DEV, null));

                VoiceLinkSync.syncDeviceList(event.getDevId(), "add", getContext(), mUserId, new VoiceLinkSync.SyncCallback() {
                    @Override
                    public void onAlexaSyncFailed() {

                    }

                    @Override
                    public void onAlexaSyncFinish() {
                    }
                });
                break;
            case 6:
            case 12:
                if (PrefsStore.isIdrDevice(event.getDevType())) {
                    idrManager.removeDevice(event.getDevId());
                }
                EventBus.getDefault().post(new ShareTask(event.getDevId(),
                        ShareTask.ShareTaskType.REMOVE_DEV, null));

                VoiceLinkSync.syncDeviceList(event.getDevId(), "delete", getContext(), mUserId, new VoiceLinkSync.SyncCallback() {
                    @Override
                    public void onAlexaSyncFailed() {

                    }

                    @Override
                    public void onAlexaSyncFinish() {
                    }
                });


                // Reuses onStateChanged event 3 for cleanup and refresh, but only when the event
                // asks for a list refresh.
                if (event.isRefreshDeviceList()) {
                    onStateChanged(3, 0, event.getDevId());
                }
                break;
            case 7:
                mDeviceList.refreshDevState(event.getDevId());
                break;
            case 8:
                if (PrefsStore.isIdrDevice(event.getDevType())) {
                    idrManager.addDevice(event.getDevId());
                    mDeviceList.refreshDevState(event.getDevId());
                }
                break;
            case 10:
                mDeviceList.refreshDevStates();
                EventBus.getDefault().post(new ShareTask(event.getDevId(),
                        ShareTask.ShareTaskType.ADD_DEV, null));
                break;
            case 11:
                if (PrefsStore.isIdrDevice(event.getDevType())) {
                    idrManager.addDevice(event.getDevId());
                }
                EventBus.getDefault().post(new ShareTask(event.getDevId(),
                        ShareTask.ShareTaskType.ADD_DEV, null));
                break;
            default:
                break;
        }

    }

    /**
     * Removes the config listener with the same activity class name key it was created under in
     * checkSleepAndOpen.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;

        if (mccManager != null) {
            mccManager.removeListener(activity.getClass().getName());
        }
    }

    /**
     * Scrolls the visible list to the pending device and marks it selected. The list position is
     * the index plus 1; e.g. device index 3 scrolls to position 4. The pending index is then
     * reset, so each request scrolls once.
     */
    public final void scrollToLocatedDevice() {
        if (mLocationPostion >= 0) {
            if (mIsSmall) {
                mInnerAdapter.setSelectedPosition(mLocationPostion);
                // The smooth scroll animates toward the row and setSelection then pins it there.
                mListViewSimple.smoothScrollToPositionFromTop(mLocationPostion + 1, 200);
                mListViewSimple.setSelection(mLocationPostion + 1);
            } else {
                mAdapter.setSelectedPosition(mLocationPostion);
                mListView.smoothScrollToPositionFromTop(mLocationPostion + 1, 200);
                mListView.setSelection(mLocationPostion + 1);
            }
            mLocationPostion = -1;
        }
    }

    /**
     * Handles MessageEvent id 1 by finding the device with a linear search on serial string. If
     * none matches, position stays -1 and no scroll happens. The scroll is deferred while paused.
     */
    @Subscribe
    public void locateDevice(MessageEvent event) {
        if (event == null || mDeviceList == null || event.getMessageId() != 1) {
            return;
        }
        String devId = event.getDevId();
        int position = -1;
        // getDevList() is called on each pass and null entries are skipped.
        for (int i = 0; i < mDeviceList.getDevList().size(); i++) {
            if (mDeviceList.getDevList().get(i) != null && devId.equals(
                    ByteUtils.bytesToString(mDeviceList.getDevList().get(i).st_0_Devmac))) {
                position = i;
                break;
            }
        }
        mLocationPostion = position;
        if (!isPaused) {
            scrollToLocatedDevice();
        }
    }

    /**
     * With a live list, it refreshes, delivers pending incoming calls, opens any pending device,
     * updates prompts and scrolls to a located device. With a null list, it restarts through the
     * welcome page and finishes. The first-run guide waits for layout.
     */
    @Override
    public void onResume() {
        super.onResume();

        isPaused = false;



        if (mDeviceList.getDevList() != null) {
            refreshDevList();
            checkIncomingCall();
            checkPendingDevice();
            titleBarVisibility();
            scrollToLocatedDevice();
        } else {
            // "is_abnormal_need_restart" tells the welcome page this launch is a recovery, and the
            // host activity is finished.
            Intent intent = new Intent(getActivity(),
                    WelcomePageActivity.class);
            intent.putExtra("is_abnormal_need_restart", true);
            startActivity(intent);
            getActivity().finish();
        }
        updateSortUi(false);
        if (!PreferenceHelper.getInstance(activity)
                .getBoolean("has_show_app_guide", false)) {

            // The guide is anchored on title bar buttons, so it waits for the first global layout.
            // The listener removes itself, so the guide shows at most once per registration.
            mTitleBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    showAppGuide();
                    mTitleBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Defers checkLoginDevice by 500 ms when a push message is pending. new Handler() binds to the
     * calling thread's looper.
     */
    public final void checkIncomingCall() {
        if (DataCenter.getInstance().getPushMsgBean() != null) {
            new Handler().postDelayed(() -> checkLoginDevice(), 500L);
        }
    }

    /**
     * Reacts to push events only while AbilityManager.enabled is set, and only when the pending
     * push's alarm event contains "IncomingCall".
     */
    @Subscribe
    public void inCallComingEvent(EventPush push) {
        if (!AbilityManager.enabled) {
            return;
        }
        PushMsgBean pushMsg = DataCenter.getInstance().getPushMsgBean();
        if (pushMsg != null && !TextUtils.isEmpty(pushMsg.getAlarmEvent())
                && pushMsg.getAlarmEvent().contains("IncomingCall")) {
            checkIncomingCall();
        }
    }

    /**
     * Hides the delete tip and drops shadow listeners for WBS devices. refreshOnlineDevices adds
     * them back through refreshDevList on the next resume.
     */
    @Override
    public void onStop() {
        super.onStop();
        delete_device_tip.setVisibility(View.GONE);
        if (channelStateManager != null) {
            for (SDBDeviceInfo dev : mDeviceList.getDevList()) {
                if (dev != null && (DevTypeUtils.isWbsType(dev.st_7_nType) ||
                        DevTypeUtils.isWbsDevice(activity, dev.getSN()))) {
                    channelStateManager.removeShadowListener(dev.getSN());
                }
            }
        }

    }

    /**
     * Registers for EventBus events once the view exists; onDestroyView unregisters.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);

    }


    /**
     * Logs in to the device. If neither the timing-sleep nor the one-key-mask ability is 1, it
     * opens PanoramicPTZActivity at once. Otherwise it fetches the matching config: a sleeping or
     * masked device opens NotPreviewActivity with the serial in the first of four slots, and
     * otherwise the PTZ screen opens. A non-zero state or a null bean opens nothing.
     */
    public final void checkSleepAndOpen(final String devId, final int devType) {
        new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {
            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public void showLoading(boolean show) {
                if (show) {
                    LoadingDialog.getInstance(activity).show();
                } else {
                    LoadingDialog.getInstance(activity).dismiss();
                }
            }

            @Override
            public void onLoginResult(final String devSn, boolean isSuccess, int msgId) {

                if (isSuccess) {
                    if (FunSDK.GetPellaNia(devSn,
                            "OtherFunction/SupportTimingSleep") != 1 && FunSDK.GetPellaNia(devSn,
                            "OtherFunction/SupportOneKeyMaskVideo") != 1) {
                        startActivity(new Intent(getActivity(),
                                PanoramicPTZActivity.class));
                    } else {
                        // The manager is stored in a field so the callback can read the fetched
                        // value and onPause can remove the listener.
                        mccManager = ConfigManager
                                .create(
                                        activity,
                                        activity.getClass().getName(),
                                        devSn, new ConfigCallback() {
                                            @Override
                                            public void onConfigResult(String key, int state) {
                                                if (state == 0) {
                                                    if (StringUtils.contrast(key, "General.TimingSleep")) {
                                                        TimingSleepBean timingSleepBean = (TimingSleepBean) mccManager.getConfigValue(key);
                                                        if (timingSleepBean != null) {
                                                            if (timingSleepBean.isInSleeping()) {
                                                                // The preview screens take four-slot arrays; only
                                                                // slot 0 is filled here.
                                                                String[] devIds = new String[4];
                                                                int[] devTypes = new int[4];
                                                                devIds[0] = devSn;
                                                                devTypes[0] = devType;
                                                                Intent intent = new Intent(getActivity(), NotPreviewActivity.class);
                                                                intent.putExtra("devIds", devIds);
                                                                intent.putExtra("devTypes", devTypes);

                                                                intent.putExtra("devId", devSn);
                                                                startActivity(intent);
                                                            }else{
                                                                startActivity(new Intent(getActivity(),
                                                                        PanoramicPTZActivity.class));
                                                            }
                                                        }
                                                    } else if ((StringUtils.contrast(key, "General.OneKeyMaskVideo"))) {
                                                        OPOneKeyMaskVideoBean maskVideoBean = (OPOneKeyMaskVideoBean) mccManager.getConfigValue(key);
                                                        if (maskVideoBean != null) {
                                                            if (maskVideoBean.isEnable()) {
                                                                String[] devIds = new String[4];
                                                                int[] devTypes = new int[4];
                                                                devIds[0] = devSn;
                                                                devTypes[0] = devType;
                                                                Intent intent = new Intent(getActivity(), NotPreviewActivity.class);
                                                                intent.putExtra("devIds", devIds);
                                                                intent.putExtra("devTypes", devTypes);
                                                                intent.putExtra("devId", devSn);
                                                                startActivity(intent);

                                                            } else {
                                                                startActivity(new Intent(getActivity(),
                                                                        PanoramicPTZActivity.class));
                                                            }

                                                        }

                                                    }

                                                }
                                            }

                                            @Override
                                            public void onConfigSaved(String key, int userData) {
                                            }
                                        });
                        // When both abilities are present, timing sleep wins and the mask config
                        // is never fetched.
                        if (FunSDK.GetPellaNia(devSn, "OtherFunction/SupportTimingSleep") == 1) {
                            mccManager.refreshConfig(
                                    "General.TimingSleep",
                                    0, TimingSleepBean.class, true);
                        } else {
                            mccManager.refreshConfig(
                                    "General.OneKeyMaskVideo",
                                    0, OPOneKeyMaskVideoBean.class, true);
                        }
                    }

                }
            }
        }).startLogin(devId, true);

    }

    /**
     * Delete requests from the item listener go through the same confirmation as onAction code 12.
     */
    @Override
    public void deleteDevice(final int pos) {
        onAction(12, pos, 0);
    }

    /**
     * Central action dispatcher for list items, the function dialog and buttons. It stores the
     * device, its type and its serial in DataCenter before the switch, so every branch, including
     * those that start a screen with no extras, runs with DataCenter pointing at this device. An
     * unknown code does nothing after that.
     */
    @Override
    public void onAction(int action, final int pos, final int subPos) {
        final SDBDeviceInfo devInfo = mDeviceList.getDevice(pos);
        if (devInfo == null) {
            return;
        }

        final String devId = devInfo.getSN();
        final String devName = devInfo.getDevName();
        DataCenter.getInstance().setIpValue(devInfo.st_7_nType);
        DataCenter.getInstance().setCurrentDeviceId(devId);
        DataCenter.getInstance().setCurrentDevice(devInfo);
        switch (action) {
            // Account logins share through the permission screen. Other logins share a link built
            // by shareByLink.
            case 0:
                if (DataCenter.getInstance().isLoginByAccount(getActivity())) {
                    shareByAccount(devId);
                } else {
                    shareByLink(devId);
                }
                break;
            // Push settings open on channel 0 after the share permission check. The analytics
            // event is sent even when the check fails.
            case 1:
                new AnalyticsEvent(TrackEvent.CLICK_HOME_ITEM_PUSH).send();
                if (checkDevicePermission(pos)) {
                    DataCenter.getInstance().setCurrentChannel(0);
                    openPushSetting(pos);
                }
                break;
            case 2:
                if (checkDevicePermission(pos)) {
                    openAlarmMessage(pos, devId);
                }
                new AnalyticsEvent(TrackEvent.CLICK_ITEM_HOME_CLOUD_EVENT).send();
                break;
            case 3:
                if (checkDevicePermission(pos)) {
                    DataCenter.getInstance().setCurrentChannel(0);
                    openDeviceSetting(pos, devId);
                }
                break;
            case 4:
                if (checkDevicePermission(pos)) {
                    openCloudService(pos, devId, "xmc.css");
                }
                new AnalyticsEvent(TrackEvent.CLICK_ITEM_HOME_CLOUD).send();
                break;
            case 5:
                if (checkDevicePermission(pos)) {
                    checkSleepAndOpen(devId, devInfo.st_7_nType);
                }
                break;
            case 6:
                togglePin(devId, pos);
                break;
            case 7:
                openCloudService(pos, devId, "net.cellular");
                new AnalyticsEvent(TrackEvent.CLICK_ITEM_HOME_CLOUD_FLOW).send();
                break;
            // Code 8 only runs the permission check, which shows the accept, reject or rejected
            // dialog when one applies.
            case 8:
                checkDevicePermission(pos);
                break;
            case 9:
                openCloudServer(devId);
                break;
            case 11:
                if (checkDevicePermission(pos)) {
                    showFunctionDialog(pos);
                }
                break;
            case 12:
                // The confirmation text puts the device name in 【】 brackets before the translated
                // tip, e.g. "【Door】" followed by the tip text.
                String tipStr = String.format("【%s】%s", devName, FunSDK.TS("Delete_dev_tip"));
                AppDialogs.showConfirmCancelCancelableDialog(activity, tipStr,
                        v -> deleteDevice(pos, v), null, false);
                break;
            // Code 13 opens the device like a row tap, except during drag sorting, and without the
            // click debounce.
            case 13:
                if (mIsSort) {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Is_Sort_Mode"), Toast.LENGTH_LONG).show();
                    break;
                }
                if (checkDevicePermission(pos)) {
                    if (!devInfo.isOnline) {
                        Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CloudTipHelper.getInstance().checkCellularFlow(devId, activity, new CloudTipHelper.ResultCallback() {

                        @Override
                        public void onResult(final boolean ignoreCloudTip, boolean isShowMobileToast) {
                            if (ignoreCloudTip) {
                                handleDeviceOpen(pos);
                            }
                        }
                    });
                }
                break;
            // Code 14 opens the function dialog unless drag sorting is active.
            case 14:
                if (mIsSort) {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Is_Sort_Mode"), Toast.LENGTH_LONG).show();
                    break;
                }
                showFunctionDialog(pos);
                break;
            case 15:
                HelpTipDialog.with(getContext())
                        .show(FunSDK.TS("TR_Offline_Help_Title"),
                                0, 0);
                break;
            // Code 16 is a tap on channel subPos. It opens the wireless pairing guide after login
            // when the channel state is 1, config may be changed and the device supports
            // app-controlled pairing. Otherwise it opens that channel's live view.
            case 16:
                if (!checkDevicePermission(pos)) {
                    return;
                }
                if (!devInfo.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // channelStateManager must already be set by initAdapters; this branch
                // dereferences it without a null check.
                if (channelStateManager.getChannelState(devId, subPos) == 1 && devInfo.hasPermissionModifyConfig()
                        && FunSDK.GetPellaNia(
                        devId, "OtherFunction/SupportAPPCtrlWifiNVRPairIPC") == 1) {
                    new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {

                        @Override
                        public Context getContext() {
                            return activity;
                        }

                        @Override
                        public void showLoading(boolean show) {
                            if (show) {
                                LoadingDialog.getInstance(activity).show();
                            } else {
                                LoadingDialog.getInstance(activity).dismiss();
                            }
                        }

                        @Override
                        public void onLoginResult(String devSn, boolean isSuccess, int result) {
                            if (isSuccess) {
                                Intent intent = new Intent(getContext(), WirelessPairingGuideActivity.class);
                                intent.putExtra("devId", devSn);
                                startActivity(intent);
                            }
                        }
                    }).startLogin(devId, true);

                } else {
                    // Passes one device id and subPos as the selected channel; openChannels
                    // expands the arrays for multi-channel devices.
                    DataCenter.getInstance().setIpValue(devInfo.st_7_nType);
                    String[] devIds = new String[4];
                    int[] devTypes = new int[4];
                    devIds[0] = ByteUtils.bytesToString(devInfo.st_0_Devmac);
                    devTypes[0] = devInfo.st_7_nType;
                    openChannels(devIds, devTypes, devInfo, null, subPos);
                }
                break;
            case 17:
                if (!checkDevicePermission(pos)) {
                    return;
                }

                if (!devInfo.isOnline) {
                    Toast.makeText(getActivity(),
                            FunSDK.TS("func_tip"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }


                openAddIot(pos);
                break;
            // Codes 18, 19 and 20 set IoT gateway modes 2, 1 and 0.
            case 18:
                setIotArmMode(pos, 2);
                break;
            case 19:
                setIotArmMode(pos, 1);
                break;
            case 20:
                setIotArmMode(pos, 0);
                break;
            case 21:
                if (!checkDevicePermission(pos)) {
                    return;
                }

                if (!devInfo.isOnline) {
                    Toast.makeText(getActivity(),
                            FunSDK.TS("func_tip"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                openIotScenes(pos);
                break;
            // Codes 99 and 100 both open the cloud service page after the permission check.
            case 99:
            case 100:
                if (checkDevicePermission(pos)) {
                    openCloudService(pos, devId, "xmc.css");
                }
                break;
            default:
                break;
        }


    }

    /**
     * Same pattern as openAddIot: check the device, store it in DataCenter, log in, then open the
     * IoT scene screen on success.
     */
    @Override
    public void openIotScenes(int pos) {
        final SDBDeviceInfo devInfo = mDeviceList.getDevice(pos);
        if (devInfo == null) {
            return;
        }
        if (!devInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        DataCenter.getInstance().setIpValue(devInfo.st_7_nType);
        DataCenter.getInstance().setCurrentDeviceId(devInfo.getSN());
        DataCenter.getInstance().setCurrentDevice(devInfo);
        new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {
            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public void showLoading(boolean show) {
                if (show) {
                    LoadingDialog.getInstance(getActivity()).show();
                } else {
                    LoadingDialog.getInstance(getActivity()).dismiss();
                }
            }

            @Override
            public void onLoginResult(String devSn, boolean isSuccess, int msgId) {
                if (isSuccess) {
                    Intent intent = new Intent(activity, IOTSceneSetActivity.class);
                    startActivity(intent);
                }
            }
        }).startLogin(devInfo.getSN(), true);
    }

    /**
     * Account logins open the share permission screen with share type 1, which comes back through
     * shareDevSetPermission as a QR dialog. Other logins show the QR dialog at once with an empty
     * permission string.
     */
    @Override
    public void showQrCode(int pos) {
        SDBDeviceInfo devInfo = mDeviceList.getDevice(pos);
        if (devInfo == null) {
            return;
        }
        if (DataCenter.getInstance().isLoginByAccount(getContext())) {
            ShareDevSetPermissionActivity.start(getContext(), devInfo.getSN(), "DP_PTZ,DP_Intercom,DP_LocalStorage", 1);
        } else {
            DevQrCodeDlg dlg = new DevQrCodeDlg();
            dlg.setDevId(devInfo.getSN());
            dlg.setPermissions("");
            dlg.show(getActivity().getSupportFragmentManager(), "DevQrCodeDlg");
        }
    }

    /**
     * An offline device with missing device info gets a log-in-first toast. Otherwise its
     * abilities decide: cloud service support opens the alarm picture/video screen with the cloud
     * video state, and any other answer goes to openDeviceByType.
     */
    public final void checkDeviceShare(final SDBDeviceInfo devInfo) {
        if (!devInfo.isOnline && DataCenter.getInstance().isDeviceInfoMissing(getContext(), devInfo.getSN())) {
            Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips")
                    + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
            return;
        }
        AbilityManager.getInstance().queryAbilities(activity,
                devInfo.getSN(),
                false,
                new AbilityCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> value) {
                        // The ability value is cast straight to Boolean once the key is present.
                        if (value != null && value.containsKey("xmc.service.support") && (Boolean) value.get("xmc.service.support")) {
                            int cloudState = AbilityManager.getInstance().getVidState(value);
                            openAlarmPicVideo(cloudState, devInfo);
                            return;
                        }
                        openDeviceByType(devInfo);
                    }
                });

    }

    /**
     * true animates from the full list to the compact list; false animates back and also ends drag
     * mode if it was on.
     */
    public final void switchListMode(boolean mode) {
        if (mode) {
            mListView.setVisibility(View.VISIBLE);
            mListViewSimple.setVisibility(View.INVISIBLE);
            rightOut.setTarget(mListView);
            rightIn.setTarget(mListViewSimple);
            rightOut.start();
        } else {
            mListViewSimple.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.INVISIBLE);
            mListViewSimple.setVisibility(View.VISIBLE);
            leftOut.setTarget(mListViewSimple);
            leftIn.setTarget(mListView);
            leftOut.start();
            // Leaving the compact list always ends drag sorting, so sort mode cannot remain active
            // on a hidden list.
            if (mIsSort) {
                setDragMode(false);
            }
        }
    }

    /**
     * Returns false and shows a dialog when the share at position is pending (state 0, accept or
     * reject) or rejected (state 2, information only). Any other state, such as -1, which
     * showFunctionDialog treats as shareable, returns true.
     */
    public final boolean checkDevicePermission(final int position) {

        if (mDeviceList.getShareState(position) == 0) {
            String tipStr = String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"),
                    mDeviceList.getSharerName(position));
            AppDialogs.showCustomButtonsDialog(getContext(), tipStr,
                    FunSDK.TS("TR_Reject"), FunSDK.TS("TR_Accpet"),
                    view -> onRejectShare(position, view), view -> onAcceptShare(position, view));
            return false;
        } else if (mDeviceList.getShareState(position) == 2) {
            // A rejected share blocks access with a plain confirm dialog.
            AppDialogs.showSimpleConfirmDialog(getContext(),
                    FunSDK.TS("TR_Dev_Share_Reject_Can_Not_Access"), null);
            return false;
        }
        return true;
    }

    /**
     * Type 7 devices that are online query the door lock message first: a positive answer with a
     * message opens the message preview, and a failure or negative answer opens the alarm list.
     * Other door locks open the preview with an empty message. Everything else opens the alarm
     * list.
     */
    public final void openDeviceByType(final SDBDeviceInfo devInfo) {
        if (devInfo == null) {
            return;
        }
        final String devId = ByteUtils.bytesToString(devInfo.st_0_Devmac);
        final int type = devInfo.st_7_nType;

        if (type == 7) {
            if (devInfo.isOnline) {
                LoadingDialog.getInstance(getActivity()).showWithMessage(FunSDK.TS("Waiting2"));
                mDeviceList.queryDoorLockMessage(devId, new ResultCallback<Pair<Boolean, String>>() {
                    @Override
                    public void onSuccess(final Pair<Boolean, String> res) {
                        LoadingDialog.getInstance(getActivity()).dismiss();
                        // Both halves of the pair must hold: a true flag and a non-null message
                        // string.
                        if (res.first && res.second != null) {
                            DoorLockMsgPreActivity.start(getActivity(),
                                    devId, res.second, DataCenter.getInstance().getIpValue(), true);
                        } else {
                            openAlarmVideoList(devInfo);
                        }
                    }

                    @Override
                    public void onFailed(Message msg, MsgContent ex, String info) {
                        openAlarmVideoList(devInfo);
                    }
                });
            } else {
                openAlarmVideoList(devInfo);
            }
        } else if (PrefsStore.isDoorLock(type)) {
            // Door locks outside type 7 open the preview with an empty message and false as the
            // last flag.
            DoorLockMsgPreActivity.start(getActivity(),
                    devId, "", DataCenter.getInstance().getIpValue(), false);
        } else {
            openAlarmVideoList(devInfo);
        }
    }

    /**
     * Login type 2 gets the local-login tip and stops. WBS devices open smart alerts when config
     * may be changed, and basic push settings otherwise. Type 0 devices log in and then choose by
     * permission. Others choose by the device's own permission flag.
     */
    public final void openPushSetting(int position) {
        if (DataCenter.getInstance().getLoginType(getContext()) == 2) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        final SDBDeviceInfo devInfo = mDeviceList.getDevice(position);
        if (devInfo == null) {
            return;
        }
        if (!devInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (DevTypeUtils.isWbsType(devInfo.st_7_nType) ||
                DevTypeUtils.isWbsDevice(activity, devInfo.getSN()) ||
                AbilityManager.getInstance().isBaseStationDevice(activity, devInfo.getSN())) {
            if (devInfo.hasPermissionModifyConfig()) {
                Intent it = new Intent(getContext(), WbsSmartAlertSetActivity.class);
                startActivity(it);
            } else {
                Intent it = new Intent(getContext(), DevPushSetActivity.class);
                startActivity(it);
            }
        } else {
            // After login the permission comes from DataCenter by serial, and the WBS check
            // repeats by serial.
            if (devInfo.st_7_nType == 0) {
                new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {
                    @Override
                    public Context getContext() {
                        return activity;
                    }

                    @Override
                    public void showLoading(boolean show) {
                        if (show) {
                            LoadingDialog.getInstance(activity).show();
                        } else {
                            LoadingDialog.getInstance(activity).dismiss();
                        }
                    }

                    @Override
                    public void onLoginResult(String devSn, boolean isSuccess, int msgId) {
                        if (isSuccess) {
                            if (DataCenter.getInstance().hasModifyConfigPermission(devSn)) {
                                if (DevTypeUtils.isWbsDevice(activity, devSn)) {
                                    Intent it = new Intent(getContext(), WbsSmartAlertSetActivity.class);
                                    startActivity(it);
                                } else {
                                    Intent it = new Intent(getContext(), DevAlarmPushSetActivity.class);
                                    startActivity(it);
                                }
                            } else {
                                Intent it = new Intent(getContext(), DevPushSetActivity.class);
                                startActivity(it);
                            }
                        }
                    }
                }).startLogin(devInfo.getSN(), true);
            } else {
                if (devInfo.hasPermissionModifyConfig()) {
                    Intent it = new Intent(getContext(), DevAlarmPushSetActivity.class);
                    startActivity(it);
                } else {
                    Intent it = new Intent(getContext(), DevPushSetActivity.class);
                    startActivity(it);
                }
            }
        }
    }

    /**
     * Opens the cloud server screen with the serial in "devId"; onAction code 9 uses it.
     */
    public final void openCloudServer(String devId) {
        Intent it = new Intent(getActivity(), CloudServerActivity.class);
        it.putExtra("devId", devId);
        startActivity(it);
    }


    /**
     * Opens the alarm screen with cloud state 0.
     */
    public final void openAlarmVideoList(SDBDeviceInfo devInfo) {
        openAlarmPicVideo(0, devInfo);
    }

    /**
     * Portrait devices get the portrait alarm screen. The cloud state passed in goes in the
     * "cloudState" extra.
     */
    public final void openAlarmPicVideo(int selPX, SDBDeviceInfo devInfo) {
        if (devInfo == null) {
            return;
        }
        int devType = devInfo.st_7_nType;
        String devId = ByteUtils.bytesToString(devInfo.st_0_Devmac);
        Intent intent;
        if (DevTypeUtils.isPortraitDevice(getActivity(), devId)) {
            intent = new Intent(getActivity(), AlarmPicVideoShowPortraitActivity.class);
        } else {
            intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class);
        }

        intent.putExtra("devId", devId);
        intent.putExtra("devType", devType);
        intent.putExtra("cloudState", selPX);
        startActivity(intent);
    }

    /**
     * Acts only when DataCenter holds a valid pending serial. A serial not in the list opens
     * serial add. A listed one opens its live view, and only in that case is the pending serial
     * cleared.
     */
    public final void checkPendingDevice() {

        if (DeviceUtils.isSerialNumber(DataCenter.getInstance().getPendingDevSn())) {
            boolean isExist = false;
            SDBDeviceInfo exsitDevInfo = null;
            for (SDBDeviceInfo device : mDeviceList.getDevList()) {
                if (StringUtils.contrast(ByteUtils.bytesToString(device.st_0_Devmac), DataCenter.getInstance().getPendingDevSn())) {
                    isExist = true;
                    exsitDevInfo = device;
                    break;
                }
            }
            if (!isExist) {
                getActivity().startActivity(new Intent(getActivity(), SnAddDevActivity.class));
            } else {
                String[] devIds = new String[4];
                int[] devTypes = new int[4];
                devIds[0] = DataCenter.getInstance().getPendingDevSn();
                devTypes[0] = exsitDevInfo.st_7_nType;
                // The pending device opens with no review handles and channel -1, the same as a
                // normal tap on a non-IDR device.
                openChannels(devIds, devTypes, exsitDevInfo, null, -1);
                DataCenter.getInstance().setPendingDevSn(null);
            }
        }
    }

    /**
     * Refreshes mDeviceList first, then feeds both adapters. In search mode a case-insensitive
     * substring match on name or serial filters the list; e.g. keyword "Cam" matches name "Front
     * camera". An empty keyword shows all devices. setSearchResult gets the filtered list, the
     * full list, or null outside search.
     */
    public final void refreshDevList() {
        mDeviceList.updateDevList();
        if (mSearchLayout.getVisibility() == View.VISIBLE) {
            btn_add_dev.setVisibility(View.GONE);
            tv_how_to_use.setVisibility(View.GONE);
            String keyword = mSearchDevEt.getText().toString().trim();
            if (keyword.length() != 0) {
                List<SDBDeviceInfo> searchList = new ArrayList<>();
                for (int i = 0; i < mDeviceList.getDevList().size(); i++) {
                    SDBDeviceInfo dev = mDeviceList.getDevList().get(i);
                    // The keyword is lowercased once per device; the match is on the lowered name
                    // or serial.
                    String lowerKeyword = keyword.toLowerCase();
                    String devName = ByteUtils.bytesToString(dev.st_1_Devname);
                    String devSn = ByteUtils.bytesToString(dev.st_0_Devmac);
                    if (devName != null && devName.toLowerCase().contains(lowerKeyword)
                            || devSn != null && devSn.toLowerCase().contains(lowerKeyword)) {
                        searchList.add(dev);
                    }
                }
                mAdapter.updateDevices(searchList);
                mInnerAdapter.updateDevices(searchList);
                if (searchList.size() == 0) {
                    ll_no_searched_device.setVisibility(View.VISIBLE);
                } else {
                    ll_no_searched_device.setVisibility(View.INVISIBLE);
                }
                // mDeviceList gets the same filtered list the adapters show.
                mDeviceList.setSearchResult(searchList);
            } else {
                mAdapter.updateDevices(mDeviceList.getDevList());
                mInnerAdapter.updateDevices(mDeviceList.getDevList());
                if (mDeviceList.getDevList().size() == 0) {
                    ll_no_searched_device.setVisibility(View.VISIBLE);
                } else {
                    ll_no_searched_device.setVisibility(View.INVISIBLE);
                }
                mDeviceList.setSearchResult(mDeviceList.getDevList());
            }
        } else {
            mAdapter.updateDevices(mDeviceList.getDevList());
            mInnerAdapter.updateDevices(mDeviceList.getDevList());
            ll_no_searched_device.setVisibility(View.INVISIBLE);
            // Outside search the no-results view is hidden even for an empty list;
            // titleBarVisibility shows the add prompts instead.
            mDeviceList.setSearchResult(null);
        }
        // Every refresh re-registers WBS channel listeners, so onStop's removal is undone on the
        // next refresh.
        refreshOnlineDevices();
    }

    /**
     * Only online WBS devices get a config request and a shadow listener, and only when the
     * network type is not 0.
     */
    public final void refreshOnlineDevices() {
        if (channelStateManager != null) {
            for (SDBDeviceInfo dev : mDeviceList.getDevList()) {
                if (dev != null && dev.isOnline && (DevTypeUtils.isWbsType(dev.st_7_nType)
                        || DevTypeUtils.isWbsDevice(activity, dev.getSN())) && NetworkUtils.getNetworkType(activity) != 0) {
                    channelStateManager.requestConfig(dev.getSN());
                    channelStateManager.addShadowListener(dev.getSN());
                }
            }
        }
    }

    /**
     * Builds up to four ids for the live view: slot 0 is the tapped device, and unless it is in
     * fisheye or PIP mode, later eligible devices fill slots 1 to 3. Example: pos 2 with eligible
     * devices at indexes 4, 5 and 7 fills all three slots, and the scan stops once index reaches
     * 4. Unfilled slots stay null or 0.
     */
    public final void openMonitor(SDBDeviceInfo devInfo, int pos) {
        DataCenter.getInstance().setIpValue(devInfo.st_7_nType);
        String[] devIds = new String[4];
        int[] devTypes = new int[4];
        String devId = ByteUtils.bytesToString(devInfo.st_0_Devmac);
        devIds[0] = devId;
        devTypes[0] = devInfo.st_7_nType;
        if (!DataCenter.getInstance().isFishEyeOrPipMode(activity, devInfo.getSN(), 0)) {
            int index = 1;
            int pageCount = 4;
            for (int i = pos + 1; i < mDeviceList.getDevList().size(); i++) {
                if (index >= pageCount) {
                    break;
                }
                SDBDeviceInfo dev = mDeviceList.getDevList().get(i);
                if (dev == null) {
                    continue;
                }
                // Only online, non-IDR, non-shared, non-WBS, non-base-station devices that are not
                // in fisheye or PIP mode and support preview join the page.
                if (dev.isOnline &&
                        !(PrefsStore.isIdrDevice(dev.st_7_nType)) &&
                        !dev.isSharedDev() &&
                        !DevTypeUtils.isWbsType(dev.st_7_nType) &&
                        !DevTypeUtils.isWbsDevice(activity, dev.getSN())
                        && !DataCenter.getInstance().isFishEyeOrPipMode(activity, dev.getSN(), 0)
                        && !AbilityManager.getInstance().isBaseStationDevice(activity, dev.getSN())
                        && AbilityManager.getInstance().isPreviewSupported(dev.getSN())) {
                    devIds[index] = ByteUtils.bytesToString(dev.st_0_Devmac);
                    devTypes[index] = dev.st_7_nType;
                    index++;
                }

            }
        }
        // IDR or shared devices pass a review-handle array whose first entry is the IDR handle for
        // slot 0.
        if (PrefsStore.isIdrDevice(devTypes[0]) || devInfo.isSharedDev()) {
            openChannels(devIds, devTypes, devInfo,
                    new int[]{idrManager.getReviewHandle(devIds[0]), 0, 0, 0}, -1);
            return;
        }
        openChannels(devIds, devTypes, devInfo, null, -1);
    }

    /**
     * Prepares channel arrays and opens the monitor, re-entering itself after a login or an array
     * resize. A type 0 device with no cached "device_chn_count" logs in first. A multi-channel WBS
     * or type 0 device gets one slot per channel. Example: 8 channels and 4 slots produce arrays
     * of 8 copies of the serial, and the second pass sets channel ids 0 to 7 and their states.
     */
    public final void openChannels(final String[] devIds,
                              final int[] devTypes,
                              final SDBDeviceInfo devInfo,
                              final int[] reviewHandles,
                              final int chnSel) {
        int chnCount = PreferenceHelper.getInstance(activity).getInt("device_chn_count" + devIds[0], 0);
        Log.d(TAG, "openChannel: " + DataCenter.getInstance().getCurrentDeviceId());
        // The loading shown here stays until the login listener's showLoading(false) or a later
        // setLoading(false); success re-enters with the same arguments.
        if (devInfo.st_7_nType == 0 && chnCount <= 0) {
            new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {
                @Override
                public Context getContext() {
                    return getActivity();
                }

                @Override
                public void showLoading(boolean show) {
                    if (show) {
                        LoadingDialog.getInstance(getActivity()).show();
                    } else {
                        LoadingDialog.getInstance(getActivity()).dismiss();
                    }
                }

                @Override
                public void onLoginResult(String devSn, boolean isSuccess, int msgId) {
                    if (isSuccess) {
                        openChannels(devIds, devTypes, devInfo, reviewHandles, chnSel);
                    }
                }
            }).startLogin(devIds[0], true);
            setLoading(true);
            return;
        }
        int[] devChnIds = new int[devIds.length];
        int[] devChnStates = new int[devIds.length];
        // For WBS and type 0 devices the channel count decides the path: more than one channel
        // fills per-channel data, exactly one falls through unchanged, and zero forces a login and
        // list refresh before retrying.
        if (DevTypeUtils.isWbsType(devTypes[0])
                || devTypes[0] == 0
                || DevTypeUtils.isWbsDevice(activity, devIds[0])) {
            if (devInfo.getChnCount() > 0) {

                if (devInfo.getChnCount() > 1) {
                    if (devIds.length != devInfo.getChnCount()) {
                        String[] devs = new String[devInfo.getChnCount()];
                        int[] types = new int[devInfo.getChnCount()];
                        Arrays.fill(devs, devIds[0]);
                        Arrays.fill(types, devTypes[0]);
                        openChannels(devs, types, devInfo, reviewHandles, chnSel);
                        return;
                    }
                    // Every slot gets the device serial, its channel index and that channel's
                    // state from channelStateManager.
                    for (int i = 0; i < devIds.length; i++) {
                        devIds[i] = devInfo.getSN();
                        devChnIds[i] = i;
                        devChnStates[i] = channelStateManager.getChannelState(devInfo.getSN(), i);
                        if (devChnStates[i] == 0) {
                            devChnStates[i] = channelStateManager.getChannelState(devIds[i], i);
                        }
                    }
                }
            } else {
                new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {
                    @Override
                    public Context getContext() {
                        return activity;
                    }

                    @Override
                    public void showLoading(boolean show) {
                        if (show) {
                            LoadingDialog.getInstance(getActivity()).show();
                        } else {
                            LoadingDialog.getInstance(getActivity()).dismiss();
                        }
                    }

                    @Override
                    public void onLoginResult(String devSn, boolean isSuccess, int msgId) {
                        if (isSuccess) {
                            refreshDevList();
                            openChannels(devIds, devTypes, devInfo, reviewHandles, chnSel);
                        }
                    }
                }).startLogin(devIds[0], true);
                return;
            }
        } else {
            // Devices other than WBS and type 0 get a preview preparation, except IDR devices.
            if (!PrefsStore.isIdrDevice(devTypes[0])) {
                PreviewPreparer.getInstance().prepare(devIds[0]);
            }
        }
        // DataCenter gets the device and channel 0 just before the monitor screen starts.
        DataCenter.getInstance().setCurrentDeviceId(devIds[0]);
        DataCenter.getInstance().setCurrentChannel(0);
        DataCenter.getInstance().setCurrentDevice(devInfo);
        startMonitorActivity(devIds, devTypes, devInfo, devChnIds, reviewHandles, chnSel, devChnStates);
    }

    /**
     * Counts a use in mode 4, then picks the screen: door locks by orientation, multi-channel WBS
     * devices the WBS monitor with channel extras, everything else MonitorActivity. The activity
     * starts only if the fragment is still attached, because this is often reached from
     * asynchronous login or wake-up callbacks.
     */
    public final void startMonitorActivity(String[] devIds, int[] devTypes, SDBDeviceInfo devInfo,
                                      int[] devChnIds, int[] reviewHandles,
                                      int chnSel, int[] devChnStates) {
        Intent intent;
        if (mSortMode == 4) {
            increaseUseFrequency(devIds[0]);
        }
        if (PrefsStore.isDoorLock(devTypes[0])) {
            if (DevTypeUtils.isPortraitDevice(getContext(), devIds[0])) {
                intent = new Intent(activity, DoorLockMonitorPortraitActivity.class);
            } else {
                intent = new Intent(activity, DoorLockMonitorActivity.class);
            }
        } else if (DevTypeUtils.isWbsType(devTypes[0]) || DevTypeUtils.isWbsDevice(activity, devIds[0])) {
            if (devInfo.getChnCount() > 1) {
                intent = new Intent(activity, WbsMonitorActivity.class);
                intent.putExtra("devChnIds", devChnIds);
                intent.putExtra("devChnStates", devChnStates);
                intent.putExtra("chnId", chnSel);
            } else {
                intent = new Intent(activity, MonitorActivity.class);
            }
        } else {
            intent = new Intent(activity, MonitorActivity.class);
        }
        intent.putExtra("devIds", devIds);
        intent.putExtra("devTypes", devTypes);
        intent.putExtra("reviewHandles", reviewHandles);
        if (!isDestroyedOrDetached())
            startActivity(intent);
    }

    /**
     * Clears "is_first_show_cloud" and then branches on goodsType. "net.cellular" opens the cloud
     * web page straight away. Otherwise it checks the device's state, queries abilities and opens
     * either the per-channel list or the web page.
     */
    public final void openCloudService(final int pos, final String sn, final String goodsType) {
        PreferenceHelper.getInstance(getActivity()).putBoolean("is_first_show_cloud", false);
        SDBDeviceInfo devInfo = mDeviceList.getDevice(pos);

        if (devInfo == null)
            return;

        if ("net.cellular".equals(goodsType)) {
            Intent intent = null;
            if (DeviceUtils.useNewCloudPage()) {
                intent = new Intent(getActivity(), CloudWebActivity.class);
            } else {
                intent = new Intent(getActivity(), OldCloudWebActivity.class);
            }
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            intent.putExtra("goodsType", "net.cellular");
            intent.putExtra("devId", sn);
            startActivity(intent);
        } else {

            // Online IDR devices that are not awake and lack device info need a wake-up; offline
            // devices without device info need system info first.
            if (devInfo.isOnline) {
                if (PrefsStore.isIdrDevice(devInfo.st_7_nType) && !IDRModel.isWeak(sn)
                        && DataCenter.getInstance().isDeviceInfoMissing(getContext(), sn)) {
                    Toast.makeText(getActivity(), FunSDK.TS("cloud_need_weak_up"), Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                if (DataCenter.getInstance().isDeviceInfoMissing(getContext(), sn)) {
                    Toast.makeText(getActivity(), FunSDK.TS("cloud_need_sys_info"), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            AbilityManager.getInstance().queryAbilities(activity, sn, false, new AbilityCallback<Map<String, Object>>() {

                @Override
                public void onResult(Map<String, Object> value) {
                    if (value != null) {
                        try {

                            Intent intent = null;
                            // A String under "xmc.css.vid.enable.channels" selects the per-channel
                            // list, which also takes the expiration and maximum channel values.
                            if (value.containsKey("xmc.css.vid.enable.channels") && value.get("xmc.css.vid.enable.channels") instanceof String) {
                                intent = new Intent(getActivity(), CloudServiceChannelListActivity.class);

                                String expirationTimeChannel = (String) value.get("xmc.css.pic.expirationtime.channels");
                                String videoEnableChannel = (String) value.get("xmc.css.vid.enable.channels");
                                intent.putExtra("expiration_time", expirationTimeChannel);
                                intent.putExtra("video_enable", videoEnableChannel);
                                intent.putExtra("max_channel", (Integer) value.get("xmc.css.maxchannel"));
                            } else {
                                if (DeviceUtils.useNewCloudPage()) {
                                    intent = new Intent(getActivity(), CloudWebActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), OldCloudWebActivity.class);
                                }
                            }
                            // Exceptions from the casts or the activity start are only printed.
                            intent.putExtra("is_activity_destroy_sleep_dev", true);
                            intent.putExtra("goodsType", goodsType);
                            intent.putExtra("devId", sn);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Login type 2 gets the local-login tip. Offline devices get the offline tip. Otherwise the
     * device's pinned flag in devicePinManager is inverted, and onPinStateChanged reports the
     * result back.
     */
    public final void togglePin(String sn, int pos) {
        String tip;
        if ((DataCenter.getInstance().getLoginType(getContext()) == 2)) {
            tip = FunSDK.TS("func_tip_local");
            Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo sdDeviceInfo = mDeviceList.getDevice(pos);
        if (sdDeviceInfo == null) {
            return;
        }
        if (!sdDeviceInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        devicePinManager.setPinned(sn, !devicePinManager.isPinned(sn));
    }

    /**
     * Shows the guide popup once: the preference flag is set before it shows, and the check is
     * skipped once the fragment is destroyed or detached.
     */
    public final void showAppGuide() {
        if (!PreferenceHelper.getInstance(activity).getBoolean("has_show_app_guide", false) && !isDestroyedOrDetached()) {
            PreferenceHelper.getInstance(activity).putBoolean("has_show_app_guide", true);
            new AppGuidePopup(activity, mTitleBar.getRightBtn(), mTitleBar.getLeftBtn(), mListView).show();
        }
    }

    /**
     * Marks the calling device as active in idrManager, if the manager exists yet.
     */
    @Subscribe
    public void receiverIDRCall(IDRReceiverCall call) {
        if (idrManager == null) {
            return;
        }
        idrManager.setActiveDevice(call.getSN());
    }

    /**
     * Both adapters redraw the device at once, then after the delay carried by the result its
     * state is refreshed from mDeviceList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverIDRSleep(IDRStateResult result) {
        mAdapter.refreshDeviceState(result.getSN());
        mInnerAdapter.refreshDeviceState(result.getSN());
        final String devId = result.getSN();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mDeviceList.refreshDevState(devId);
            }
        }, result.getDelayUpdateDevStateTimes());
    }

    /**
     * Ignored while either list is refreshing. A shared device goes straight to the delete
     * confirmation. Otherwise, after the permission and cellular checks, the dialog opens unless
     * drag sorting is active or it is already added. Most of its setters run after show().
     */
    public final void showFunctionDialog(final int pos) {
        if (!mListView.isRefreshing() && !mListViewSimple.isRefreshing()) {
            final SDBDeviceInfo devInfo = mDeviceList.getDevice(pos);
            if (devInfo == null) {
                return;
            }
            if (devInfo.isSharedDev()) {
                onAction(12, pos, 0);
                return;
            }
            final String devId = ByteUtils.bytesToString(devInfo.st_0_Devmac);
            if (!checkDevicePermission(pos)) {
                return;
            }
            CloudTipHelper.getInstance().checkCellularFlow(devId, getContext(), new CloudTipHelper.ResultCallback() {
                @Override
                public void onResult(boolean ignoreCloudTip, boolean isShowMobileToast) {
                    // isAdded() stops a second show of the same dialog instance while one is
                    // already on screen.
                    if (!mIsSort && !mListFunctionDialog.isAdded()) {
                        int devType = devInfo.st_7_nType;
                        mListFunctionDialog.setDeviceId(devId);
                        mListFunctionDialog.setRestricted(false);
                        mListFunctionDialog.setArmed(devicePinManager.isPinned(devId));
                        mListFunctionDialog.setArmState(iotCtrlManager.getGatewayMode(devId));
                        mListFunctionDialog.show(getActivity().getSupportFragmentManager(), "mListFunctionDialog");
                        mListFunctionDialog.setAlarmSetEnabled(!PrefsStore.isIdrDevice(devType));
                        mListFunctionDialog.loadCloudFlags(getActivity(), devId);
                        mListFunctionDialog.setChannel(pos);
                        // Sharing is offered only when the share state is -1.
                        mListFunctionDialog.setShareEnabled(mDeviceList.getShareState(pos) == -1);
                        mListFunctionDialog.setAccessFlags(ignoreCloudTip, isShowMobileToast);
                    }
                }
            });
        }
    }

    /**
     * shareType 1 shows the QR dialog after 150 ms behind the loading dialog. shareType 2 opens
     * the user query screen with the device id and permissions. Other types do nothing.
     */
    @Subscribe
    public void shareDevSetPermission(final ShareDevPermission permission) {
        if (permission == null) {
            return;
        }
        int shareType = permission.getShareType();
        if (shareType == 1) {
            LoadingDialog.getInstance(getActivity()).show();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(getActivity()).dismiss();
                    DevQrCodeDlg dlg = new DevQrCodeDlg();
                    dlg.setDevId(permission.getDevId());
                    dlg.setPermissions(permission.getPermission());
                    dlg.show(getActivity().getSupportFragmentManager(), "DevQrCodeDlg");
                }
            }, 150L);
        } else if (shareType == 2) {
            Intent intent = new Intent(getActivity(), UserQueryActivity.class);
            intent.putExtra("devId", permission.getDevId());
            intent.putExtra("permissions", permission.getPermission());
            startActivity(intent);
        }
    }

    /**
     * Passes share type 2, which shareDevSetPermission routes to UserQueryActivity.
     */
    public final void shareByAccount(String sn) {
        ShareDevSetPermissionActivity.start(getContext(), sn,
                "DP_PTZ,DP_Intercom,DP_LocalStorage", 2);
    }

    /**
     * Blocked for login type 3. It encrypts the current device id, local user name (defaulting to
     * "admin"), password and type value with FunSDK, then builds a query string from a HashMap.
     * The order of the parameters follows HashMap iteration. Only "appName" is URL-encoded.
     */
    public final void shareByLink(String sn) {
        String userName, pwd, encryptStr;
        if ((DataCenter.getInstance().getLoginType(getContext()) == 3)) {
            Toast.makeText(getActivity(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), Toast.LENGTH_SHORT).show();
            return;
        }
        pwd = FunSDK.DevGetLocalPwd(sn);
        userName = FunSDK.DevGetLocalUserName(sn);
        if (TextUtils.isEmpty(userName)) {
            userName = "admin";
        }
        // The encryption reads the id and type from DataCenter, which onAction has just set for
        // this device.
        encryptStr = FunSDK.EncDevInfo(DataCenter.getInstance().getCurrentDeviceId(), userName, pwd, DataCenter.getInstance().getIpValue());
        Map<String, String> params = new HashMap<String, String>();

        params.put("key", encryptStr);

        // If the package lookup fails, the stack trace is printed and no "url" entry is added.
        try {
            params.put("url", getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("DEVICE_SHARE_URL"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("ico", "https://app.devhub.example/icon/" + getActivity().getPackageName());
        try {
            params.put("appName", URLEncoder.encode(getActivity().getString(R.string.app_name), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder builder = new StringBuilder("http://mi.devhub.example/pshare/index.html");
        builder.append("?");
        // Every entry is appended as key=value followed by '&'; e.g. key=K and appName=N give
        // "key=K&appName=N&". The deleteCharAt below removes that final '&'.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey());
            builder.append('=');
            builder.append(entry.getValue());
            builder.append('&');
        }
        builder.deleteCharAt(builder.length() - 1);
        ShareHelper.getInstance(getActivity()).shareText(builder.toString());
    }

    /**
     * Login type 3 gets the not-supported tip and login type 2 gets the local-login tip. Otherwise
     * a listed device goes to checkDeviceShare.
     */
    public final void openAlarmMessage(int pos, String devId) {
        String tip;
        if ((DataCenter.getInstance().getLoginType(getContext()) == 3)) {
            tip = FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT");
            Toast.makeText(getActivity().getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
            return;
        }
        if ((DataCenter.getInstance().getLoginType(getContext()) == 2)) {
            tip = FunSDK.TS("func_tip_local");
            Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo devInfo = mDeviceList.getDevice(pos);
        if (devInfo != null){
            checkDeviceShare(devInfo);
        }
    }


    /**
     * Read-increment-write on the same key getUseFrequency reads; e.g. a stored 4 becomes 5.
     */
    public final void increaseUseFrequency(String sn) {
        int frequency = PreferenceHelper.getInstance(getContext()).getInt("UseFrequency" + sn, 0);
        frequency++;
        PreferenceHelper.getInstance(getContext()).putInt("UseFrequency" + sn, frequency);
    }

    /**
     * Does nothing while the list is empty, not even the arrow. Otherwise it sets the arrow and
     * shows or dismisses the popup. If the popup still exists, it refreshes the device count and
     * the check marks. The check marks follow the persisted "Sort_mode", so the user-order option
     * is checked only after enterSortByUserMode saves 3.
     */
    public final void updateSortUi(boolean isExpand) {
        if (mDeviceList.getDevList().size() < 1) {
            return;
        }
        mTitleBar.setBCTitleRightArrowChecked(isExpand);
        if (isExpand) {
            showSortPopup();
        } else {
            dismissSortPopup();
        }
        // After a dismissal that cleared mSortPop, the popup's views are not touched.
        if (mSortPop == null) {
            return;
        }
        // The device count is hidden when there is one device or none.
        if (mDeviceList.getDevList().size() <= 1) {
            tv_dev_size.setVisibility(View.GONE);
        } else {
            tv_dev_size.setVisibility(View.VISIBLE);
        }
        tv_dev_size.setText(String.format(FunSDK.TS("TR_There_Are_Currently_X_Devices"), mDeviceList.getDevList().size()));
        int sort = PreferenceHelper.getInstance(getContext()).getInt("Sort_mode", 2);
        if (sort == 0) {
            ctv_sort_by_recommend.setChecked(true);
            ctv_sort_by_sn.setChecked(false);
            ctv_sort_by_online.setChecked(false);
            ctv_sort_by_user.setChecked(false);
            ctv_sort_by_use_times.setChecked(false);
            ctv_sort_by_add_time.setChecked(false);
        } else if (sort == 1) {
            ctv_sort_by_recommend.setChecked(false);
            ctv_sort_by_sn.setChecked(true);
            ctv_sort_by_online.setChecked(false);
            ctv_sort_by_user.setChecked(false);
            ctv_sort_by_use_times.setChecked(false);
            ctv_sort_by_add_time.setChecked(false);
        } else if (sort == 2) {
            ctv_sort_by_recommend.setChecked(false);
            ctv_sort_by_sn.setChecked(false);
            ctv_sort_by_online.setChecked(true);
            ctv_sort_by_user.setChecked(false);
            ctv_sort_by_use_times.setChecked(false);
            ctv_sort_by_add_time.setChecked(false);
        } else if (sort == 3) {
            ctv_sort_by_recommend.setChecked(false);
            ctv_sort_by_sn.setChecked(false);
            ctv_sort_by_online.setChecked(false);
            ctv_sort_by_user.setChecked(true);
            ctv_sort_by_use_times.setChecked(false);
            ctv_sort_by_add_time.setChecked(false);
        } else if (sort == 4) {
            ctv_sort_by_recommend.setChecked(false);
            ctv_sort_by_sn.setChecked(false);
            ctv_sort_by_online.setChecked(false);
            ctv_sort_by_user.setChecked(false);
            ctv_sort_by_use_times.setChecked(true);
            ctv_sort_by_add_time.setChecked(false);
        } else if (sort == 5) {
            ctv_sort_by_recommend.setChecked(false);
            ctv_sort_by_sn.setChecked(false);
            ctv_sort_by_online.setChecked(false);
            ctv_sort_by_user.setChecked(false);
            ctv_sort_by_use_times.setChecked(false);
            ctv_sort_by_add_time.setChecked(true);
        }
        if (mIsSmall) {
            ctv_preview_big.setChecked(false);
            ctv_preview_small.setChecked(true);
        } else {
            ctv_preview_big.setChecked(true);
            ctv_preview_small.setChecked(false);
        }

        // The add-time sort option is hidden for logins other than account logins.
        if (!DataCenter.getInstance().isLoginByAccount(getContext())) {
            ctv_sort_by_add_time.setVisibility(View.GONE);

        }

        // Login type 3 hides both title bar side buttons.
        if (DataCenter.getInstance().getLoginType(getContext()) == 3) {
            mTitleBar.setLeftVisible(View.GONE);
            mTitleBar.setRightVisible(View.GONE);
        }

    }

    /**
     * Inflates the popup layout and rebinds the popup fields to this new view. The fragment is the
     * click listener for every option, and translateViews applies the app's text translation to
     * the layout.
     */
    public final View createSortPopupView() {
        LinearLayout ll_sort = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.device_list_sort_type_layout, null);
        ll_sort_mode = (LinearLayout) ll_sort.findViewById(R.id.ll_sort_mode);
        tv_dev_size = (TextView) ll_sort.findViewById(R.id.tv_dev_size);
        ctv_sort_by_recommend = (CheckedTextView) ll_sort.findViewById(R.id.ctv_sort_by_recommend);
        ctv_sort_by_sn = (CheckedTextView) ll_sort.findViewById(R.id.ctv_sort_by_sn);
        ctv_sort_by_online = (CheckedTextView) ll_sort.findViewById(R.id.ctv_sort_by_online);
        ctv_sort_by_user = (CheckedTextView) ll_sort.findViewById(R.id.ctv_sort_by_user);
        ctv_sort_by_use_times = (CheckedTextView) ll_sort.findViewById(R.id.ctv_sort_by_use_times);
        ctv_sort_by_add_time = (CheckedTextView) ll_sort.findViewById(R.id.ctv_sort_by_add_time);

        ctv_preview_big = (CheckedTextView) ll_sort.findViewById(R.id.ctv_preview_big);
        ctv_preview_small = (CheckedTextView) ll_sort.findViewById(R.id.ctv_preview_small);

        ctv_sort_by_recommend.setOnClickListener(this);
        ctv_sort_by_sn.setOnClickListener(this);
        ctv_sort_by_online.setOnClickListener(this);
        ctv_sort_by_user.setOnClickListener(this);
        ctv_sort_by_use_times.setOnClickListener(this);
        ctv_sort_by_add_time.setOnClickListener(this);
        ctv_preview_big.setOnClickListener(this);
        ctv_preview_small.setOnClickListener(this);

        BaseActivity.translateViews(ll_sort);
        return ll_sort;
    }

    /**
     * Builds the popup once per opening with the fresh view and a dismiss listener that resets it,
     * then drops it down below the title bar.
     */
    public final void showSortPopup() {
        if (mSortPop == null) {
            mSortPop = new CountryPickerPopup.CountryPickerPopupBuilder(getActivity())
                    .setContentView(createSortPopupView()).setFocusable(true).setOnDismissListener(() -> resetSortPopup())
                    .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).create();
        }
        if (mSortPop != null) {
            mSortPop.showAsDropDown(mTitleBar, 0, 0);
        }


    }

    /**
     * Decrypts info from a scanned QR code with FunSDK.DecDevInfo into comma-separated fields:
     * serial, user, password, type, and an optional epoch-seconds time. Codes older than 48 × 3600
     * = 172800 seconds are rejected. Example: now 1000000 and key 800000 differ by 200000, so the
     * code is rejected. Fewer than four fields or an invalid serial falls back to a
     * verification-code request.
     */
    public final void handleQrCodeDevice(String result) {
        try {
            if (StringUtils.isStringNULL(result)) {
                Toast.makeText(getActivity(),
                        FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            String snDevInfo = FunSDK.DecDevInfo(result);
            if (TextUtils.isEmpty(snDevInfo)) {
                Toast.makeText(getActivity(),
                        FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            String[] infos = snDevInfo.split(",");
            // Needs at least four fields and a valid serial in the first field.
            if (infos.length >= 4 && DeviceUtils.isSerialNumber(infos[0])) {
                // The age check applies only when a fifth, numeric field is present.
                if (infos.length >= 5 && DeviceUtils.isNumeric(infos[4])) {
                    long now = System.currentTimeMillis() / 1000;
                    long keyTime = Long.parseLong(infos[4]);
                    if (now - keyTime > 48 * 3600) {
                        Toast.makeText(getActivity(), FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                SDBDeviceInfo devInfo = new SDBDeviceInfo();
                ByteUtils.copyString(devInfo.st_1_Devname,
                        DeviceUtils.getDefaultDevName(infos[0]));
                ByteUtils.copyString(devInfo.st_0_Devmac, infos[0]);
                // An empty user field falls back to "admin".
                ByteUtils.copyString(devInfo.st_4_loginName,
                        TextUtils.isEmpty(infos[1]) ? "admin" : infos[1]);
                if (infos[2] != null) {
                    ByteUtils.copyString(devInfo.st_5_loginPsw, infos[2]);
                }
                // A type that does not parse as an integer becomes 0.
                try {
                    devInfo.st_7_nType = Integer.parseInt(infos[3]);
                } catch (Exception e) {
                    e.printStackTrace();
                    devInfo.st_7_nType = 0;
                }
                mDeviceList.addDevice(devInfo);
            } else {
                // Text that decrypts but is not device info is sent as a verification-code
                // request.
                requestVerificationCode(result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(),
                    FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * Preloads a device picture through Glide into the disk cache (DATA strategy) with the memory
     * cache allowed. It runs only while the activity is alive and rootView exists, posted on
     * rootView. Both listener methods just log and return false, so Glide keeps its default
     * handling.
     */
    public final void preloadDeviceImage(final String devicePic) {
        final RequestOptions imageOptions = new RequestOptions();
        imageOptions.skipMemoryCache(false);
        imageOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        if (null != activity && !activity.isDestroyed() && null != rootView) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(activity).load(devicePic).apply(imageOptions).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {

                            Log.d(TAG, devicePic + ",预加载失败");

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            Log.d(TAG, devicePic + ",预加载完成");
                            return false;
                        }
                    }).preload();
                }
            });
        }

    }

    /**
     * Parses the link's query. A non-empty "sv" is decrypted into a second query holding "sn",
     * "user" and "pwd". A valid serial becomes a new device with user "admin" by default, the
     * password prefixed with "MD5_", and the type from "dt" when it parses. Share links with
     * "shareInfo" go to handleShareQrCode. Anything else gets the invalid toast.
     */
    public final void handleScanResult(String content) {
        try {
            HashMap<String, String> mapContent = UrlParamParser.parse(content);
            String sv = mapContent.get("sv");

            if (sv != null && sv.length() > 0) {
                String decStr = FunSDK.DecQRCodeDevInfo(sv);
                HashMap<String, String> mapDev = UrlParamParser.parse(decStr);
                String devSn = mapDev.get("sn");
                String devName = mapDev.get("user");
                String devPwd = mapDev.get("pwd");
                if (devSn != null
                        && devSn.length() > 0
                        && DeviceUtils.isSerialNumber(devSn)) {
                    if (devName == null || devName.length() == 0) {
                        devName = "admin";
                    }

                    SDBDeviceInfo devInfo = new SDBDeviceInfo();
                    ByteUtils.copyString(devInfo.st_1_Devname,
                            DeviceUtils.getDefaultDevName(devSn));
                    ByteUtils.copyString(devInfo.st_0_Devmac, devSn);

                    ByteUtils.copyString(devInfo.st_4_loginName, devName);
                    if (devPwd != null && !devPwd.isEmpty()) {
                        ByteUtils.copyString(devInfo.st_5_loginPsw, "MD5_" + devPwd);
                    }
                    // "dt" is read from the outer link, not the decrypted part. A parse failure
                    // leaves the type at its default.
                    if (mapContent.containsKey("dt")) {
                        try {
                            devInfo.st_7_nType = Integer.parseInt(mapContent.get("dt"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    mDeviceList.addDevice(devInfo);
                } else {
                    Toast.makeText(activity,
                            FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (content.contains("https://d.devhub.example") && mapContent.containsKey("shareInfo")) {
                // Share links are recognized by their host text and the presence of a "shareInfo"
                // parameter.
                handleShareQrCode(mapContent.get("shareInfo"));
            } else {
                Toast.makeText(activity,
                        FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_SHORT)
                        .show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(),
                    FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Decrypts the segment between the first and second '=' with AES-ECB and the fixed key, then
     * reads "loginOs" from the resulting JSON. Example: "a=XYZ" decrypts "XYZ". Account logins
     * open the login confirmation with the full code. Other logins get a sign-in tip. Any failure
     * shows the invalid-code toast.
     */
    public final void handleLoginQr(String result) {
        try {
            String[] splits = result.split("=");
            String os = new JSONObject(CryptoUtils.decryptAesEcb(splits[1], "SFpASnVGZW5nMjAy", false)).getString("loginOs");

            if (!TextUtils.isEmpty(os)) {
                if (DataCenter.getInstance().isLoginByAccount(activity)) {
                    Intent it = new Intent(activity, LoginConfirmActivity.class);
                    it.putExtra("loginOs", os);
                    it.putExtra("code", result);
                    startActivity(it);
                } else {
                    Toast.makeText(activity, FunSDK.TS("TR_Authorize_need_login_tips"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(activity, FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decrypts share info with FunSDK.DecGeneralDevInfo and parses it as DevShareQrCodeInfo.
     * Logins other than account logins get a dialog that posts MessageEvent 3 on confirm. Account
     * logins reject shares older than 172800 seconds (48 h) and add the rest. An empty decrypt or
     * a null parse reaches the invalid toast.
     */
    public final void handleShareQrCode(String result) {
        try {
            if (StringUtils.isStringNULL(result)) {
                Toast.makeText(getActivity(),
                        FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            String devInfo = FunSDK.DecGeneralDevInfo(result);
            if (!TextUtils.isEmpty(devInfo)) {
                DevShareQrCodeInfo info = JSON.parseObject(devInfo, DevShareQrCodeInfo.class);
                if (info != null) {
                    if (!DataCenter.getInstance().isLoginByAccount(getContext())) {
                        AppDialogs.showConfirmCancelDismissDialog(getContext(), FunSDK
                                .TS("TR_Add_Shared_Dev_QrCode_For_Account"), view -> {
                            EventBus.getDefault().post(new MessageEvent(3));
                        }, null);
                    } else {
                        long currentTimes = System.currentTimeMillis() / 1000;
                        long shareTimes = info.getShareTimes();
                        // Example: share time 1000000 with now 1200000 is 200000 seconds old, more
                        // than 172800, so the share is rejected.
                        if (currentTimes - shareTimes > 172800) {
                            Toast.makeText(getContext(), FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                            return;
                        }
                        mDeviceList.addShareDevice(info);
                    }
                    return;
                }
            }
            Toast.makeText(getActivity(),
                    FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG)
                    .show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(),
                    FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * Inflates the layout and binds the views, hands the search layout to mDeviceList (created in
     * onAttach) and attaches the search watcher. It builds idrManager before onActivityCreated
     * creates the adapters, and creates presenter, which loadUserInfo later uses.
     */
    @Override
    public View createContentView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.fragment_device, container, false);
        mListViewSimple = rootView.findViewById(R.id.main_lv_simple);
        mListView = rootView.findViewById(R.id.main_lv);
        mTitleBar = rootView.findViewById(R.id.device_title);
        delete_device_tip = rootView.findViewById(R.id.delete_device_tip);
        btn_add_dev = rootView.findViewById(R.id.btn_add_device_tip);
        tv_how_to_use = rootView.findViewById(R.id.tv_how_to_use);
        mTitleBarSort = rootView.findViewById(R.id.sort_title);
        mSearchLayout = rootView.findViewById(R.id.rl_search_title);
        mIvSearchBack = rootView.findViewById(R.id.iv_dev_list_search_back);
        mSearchDevEt = rootView.findViewById(R.id.et_dev_list_search);
        ll_no_searched_device = rootView.findViewById(R.id.ll_no_searched_device);
        mDeviceList.setSearchLayout(mSearchLayout);
        TitleBarStyle.apply(getContext(), mTitleBarSort);
        mTitleBarSort.setRightTextTypeface(null);
        mTitleBarSort.setRightTextNoUnderLine();
        mSearchDevEt.addTextChangedListener(editTextWatch);
        // idrManager is built from the current list here, before initAdapters gives provider to
        // the adapters.
        initIdrManager();
        new AnalyticsEvent(TrackEvent.PAGE_HOME).send();
        presenter = new DeviceGuideLoader(this);

        return rootView;
    }

    /**
     * Walks every menu and its device types and preloads each non-empty picture. Null menus, null
     * type lists and null entries are skipped.
     */
    @Override
    public void onProductListLoaded(List<DeviceTypesMenu> deviceTypesMenuList) {
        if (deviceTypesMenuList != null) {
            for (DeviceTypesMenu deviceTypesMenu : deviceTypesMenuList) {
                if (deviceTypesMenu != null && deviceTypesMenu.getDeviceTypes() != null) {
                    List<DeviceTypesResp> deviceTypesList = deviceTypesMenu.getDeviceTypes();
                    if (deviceTypesList != null) {
                        for (DeviceTypesResp deviceType : deviceTypesList) {
                            if (deviceType != null && !TextUtils.isEmpty(deviceType.getDevicePic())) {
                                preloadDeviceImage(deviceType.getDevicePic());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows or dismisses the shared loading dialog for the host activity.
     */
    @Override
    public void setLoading(boolean show) {
        if (show) {
            LoadingDialog.getInstance(activity).show();
        } else {
            LoadingDialog.getInstance(activity).dismiss();
        }
    }

    /**
     * Recomputes the cache key, reuses or creates the list, refills it with the serial strings in
     * the current list order and writes it with ObjectStore. onActivityCreated reads it back under
     * the same key.
     */
    public void saveDevList() {
        mCacheKey = CacheKeyHelper.getCacheKey(getContext());
        if (mCacheDevList == null) {
            mCacheDevList = new ArrayList<String>();
        }
        // The list is cleared and refilled, so a device removed since the last save drops out of
        // the saved order.
        mCacheDevList.clear();
        for (SDBDeviceInfo info : mDeviceList.getDevList()) {
            mCacheDevList.add(ByteUtils.bytesToString(info.st_0_Devmac));
        }
        ObjectStore.save(getContext(),
                (Serializable) mCacheDevList,
                mCacheKey);
    }
}
