/*
 * Binds a list of SDBDeviceInfo records to the rows of a device list and keeps those rows current
 * as asynchronous answers arrive. getView inflates a row or reuses one, caches its views in a
 * ViewHolder, then runs a fixed sequence of update helpers that set text, icons, visibility and
 * click handlers from the device record, shared preferences and helper singletons. Each bind
 * stamps views with tags of the form "prefix:serial", which later callbacks for signal, firmware,
 * abilities, IoT events and sleep state pass to findViewWithTag so that only the row now showing
 * that serial is touched. Button clicks set lastAction to a numeric code and forward it with the
 * row position to selectListener, several only after a cellular-data check callback. The
 * constructor registers with the network info manager and release2 undoes it, so the two calls
 * bracket the adapter's life.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.iot.IOTEvents;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ButtonTouch;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.view.IDRWeakWaitNoTxtView;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.fragment.device.DeviceAlarmHelper;
import com.sydevia.fragment.device.IotGatewayManager;
import com.sydevia.widget.DragListView;
import com.sydevia.widget.IndicatorView;
import com.sydevia.widget.ListViewPager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.MyListView;

import app.util.BitmapUtils;
import app.util.DeviceFeatures;
import app.store.PrefsStore;
import bytes.ByteUtils;
import common.ClickDebouncer;
import common.DeviceUtils;
import common.PreferenceHelper;
import app.jalsazo.DeviceChannelStateManager;
import media.FrameInfoHolder;
import media.LensType;
import alarm.push.AlarmPushManager;
import alarm.push.CloudTipHelper;
import device.ability.AbilityCallback;
import device.ability.AbilityManager;
import fenlerel.NetInfoManager;
import firmware.upgrade.FirmwareInfoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Row adapter that is also the listener for network info, firmware info, channel state and IoT
 * events; the channel-state callback is empty, while the other three update rows found by tag.
 */
public class DeviceListAdapter extends BaseDeviceListAdapter
        implements NetInfoManager.NetInfoListener, FirmwareInfoManager.FirmwareCallback,
        DeviceChannelStateManager.ChannelStateListener, DeviceChannelStateManager.IotEventListener {

    /**
     * True from the moment the user starts a touch scroll until the list becomes idle; the fling
     * state leaves it unchanged. loadCloudInfo reads it to hold back the alarm reminder dialog
     * while the list is moving.
     */
    public boolean isScrolling;
    /**
     * Code of the most recent row action, starting at -1. Click handlers write it before calling
     * selectListener.onAction, and the cellular-check callbacks read the field when they fire, so
     * they send whatever value it holds at that moment rather than the value at click time.
     */
    public int lastAction = -1;

    /**
     * Caches every view of one row so a recycled row needs no new findViewById calls; it is stored
     * on the row under the keyed tag Integer.MAX_VALUE, which leaves the plain tag free to hold
     * the row position.
     */
    public class ViewHolder {
        public RelativeLayout itemLayout, helpLayout;
        public TextView nameTv, cloudStateTv, shareStateTv;
        public ImageView thumbnailView, playView, fishEyeCover, cloudIcon, signalIcon,
                panoramicIcon, alarmSetLine, iotCloudIcon, iotAlarmSetLine, noDisturbIcon, sosIcon;
        public BatteryView batteryView;
        public IDRWeakWaitNoTxtView idrWeakView;
        public LinearLayout cloudStateLayout, flowStateLayout, devShareLayout, guardLayout,
                devLinearLayout, iotAddLayout, iotCloudLayout, iotGuardLayout;
        public ButtonTouch wndEnableBtn, msgBtn, shareBtn,
                flowBtn, flowTopBtn, settingBtn,
                cloudBtn, cloudTopBtn, birdTopBtn, huntingTopBtn,
                guardBtn, funMoreBtn;
        public ButtonCheck logoView;
        public ListViewPager moreChannelPager;
        public IndicatorView channelIndicator;

        // 物联网
        public View devIotLayout, iotViewLine;
        public LinearLayout iotFunLayout, iotFunLayout2;
        public ButtonTouch iotAddBtn, iotAtHomeBtn, iotLeaveHomeBtn, iotDisarmBtn, iotSceneBtn, iotCloudBtn, iotGuardBtn, iotSetBtn;
    }

    /**
     * The activity must already have a window, since the screen width is read from its default
     * display here; that width later sizes the 16:9 thumbnail cover in adjustItemLayout and the
     * share overlay in updateShareState.
     */
    public DeviceListAdapter(Activity activity, MyListView lv, List<SDBDeviceInfo> list) {
        this.activity = activity;
        this.devices = list;
        this.listView = lv;
        lv.setOnScrollListener(new DragListView.ScrollCallback() {
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only the touch-scroll and idle states are handled; SCROLL_STATE_FLING keeps the
                // previous value, which is still true when a fling follows a drag.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // 正在滚动
                    isScrolling = true;
                } else if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 停止滚动
                    isScrolling = false;
                }
            }

            @Override
            public void onListScrolled(View view) {
            }
        });

        dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // The adapter registers itself with the shared network info manager so onNetInfo receives
        // signal updates; release2 is the matching removal and should be called when the list goes
        // away.
        this.sortHelper = NetInfoManager.getInstance();
        this.sortHelper.addListener(this);
        // The firmware manager is handed this adapter as its FirmwareCallback, the interface whose
        // onFirmwareInfo is implemented below; release2 resets it.
        eventHelper = FirmwareInfoManager.getInstance(this);
        // Per-serial cache of channel pager adapters filled by setupChannelPager; an entry is
        // replaced only when a device's channel count changes.
        channelAdapters = new HashMap<>();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices == null ? null : devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids change whenever the device list is reordered.
        return i;
    }

    /**
     * Binds one row. A new row is inflated and its views cached; a recycled row takes its holder
     * back from the keyed tag. Every step afterwards rewrites state unconditionally, because a
     * recycled holder still carries the previous device's icons, tags and listeners.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vHolder = null;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.adapter_device_list, viewGroup, false);

            BaseActivity.translateViews((ViewGroup) view);

            vHolder = new ViewHolder();
            vHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item_view);
            vHolder.wndEnableBtn = (ButtonTouch) view.findViewById(R.id.btn_wnd_enable);
            vHolder.thumbnailView = (ImageView) view.findViewById(R.id.imageview);
            vHolder.moreChannelPager = (ListViewPager) view.findViewById(R.id.vp_more_chn);
            vHolder.channelIndicator = (IndicatorView) view.findViewById(R.id.idv_dev_list);
            vHolder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            vHolder.cloudStateTv = (TextView) view.findViewById(R.id.tv_cloud_state);
            vHolder.playView = (ImageView) view.findViewById(R.id.play);
            vHolder.shareBtn = (ButtonTouch) view.findViewById(R.id.dev_share);
            vHolder.flowStateLayout = (LinearLayout) view.findViewById(R.id.flow_state_ll);
            vHolder.devShareLayout = (LinearLayout) view.findViewById(R.id.dev_share_ll);
            vHolder.flowBtn = (ButtonTouch) view.findViewById(R.id.btn_main_dev_list_flow);
            vHolder.flowTopBtn = (ButtonTouch) view.findViewById(R.id.btn_main_dev_list_flow_top);
            vHolder.settingBtn = (ButtonTouch) view.findViewById(R.id.dev_set);
            vHolder.batteryView = (BatteryView) view.findViewById(R.id.batteryView);
            vHolder.idrWeakView = (IDRWeakWaitNoTxtView) view.findViewById(R.id.idrAnimView);
            vHolder.fishEyeCover = (ImageView) view.findViewById(R.id.fish_eye_cover);
            vHolder.cloudStateLayout = (LinearLayout) view.findViewById(R.id.cloud_state_ll);
            vHolder.cloudBtn = (ButtonTouch) view.findViewById(R.id.btn_main_dev_list_cloud);
            vHolder.cloudTopBtn = (ButtonTouch) view.findViewById(R.id.btn_main_dev_list_cloud_top);
            vHolder.birdTopBtn = (ButtonTouch) view.findViewById(R.id.btn_main_dev_list_bird_top);
            vHolder.huntingTopBtn = (ButtonTouch) view.findViewById(R.id.btn_main_dev_list_hunting_top);
            vHolder.cloudIcon = (ImageView) view.findViewById(R.id.iv_cloud_state);
            vHolder.msgBtn = (ButtonTouch) view.findViewById(R.id.btn_main_dev_list_msg);
            vHolder.panoramicIcon = (ImageView) view.findViewById(R.id.panoramic_func_iv);
            vHolder.signalIcon = (ImageView) view.findViewById(R.id.iv_signal);
            vHolder.guardBtn = (ButtonTouch) view.findViewById(R.id.btn_main_dev_list_guard);
            vHolder.guardLayout = (LinearLayout) view.findViewById(R.id.ll_main_dev_list_guard);
            vHolder.alarmSetLine = (ImageView) view.findViewById(R.id.iv_alarm_set_line);
            vHolder.logoView = (ButtonCheck) view.findViewById(R.id.btn_logo);
            vHolder.shareStateTv = (TextView) view.findViewById(R.id.tv_main_dev_list_share_state);
            vHolder.funMoreBtn = (ButtonTouch) view.findViewById(R.id.btn_fun_more);
            vHolder.devLinearLayout = (LinearLayout) view.findViewById(R.id.dev_ll);
            vHolder.helpLayout = (RelativeLayout) view.findViewById(R.id.rl_help);

            vHolder.devIotLayout = view.findViewById(R.id.dev_iot_ll);
            vHolder.iotViewLine = view.findViewById(R.id.iot_view_line);
            vHolder.iotFunLayout = (LinearLayout) view.findViewById(R.id.iot_fun_ll);
            vHolder.iotFunLayout2 = (LinearLayout) view.findViewById(R.id.iot_fun_ll_2);
            vHolder.iotAddBtn = (ButtonTouch) view.findViewById(R.id.btn_iot_add);
            vHolder.iotAtHomeBtn = (ButtonTouch) view.findViewById(R.id.btn_iot_at_home);
            vHolder.iotLeaveHomeBtn = (ButtonTouch) view.findViewById(R.id.btn_iot_leave_home);
            vHolder.iotDisarmBtn = (ButtonTouch) view.findViewById(R.id.btn_iot_disarm);
            vHolder.iotSceneBtn = (ButtonTouch) view.findViewById(R.id.btn_iot_scene_set);
            vHolder.iotCloudBtn = (ButtonTouch) view.findViewById(R.id.btn_iot_cloud);
            vHolder.iotGuardBtn = (ButtonTouch) view.findViewById(R.id.btn_iot_guard);
            vHolder.iotSetBtn = (ButtonTouch) view.findViewById(R.id.btn_iot_set);

            vHolder.iotAddLayout = (LinearLayout) view.findViewById(R.id.iot_add_ll);
            vHolder.iotCloudLayout = (LinearLayout) view.findViewById(R.id.iot_cloud_ll);
            vHolder.iotGuardLayout = (LinearLayout) view.findViewById(R.id.iot_guard_ll);
            vHolder.iotCloudIcon = (ImageView) view.findViewById(R.id.iv_iot_cloud_state);
            vHolder.iotAlarmSetLine = (ImageView) view.findViewById(R.id.iv_iot_alarm_set_line);
            // 免打扰图标
            vHolder.noDisturbIcon = (ImageView) view.findViewById(R.id.iv_no_disturb);
            // SOS图标
            vHolder.sosIcon = (ImageView) view.findViewById(R.id.iv_sos);
            view.setTag(Integer.MAX_VALUE, vHolder);
        } else {
            vHolder = (ViewHolder) view.getTag(Integer.MAX_VALUE);
        }
        // The plain row tag is overwritten with the current position on every bind, so code that
        // holds the row view can tell which item it shows.
        view.setTag(i);
        SDBDeviceInfo devInfo = devices.get(i);
        // The serial is the formatted MAC bytes and is the key for every tag, preference lookup
        // and helper call below.
        String sn = ByteUtils.formatMac(devInfo.st_0_Devmac);
        int nType = devInfo.st_7_nType;
        boolean msg = AlarmPushManager.hasNewPushMsg(activity, sn);
        boolean isOnline = devInfo.isOnline;
        String name = "";
        // 设备名称
        if (devInfo.st_1_Devname != null) {
            // Stored name bytes are decoded as UTF-8 and normalised; only when the record carries
            // no name bytes is a name looked up by serial.
            name = ByteUtils.normalizeName(ByteUtils.bytesToString(devInfo.st_1_Devname, "UTF-8"));
        } else {
            name = DeviceUtils.getDeviceName(sn);
        }

        // Tags must be set before the remaining steps, because loadCloudInfo's callback compares
        // the cloud button's tag with this serial and the tag lookups in updateCloudButtons depend
        // on them.
        bindViewTags(vHolder, i, sn);

        setItemClick(vHolder, i);

        // 有新消息
        vHolder.msgBtn.setShowRightTopRedTip(msg);

        // 昵称
        vHolder.nameTv.setText(name);

        // 设备类型相关图标
        updateLogo(vHolder, nType, sn);

        // Runs before updateVisibilityByPermission, which may override the choice between
        // devIotLayout and devLinearLayout made here, for example hiding both for a shared device
        // with no permissions.
        updateIconsForState(vHolder, nType, isOnline, sn);

        // Starts an asynchronous decode of the saved snapshot; the image arrives later and is
        // applied only if the image view still holds the same file path.
        loadThumbnail(vHolder, sn, i);

        // 消息按钮
        updateAlarmPushIcon(vHolder, devInfo);

        // 布防按钮
        updateGuardButtons(vHolder, sn, devInfo, isOnline);

        // 布防布局
        updateIotLayout(vHolder, devInfo);

        // Hides the cloud, bird, hunting and 4G entries right away and fills them in when the
        // ability query answers.
        loadCloudInfo(vHolder, sn, i, devInfo);

        // 更新全景功能入口显示
        updatePanoramicIcon(vHolder, sn, i, isOnline);

        updateVisibilityByPermission(view, vHolder, devInfo);

        // 是否在线 更新 按钮状态,显示　播放/离线
        updateOnlineState(vHolder, sn, i, isOnline);

        updateSignalIcon(sn, vHolder, isOnline, i);

        updateSettingsRedTip(sn, vHolder, isOnline, devInfo);

        // Besides the channel pager this also sets the SOS icon from the IoT events held by the
        // channel state manager.
        updateChannelsView(sn, vHolder, i);

        // May post a delayed refresh of the whole list when this row has not been measured yet.
        updateShareState(vHolder, view, i);

        // Resizes the row's thumbnail cover to the full screen width at a 16:9 height.
        adjustItemLayout(view, vHolder);

        // A motion detection request is issued for this serial on every bind, including rebinds
        // caused by scrolling.
        fragmentHelper.requestMotionDetect(sn);

        // A row at selectedPosition replays the click animation each time it is bound.
        if (i == selectedPosition) {
            playClickAnimation(view);
        }
        return view;
    }

    // 设置各控件的位置与查找用的标签
    public final void bindViewTags(ViewHolder vHolder, int i, String sn) {
        // Every button is given the row position it reports to its click listener; rows are
        // recycled, so this must run on every bind or a click would report the previous device's
        // position.
        vHolder.shareBtn.setPosition(i);
        vHolder.settingBtn.setPosition(i);
        vHolder.msgBtn.setPosition(i);    // 消息
        vHolder.guardBtn.setPosition(i);
        vHolder.flowBtn.setPosition(i);
        vHolder.flowTopBtn.setPosition(i);
        vHolder.cloudBtn.setPosition(i);
        vHolder.cloudTopBtn.setPosition(i);
        vHolder.birdTopBtn.setPosition(i);
        vHolder.huntingTopBtn.setPosition(i);
        vHolder.wndEnableBtn.setPosition(i);
        vHolder.funMoreBtn.setPosition(i);

        vHolder.iotAddBtn.setPosition(i);
        vHolder.iotAtHomeBtn.setPosition(i);
        vHolder.iotLeaveHomeBtn.setPosition(i);
        vHolder.iotDisarmBtn.setPosition(i);
        vHolder.iotSceneBtn.setPosition(i);
        vHolder.iotCloudBtn.setPosition(i);
        vHolder.iotGuardBtn.setPosition(i);
        vHolder.iotSetBtn.setPosition(i);

        // Tags have the form prefix:serial. refreshDeviceState, onNetInfo, onFirmwareInfo,
        // setAlarmButtonState, setNoDisturbVisible, updateIotButtonState and updateCloudButtons
        // rebuild the same strings for findViewWithTag, so a prefix changed here must change there
        // too; a device with no attached row is not found and its update is skipped.
        vHolder.shareBtn.setTag("share" + ":" + sn);
        vHolder.flowBtn.setTag("flow" + ":" + sn);
        vHolder.flowTopBtn.setTag("flow_top" + ":" + sn);
        vHolder.settingBtn.setTag("setting" + ":" + sn);
        // The thumbnail's plain tag is set to the position here, but loadThumbnail later replaces
        // it with the snapshot file path that ThumbnailTask compares against.
        vHolder.thumbnailView.setTag(i);
        vHolder.cloudStateTv.setTag("dev_state" + ":" + sn);
        vHolder.cloudBtn.setTag("btn_cloud" + ":" + sn);
        vHolder.cloudTopBtn.setTag("btn_cloud_top" + ":" + sn);
        vHolder.birdTopBtn.setTag("btn_bird_top" + ":" + sn);
        vHolder.huntingTopBtn.setTag("btn_hunting_top" + ":" + sn);
        vHolder.cloudStateLayout.setTag("ll_cloud" + ":" + sn);
        vHolder.cloudIcon.setTag("iv_cloud" + ":" + sn);
        vHolder.panoramicIcon.setTag("panormic" + ":" + sn);
        vHolder.msgBtn.setTag("msg" + ":" + sn);
        vHolder.signalIcon.setTag("signal" + ":" + sn);
        vHolder.guardBtn.setTag("alarm_set" + ":" + sn);
        vHolder.flowStateLayout.setTag("ll_flow" + ":" + sn);
        vHolder.funMoreBtn.setTag("fun_more" + ":" + sn);

        vHolder.moreChannelPager.setTag("more_chns" + ":" + sn);
        // The pager keeps the row position so the channel switch listener in setupChannelPager
        // reports the current row.
        vHolder.moreChannelPager.setPosition(i);
        // The help area's tag holds the position read back by its click listener in setItemClick.
        vHolder.helpLayout.setTag(i);
        vHolder.iotAddBtn.setTag("iot_add" + ":" + sn);
        vHolder.iotAtHomeBtn.setTag("iot_at_home" + ":" + sn);
        vHolder.iotLeaveHomeBtn.setTag("iot_leave_home" + ":" + sn);
        vHolder.iotDisarmBtn.setTag("iot_disarm" + ":" + sn);
        vHolder.iotSceneBtn.setTag("iot_scene_set" + ":" + sn);
        vHolder.iotCloudBtn.setTag("iot_btn_cloud" + ":" + sn);
        vHolder.iotGuardBtn.setTag("iot_alarm_set" + ":" + sn);
        vHolder.iotSetBtn.setTag("iot_setting" + ":" + sn);
        vHolder.iotCloudLayout.setTag("iot_ll_cloud" + ":" + sn);
        vHolder.iotCloudIcon.setTag("iot_iv_cloud" + ":" + sn);

        // These three tags are what refreshDeviceState looks up; it gives up unless all three are
        // found.
        vHolder.idrWeakView.setTag("idr_weak_no_text" + ":" + sn);
        vHolder.playView.setTag("iv_play" + ":" + sn);
        vHolder.noDisturbIcon.setTag("iv_no_disturb" + ":" + sn);   // 免打扰图标
        vHolder.sosIcon.setTag("iv_sos" + ":" + sn);
    }

    /**
     * Installs fresh listeners on each bind. Most ButtonTouch listeners receive the position
     * stored by bindViewTags and pass it to a private handler; the panoramic icon and help area
     * use plain click listeners that take the position from the captured argument or from the view
     * tag.
     */
    public final void setItemClick(ViewHolder vHolder, final int position) {
        // 分享
        vHolder.shareBtn.setOnClick((v, position1) -> onAlarmPushClick(v, position1));
        // 消息
        vHolder.msgBtn.setOnClick((v, position12) -> onSnCheckedClick(v, position12));
        // 设置
        vHolder.settingBtn.setOnClick((v, position13) -> onAlarmClick(v, position13));
        // 物联网-设置
        vHolder.iotSetBtn.setOnClick((view, position14) -> onShareClick(view, position14));
        // 云存储
        vHolder.cloudBtn.setOnClick((view, position15) -> onCloudTopClick(view, position15));
        // 云存储入口
        vHolder.cloudTopBtn.setOnClick((view, position16) -> onBirdTopClick(view, position16));
        // 鸟类服务入口
        vHolder.birdTopBtn.setOnClick((view, position17) -> onHuntingTopClick(view, position17));
        // 狩猎服务入口
        vHolder.huntingTopBtn.setOnClick((view, position18) -> onSetClick(view, position18));
        // 物联网-云存储
        vHolder.iotCloudBtn.setOnClick((view, position17) -> onFunMoreClick(view, position17));
        // 全景
        vHolder.panoramicIcon.setOnClickListener(view -> onGuardClick(vHolder, position, view));
        // 布防
        vHolder.guardBtn.setOnClick((view, position19) -> onStateClick(view, position19));
        // 物联网-布防
        vHolder.iotGuardBtn.setOnClick((view, position20) -> onPlayClick(view, position20));
        // 4G流量
        vHolder.flowBtn.setOnClick((view, position21) -> onSettingClick(view, position21));
        // 4G流量入口
        vHolder.flowTopBtn.setOnClick((view, position22) -> onRemoteSettingClick(view, position22));
        // 分享待接受
        vHolder.wndEnableBtn.setOnClick((view, iDeviceIndex) -> onMessageClick(view, iDeviceIndex));
        // 更多功能
        vHolder.funMoreBtn.setOnClick(new ButtonTouch.ButtonClickListener() {
            @Override
            public void onClick(View view, int index) {
                // Code 11 is sent directly with the position the button reports, with no device
                // lookup or cellular check.
                lastAction = 11;
                selectListener.onAction(lastAction, index, 0);
            }
        });
        // 帮助图标
        vHolder.helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 15 is sent with the position read from the help area's tag, which
                // bindViewTags sets.
                lastAction = 15;
                selectListener.onAction(lastAction, (int) vHolder.helpLayout.getTag(), 0);
            }
        });

        // 物联网-添加按钮
        vHolder.iotAddBtn.setOnClick((view, position23) -> onIotAddClick(view, position23));
        // 物联网-在家按钮
        vHolder.iotAtHomeBtn.setOnClick((view, position24) -> onIotAtHomeClick(view, position24));
        // 物联网-离家按钮
        vHolder.iotLeaveHomeBtn.setOnClick((view, position25) -> onIotLeaveHomeClick(view, position25));
        // 物联网-关闭按钮
        vHolder.iotDisarmBtn.setOnClick((view, position26) -> onIotDisarmClick(view, position26));
        // 物联网-场景设置按钮
        vHolder.iotSceneBtn.setOnClick((view, position27) -> onIotSceneClick(view, position27));
    }

    /**
     * Code 2 is dispatched only when a listener exists; a device whose serial fails
     * DeviceUtils.isSnSupported gets a long toast instead and no action. A null entry in the list
     * skips the check and still dispatches.
     */
    private void onSnCheckedClick(View v, int position) {
        lastAction = 2;
        if (selectListener != null) {
            SDBDeviceInfo devInfo = devices.get(position);
            if (devInfo != null) {
                boolean snSupport = DeviceUtils.isSnSupported(devInfo.getSN());
                if (!snSupport) {
                    Toast.makeText(activity, FunSDK.TS("Is_Not_Sn_Not_Support_Function"), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            selectListener.onAction(lastAction, position, 0);
        }
    }

    private void onAlarmClick(View v, int position) {
        onWarningClick(position);
    }

    private void onPlayClick(View v, int position) {
        onLiveClick(position);
    }

    /**
     * Code 7. For a known device the detailed cellular-data check runs first, and the action is
     * sent only when its callback reports that no tip needs showing; with a null entry it is sent
     * at once.
     */
    private void onSettingClick(View v, int position) {
        lastAction = 7;
        if (selectListener != null) {
            SDBDeviceInfo devInfo = devices.get(position);
            if (devInfo != null) {
                CloudTipHelper.getInstance().checkCellularFlowDetail(devInfo.getSN(), activity, true, new CloudTipHelper.ResultCallback() {
                    @Override
                    public void onResult(boolean isCancel, boolean needShow) {
                        if (!needShow) {
                            selectListener.onAction(lastAction, position, 0);
                        }
                    }
                });
            } else {
                selectListener.onAction(lastAction, position, 0);
            }
        }
    }

    /**
     * Same code 7 and the same detailed cellular check as onSettingClick, so both paths behave
     * identically.
     */
    private void onRemoteSettingClick(View v, int position) {
        lastAction = 7;
        if (selectListener != null) {
            SDBDeviceInfo devInfo = devices.get(position);
            if (devInfo != null) {
                CloudTipHelper.getInstance().checkCellularFlowDetail(devInfo.getSN(), activity, true, new CloudTipHelper.ResultCallback() {
                    @Override
                    public void onResult(boolean isCancel, boolean needShow) {
                        if (!needShow) {
                            selectListener.onAction(lastAction, position, 0);
                        }
                    }
                });
            } else {
                selectListener.onAction(lastAction, position, 0);
            }
        }
    }

    /**
     * Code 8 through the plain cellular check; the action follows only when the callback reports
     * no tip to show, or at once for a null entry.
     */
    private void onMessageClick(View v, int position) {
        lastAction = 8;
        if (selectListener != null) {
            SDBDeviceInfo devInfo = devices.get(position);
            if (devInfo != null) {
                CloudTipHelper.getInstance().checkCellularFlow(devInfo.getSN(), activity, new CloudTipHelper.ResultCallback() {
                    @Override
                    public void onResult(boolean isCancel, boolean needShow) {
                        if (!needShow) {
                            selectListener.onAction(lastAction, position, 0);
                        }
                    }
                });
            } else {
                selectListener.onAction(lastAction, position, 0);
            }
        }
    }

    // 物联网-添加
    private void onIotAddClick(View view, int position) {
        // Code 17 is sent straight away with no device lookup or cellular check.
        lastAction = 17;
        selectListener.onAction(17, position, 0);
    }

    // 物联网-在家布防
    private void onIotAtHomeClick(View view, int position) {
        SDBDeviceInfo devInfo = devices.get(position);
        // The click is ignored when the gateway already reports mode 2, the mode
        // updateIotButtonState draws with the at-home button selected, so pressing the active mode
        // sends nothing.
        if (devInfo != null && deviceController.getGatewayMode(devInfo.getSN()) != 2) {
            lastAction = 18;
            selectListener.onAction(lastAction, position, 0);
        }
    }

    // 物联网-离家布防
    private void onIotLeaveHomeClick(View view, int position) {
        SDBDeviceInfo devInfo = devices.get(position);
        // Ignored when the gateway mode is already 1, which updateIotButtonState shows with
        // leave-home selected.
        if (devInfo != null && deviceController.getGatewayMode(devInfo.getSN()) != 1) {
            lastAction = 19;
            selectListener.onAction(lastAction, position, 0);
        }
    }

    // 物联网-撤防
    private void onIotDisarmClick(View view, int position) {
        SDBDeviceInfo devInfo = devices.get(position);
        // Ignored when the gateway mode is already 0, which updateIotButtonState shows with disarm
        // selected.
        if (devInfo != null && deviceController.getGatewayMode(devInfo.getSN()) != 0) {
            lastAction = 20;
            selectListener.onAction(lastAction, position, 0);
        }
    }

    // 物联网-场景模式设置
    private void onIotSceneClick(View view, int position) {
        // Rapid repeat clicks on this view id are dropped by the debouncer before code 21 is set
        // or sent.
        if (ClickDebouncer.getInstance().isRapidClick(view.getId())) {
            return;
        }
        lastAction = 21;
        selectListener.onAction(lastAction, position, 0);
    }

    // 物联网-设置
    private void onShareClick(View view, int position) {
        onWarningClick(position);
    }

    // 云存储
    private void onCloudTopClick(View view, int position) {
        onSnapshotClick(position);
    }

    // 云存储入口
    private void onBirdTopClick(View view, int position) {
        onSnapshotClick(position);
    }

    // 鸟类服务入口
    private void onHuntingTopClick(View view, int position) {
        onBirdSettingsClick(position);
    }

    // 狩猎服务入口
    private void onSetClick(View view, int position) {
        onSetupClick(position);
    }

    // 物联网-云存储
    private void onFunMoreClick(View view, int position) {
        onSnapshotClick(position);
    }

    private void onGuardClick(ViewHolder vHolder, int position, View view) {
        // This handler uses the debouncer's click count instead of isRapidClick: any count above 1
        // drops the click, and only a count of 1 or less goes on to code 5 and the cellular check.
        long clickCount = ClickDebouncer.getInstance().getClickCount(activity, vHolder.panoramicIcon);
        if (clickCount > 1) {
            return;
        }
        lastAction = 5;
        if (selectListener != null) {
            SDBDeviceInfo devInfo = devices.get(position);
            if (devInfo != null) {
                CloudTipHelper.getInstance().checkCellularFlow(devInfo.getSN(), activity, new CloudTipHelper.ResultCallback() {
                    @Override
                    public void onResult(boolean isCancel, boolean needShow) {
                        if (!needShow) {
                            selectListener.onAction(lastAction, position, 0);
                        }
                    }
                });
            } else {
                selectListener.onAction(lastAction, position, 0);
            }
        }
    }

    private void onStateClick(View v, int position) {
        onLiveClick(position);
    }

    /**
     * Rebinds all visible rows; updateShareState posts this as its delayed retry.
     */
    private void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * Code 1. With a known device the action is sent only when the cellular check callback reports
     * isCancel; other outcomes send nothing. A null entry dispatches immediately.
     */
    public final void onLiveClick(int position) {
        lastAction = 1;
        if (selectListener != null) {
            SDBDeviceInfo devInfo = devices.get(position);
            if (devInfo != null) {
                CloudTipHelper.getInstance().checkCellularFlow(devInfo.getSN(), activity, new CloudTipHelper.ResultCallback() {
                    @Override
                    public void onResult(boolean isCancel, boolean needShow) {
                        if (isCancel) {
                            selectListener.onAction(lastAction, position, 0);
                        }
                    }
                });
            } else {
                selectListener.onAction(lastAction, position, 0);
            }
        }
    }


    /**
     * Code 99; nothing is sent for a null list entry, and no cellular check is made.
     */
    public final void onBirdSettingsClick(int position) {
        lastAction = 99;
        if (selectListener != null) {
            SDBDeviceInfo devInfo = devices.get(position);
            if (devInfo != null) {
                selectListener.onAction(lastAction, position, 0);
            }
        }
    }

    /**
     * Code 4 with the same rules as onBirdSettingsClick: no cellular check, nothing sent for a
     * null entry.
     */
    public final void onSnapshotClick(int position) {
        lastAction = 4;
        if (selectListener != null) {
            SDBDeviceInfo devInfo = devices.get(position);
            if (devInfo != null) {
                selectListener.onAction(lastAction, position, 0);
            }
        }
    }

    /**
     * Code 100 with the same rules as onSnapshotClick.
     */
    public final void onSetupClick(int position) {
        lastAction = 100;
        if (selectListener != null) {
            SDBDeviceInfo devInfo = devices.get(position);
            if (devInfo != null) {
                selectListener.onAction(lastAction, position, 0);
            }
        }
    }

    @Override
    public void onFirmwareInfo(String sn, DevFirmwareInfoBean info) {
        // Finds the setting button by tag and shows its second red tip whenever a firmware info
        // object arrives, hiding it on null. Only the regular setting button is matched; the IoT
        // setting button's tip is set only by updateSettingsRedTip during binding.
        ButtonTouch btn = (ButtonTouch) listView.findViewWithTag("setting" + ":" + sn);
        if (btn != null) {
            boolean exist = info != null;
            btn.setShowRightRecondRedTip(exist);
        }
    }

    /**
     * Code 3. The action is sent when the check reports isCancel, or otherwise when no tip needs
     * showing; only a shown, non-cancelled tip suppresses it. A null entry dispatches at once.
     */
    public final void onWarningClick(int position) {
        lastAction = 3;
        if (selectListener != null) {
            SDBDeviceInfo devInfo = devices.get(position);
            if (devInfo != null) {
                CloudTipHelper.getInstance().checkCellularFlow(devInfo.getSN(), activity, new CloudTipHelper.ResultCallback() {
                    @Override
                    public void onResult(boolean isCancel, boolean needShow) {
                        if (isCancel) {
                            selectListener.onAction(lastAction, position, 0);
                        } else {
                            if (!needShow) {
                                selectListener.onAction(lastAction, position, 0);
                            }
                        }
                    }
                });
            } else {
                selectListener.onAction(lastAction, position, 0);
            }
        }
    }

    public final void onAlarmPushClick(View v, int position) {
        // Debounced by view id, then code 0 goes through the plain cellular check and is sent only
        // when no tip is needed.
        if (ClickDebouncer.getInstance().isRapidClick(v.getId())) {
            return;
        }
        lastAction = 0;
        if (selectListener != null) {
            SDBDeviceInfo devInfo = devices.get(position);
            if (devInfo != null) {
                CloudTipHelper.getInstance().checkCellularFlow(devInfo.getSN(), activity, new CloudTipHelper.ResultCallback() {
                    @Override
                    public void onResult(boolean isCancel, boolean needShow) {
                        if (!needShow) {
                            selectListener.onAction(lastAction, position, 0);
                        }
                    }
                });
            } else {
                selectListener.onAction(lastAction, position, 0);
            }
        }
    }

    public final void adjustItemLayout(View view, ViewHolder vHolder) {
        // Child index 1 of the item layout is treated as the thumbnail cover, so the layout must
        // keep that child order. Example: a 1080 px wide screen gives a height of 1080 × 9 / 16 =
        // 607 px after integer division.
        View thumbnailCover = vHolder.itemLayout.getChildAt(1);
        ViewGroup.LayoutParams param1 = thumbnailCover.getLayoutParams();
        // Skipped when the cover has no layout params or the screen width was never read.
        if (param1 != null && screenWidth > 0) {
            param1.width = screenWidth;
            param1.height = (screenWidth * 9) / 16;
        }

        // Layout is requested on both the item layout and the row so the new size takes effect.
        vHolder.itemLayout.requestLayout();
        view.requestLayout();
    }

    /**
     * Supplies a numeric sleep and wake state per device id; refreshDeviceState and
     * updateBatteryAndState switch on 10000 to 10004 and leave the views unchanged for any other
     * value.
     */
    public interface DeviceStateProvider {
        int getState(String devId);
    }

    public DeviceStateProvider stateProvider;

    /**
     * Must be set before any PrefsStore supported-code row is bound or refreshed, since both users
     * call getState without a null check.
     */
    public void setStateProvider(DeviceStateProvider p) {
        this.stateProvider = p;
    }

    /**
     * 刷新状态
     */
    public void refreshDeviceState(String devId) {
        // Repaints the state label, wake animation view and play icon of one row without a full
        // rebind. An empty id or a missing list returns early.
        if (TextUtils.isEmpty(devId) || listView == null)
            return;
        // 刷新对应列表Item
        TextView tv = (TextView) listView.findViewWithTag("dev_state" + ":" + devId);
        IDRWeakWaitNoTxtView view = (IDRWeakWaitNoTxtView) listView.findViewWithTag("idr_weak_no_text" + ":" + devId);

        ImageView iv = (ImageView) listView.findViewWithTag("iv_play" + ":" + devId);
        int pos = -1;
        // Linear scan comparing each device's formatted MAC with the id; the first match wins and
        // no match ends the method.
        for (int i = 0; i < devices.size(); i++) {
            if (ByteUtils.formatMac(devices.get(i).st_0_Devmac).equals(devId)) {
                pos = i;
                break;
            }
        }
        if (pos < 0)
            return;
        // All three views must be attached; if any is missing the row is left for its next bind to
        // paint.
        if (tv == null || view == null || iv == null)
            return;
        // Offline wins over any provider state: the label reads offline, the animation view is
        // hidden and the play icon switches to its unavailable image.
        if (!devices.get(pos).isOnline) {
            tv.setBackgroundResource(R.drawable.corner_button_offline_state_bg);
            tv.setText(FunSDK.TS("TR_Offline"));
            view.hideAll();
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.icon_un_play);
            return;
        }
        // Each state sets label background and text, animation state and play icon together; only
        // 10001, and 10003 when IDRModel.isWeak holds, show a playable icon.
        switch (stateProvider.getState(devId)) {
            case 10000:
                tv.setBackgroundResource(R.drawable.corner_button_sleep_state_bg);
                tv.setText(FunSDK.TS("TR_Sleep"));
                view.setState(IDRWeakWaitNoTxtView.WeakState.IDR_AWAKEN);
                iv.setVisibility(View.GONE);
                break;
            case 10001:
                tv.setBackgroundResource(R.drawable.corner_button_online_state_bg);
                tv.setText(FunSDK.TS("TR_Online"));
                view.setState(IDRWeakWaitNoTxtView.WeakState.IDR_WEAK_SUCCESS);
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.icon_play);
                break;
            case 10002:
                tv.setBackgroundResource(R.drawable.corner_button_sleep_state_bg);
                tv.setText(FunSDK.TS("TR_Sleep"));
                view.setState(IDRWeakWaitNoTxtView.WeakState.IDR_WEAK_FAILURE);
                iv.setVisibility(View.GONE);
                break;
            case 10003:
                // State 10003 defers to IDRModel: isWeak is checked first and wins over
                // isUnWeakUp, and when neither holds the row shows the plain sleep state.
                if (IDRModel.isWeak(devId)) {
                    tv.setBackgroundResource(R.drawable.corner_button_online_state_bg);
                    tv.setText(FunSDK.TS("TR_Online"));
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(R.drawable.icon_play);
                    view.setState(IDRWeakWaitNoTxtView.WeakState.IDR_WEAK_SUCCESS);
                } else if (IDRModel.isUnWeakUp(devId)) {
                    tv.setBackgroundResource(R.drawable.corner_button_un_wake_up_state_bg);
                    tv.setText(FunSDK.TS("Deep_Sleep"));
                    iv.setVisibility(View.GONE);
                    view.setState(IDRWeakWaitNoTxtView.WeakState.IDR_UN_WEAK_UP);
                } else {
                    tv.setBackgroundResource(R.drawable.corner_button_sleep_state_bg);
                    tv.setText(FunSDK.TS("TR_Sleep"));
                    view.setState(IDRWeakWaitNoTxtView.WeakState.IDR_SLEEP);
                    iv.setVisibility(View.GONE);
                }
                break;
            case 10004:
                tv.setBackgroundResource(R.drawable.corner_button_prepare_sleep_state_bg);
                tv.setText(FunSDK.TS("TR_prepare_sleep"));
                view.setState(IDRWeakWaitNoTxtView.WeakState.IDR_NO_WEAK);
                iv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 云存储按钮
    public final void updateCloudButtons(ViewHolder vHolder, SDBDeviceInfo devInfo, int vidStatus, int birdsStatus, int huntingStatus, Map<String, Object> abilityMap) {
        // 云存储状态按钮
        LinearLayout cloudStateLayout = null;
        // Views are first looked up by tag so the update reaches the row now showing this serial;
        // when no attached row carries the tag, the holder's own views are used instead.
        // Extended-code devices use the IoT copies of the cloud layout, button and icon.
        ButtonTouch cloudBtn = null;
        ImageView cloudIcon = null;

        if (DeviceFeatures.isExtendedCode(devInfo.st_7_nType)) {
            cloudStateLayout = (LinearLayout) listView.findViewWithTag("iot_ll_cloud" + ":" + devInfo.getSN());
            cloudBtn = (ButtonTouch) listView.findViewWithTag("iot_btn_cloud" + ":" + devInfo.getSN());
            cloudIcon = (ImageView) listView.findViewWithTag("iot_iv_cloud" + ":" + devInfo.getSN());
        } else {
            cloudStateLayout = (LinearLayout) listView.findViewWithTag("ll_cloud" + ":" + devInfo.getSN());
            cloudBtn = (ButtonTouch) listView.findViewWithTag("btn_cloud" + ":" + devInfo.getSN());
            cloudIcon = (ImageView) listView.findViewWithTag("iv_cloud" + ":" + devInfo.getSN());
        }
        // 云存储入口按钮
        ButtonTouch cloudTopBtn = (ButtonTouch) listView.findViewWithTag("btn_cloud_top" + ":" + devInfo.getSN());
        // The cloud, bird and hunting entry buttons have one copy per row, shared by regular and
        // extended-code devices.
        ButtonTouch birdTopBtn = (ButtonTouch) listView.findViewWithTag("btn_bird_top" + ":" + devInfo.getSN());
        ButtonTouch huntingTopBtn = (ButtonTouch) listView.findViewWithTag("btn_hunting_top" + ":" + devInfo.getSN());

        if (null == cloudTopBtn) {
            cloudTopBtn = vHolder.cloudTopBtn;
        }
        if (null == birdTopBtn) {
            birdTopBtn = vHolder.birdTopBtn;
        }
        if (null == huntingTopBtn) {
            huntingTopBtn = vHolder.huntingTopBtn;
        }

        // 是否需要隐藏云（收费）入口图标
        boolean needShowHiddenButton = false;
        // Bird and hunting entries are shown only when DeviceUtils.isIotFeatureEnabled holds;
        // otherwise both are hidden and needShowHiddenButton stays false, leaving the cloud entry
        // logic below in charge.
        if (DeviceUtils.isIotFeatureEnabled()) {
            // Status 1, 2 and 3 show the bird entry with the normal or renewal, expired and
            // not-opened images; any other value hides it and resets needShowHiddenButton.
            switch (birdsStatus) {
                case 1: {
                    int expiration = AbilityManager.getInstance().getBirdsExpiration(abilityMap);
                    birdTopBtn.setVisibility(View.VISIBLE);
                    needShowHiddenButton = true;
                    // Renewal image rule: isVidExpired is false, an expiry time is set, and fewer
                    // than 15 × 24 × 3600 = 1,296,000 seconds remain. Example: an expiry 1,000,000
                    // s after now gives the renewal image, 2,000,000 s gives the normal one, and
                    // an expiry already past also gives a negative difference and the renewal
                    // image.
                    if (!isVidExpired(abilityMap) && expiration != 0 && (expiration - System.currentTimeMillis() / 1000L < (15 * 24 * 60 * 60))) {
                        // 小于15天，则提示用户续费
                        birdTopBtn.setImageResource(R.drawable.bird_state_subscribe_top);
                    } else {
                        birdTopBtn.setImageResource(R.drawable.bird_state_normal_top);
                    }
                }
                break;
                case 3: {
                    birdTopBtn.setVisibility(View.VISIBLE);
                    needShowHiddenButton = true;
                    birdTopBtn.setImageResource(R.drawable.bird_state_not_open_top);
                }
                break;
                case 2: {
                    birdTopBtn.setVisibility(View.VISIBLE);
                    needShowHiddenButton = true;
                    birdTopBtn.setImageResource(R.drawable.bird_state_expire_top);
                }
                break;
                default: {
                    birdTopBtn.setVisibility(View.GONE);
                    needShowHiddenButton = false;
                }
                break;
            }

            // Hunting uses the same status rules, except that its default branch does not reset
            // needShowHiddenButton, so a visible bird entry still keeps the flag true.
            switch (huntingStatus) {
                case 1: {
                    int expiration = AbilityManager.getInstance().getHuntingExpiration(abilityMap);
                    huntingTopBtn.setVisibility(View.VISIBLE);
                    needShowHiddenButton = true;
                    if (!isVidExpired(abilityMap) && expiration != 0 && (expiration - System.currentTimeMillis() / 1000L < (15 * 24 * 60 * 60))) {
                        huntingTopBtn.setImageResource(R.drawable.hunting_state_subscribe_top);
                    } else {
                        huntingTopBtn.setImageResource(R.drawable.hunting_state_normal_top);
                    }
                }
                break;
                case 3: {
                    huntingTopBtn.setVisibility(View.VISIBLE);
                    needShowHiddenButton = true;
                    huntingTopBtn.setImageResource(R.drawable.hunting_state_not_open_top);
                }
                break;
                case 2: {
                    huntingTopBtn.setVisibility(View.VISIBLE);
                    needShowHiddenButton = true;
                    huntingTopBtn.setImageResource(R.drawable.hunting_state_expire_top);
                }
                break;
                default: {
                    huntingTopBtn.setVisibility(View.GONE);
                }
                break;
            }
        } else {
            birdTopBtn.setVisibility(View.GONE);
            huntingTopBtn.setVisibility(View.GONE);
        }

        // The fallbacks for these three views run after the bird and hunting part, which never
        // uses them.
        if (null == cloudStateLayout) {
            if (DeviceFeatures.isExtendedCode(devInfo.st_7_nType)) {
                cloudStateLayout = vHolder.iotCloudLayout;
            } else {
                cloudStateLayout = vHolder.cloudStateLayout;
            }
        }

        if (null == cloudBtn) {
            if (DeviceFeatures.isExtendedCode(devInfo.st_7_nType)) {
                cloudBtn = vHolder.iotCloudBtn;
            } else {
                cloudBtn = vHolder.cloudBtn;
            }
        }

        if (null == cloudIcon) {
            if (DeviceFeatures.isExtendedCode(devInfo.st_7_nType)) {
                cloudIcon = vHolder.iotCloudIcon;
            } else {
                cloudIcon = vHolder.cloudIcon;
            }
        }
        // 优先显示收费功能图标
        if (!needShowHiddenButton) {
            // The cloud entry is painted only when no bird or hunting entry is visible; when one
            // is, the else branch below hides the cloud layout and entry.
            switch (vidStatus) {
                case 1:
                    // 云存储正常
                    cloudStateLayout.setVisibility(View.VISIBLE);
                    cloudTopBtn.setVisibility(View.VISIBLE);
                    cloudBtn.setTextColor(activity.getResources().getColor(R.color.black));
                    cloudBtn.setImageResource(R.drawable.ic_cloud);
                    long expiration = AbilityManager.getInstance().getVidExpiration(abilityMap);
                    // Same 15-day renewal test as the bird entry, with the cloud expiry read as a
                    // long.
                    if (!isVidExpired(abilityMap) && expiration != 0 && (expiration - System.currentTimeMillis() / 1000L < (15 * 24 * 60 * 60))) {
                        cloudTopBtn.setImageResource(R.drawable.cloud_state_subscribe_top);
                    } else {
                        cloudTopBtn.setImageResource(R.drawable.cloud_state_normal_top);
                    }
                    cloudIcon.setImageResource(R.drawable.cloud_state_normal);
                    cloudIcon.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // 云存储未开通
                    cloudStateLayout.setVisibility(View.VISIBLE);
                    cloudTopBtn.setVisibility(View.VISIBLE);
                    cloudBtn.setTextColor(activity.getResources().getColor(R.color.black));
                    cloudBtn.setImageResource(R.drawable.ic_cloud);
                    cloudTopBtn.setImageResource(R.drawable.cloud_state_not_open_top);
                    cloudIcon.setImageResource(R.drawable.cloud_state_subscribe);
                    cloudIcon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // 云过期
                    cloudStateLayout.setVisibility(View.VISIBLE);
                    cloudTopBtn.setVisibility(View.VISIBLE);
                    cloudBtn.setTextColor(activity.getResources().getColor(R.color.black));
                    cloudBtn.setImageResource(R.drawable.ic_cloud);
                    cloudTopBtn.setImageResource(R.drawable.cloud_state_expire_top);
                    cloudIcon.setImageResource(R.drawable.cloud_state_expire);
                    cloudIcon.setVisibility(View.VISIBLE);
                    break;
                // Statuses 0 and -1 hide the cloud layout and entry; any other unlisted value
                // leaves them as previously set.
                case -1:
                case 0:
                    cloudStateLayout.setVisibility(View.GONE);
                    cloudTopBtn.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            if (vidStatus > 0) {
                // The red tip appears only while the shared first-show preference is still true,
                // its default, and the cloud icon is not visible; statuses 1 to 3 make the icon
                // visible just above, so for them the tip stays off.
                final boolean isFirstShowCloud = PreferenceHelper.getInstance(activity).getBoolean(KEY_IS_FIRST_SHOW_CLOUD, true);
                if (isFirstShowCloud && cloudIcon.getVisibility() != View.VISIBLE) {
                    cloudBtn.setShowRightRecondRedTip(true);
                } else {
                    cloudBtn.setShowRightRecondRedTip(false);
                }
            } else {
                cloudBtn.setShowRightRecondRedTip(false);
            }
        } else {
            // A visible bird or hunting entry takes the place of the cloud entry in this row.
            cloudStateLayout.setVisibility(View.GONE);
            cloudTopBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The helper is used without null checks in getView, updateGuardButtons, updateGuardButton and
     * loadCloudInfo, so it must be set before the first bind.
     */
    public void setDeviceFragment(DeviceAlarmHelper helper) {
        this.fragmentHelper = helper;
    }

    public final void updateFlowButtons(ViewHolder vholder, boolean isSupport4G, boolean isFlowEnable, float used, float totalSize, boolean isTimeOver, String sn) {
        // isEnabled is the cached per-serial 4G flag, which is true only while logged in.
        boolean isEnabled = is4gSupported(sn);

        // A device that reports 4G support while logged in clears its cached flag when set, so
        // later binds rely on the live ability answer; otherwise the cached flag decides whether
        // the 4G entry appears.
        if (isSupport4G && DataCenter.getInstance().isLoggedIn(activity)) {
            if (isEnabled) {
                PreferenceHelper.getInstance(activity).putBoolean("find_is_support_4g_by_pid" + sn, false);
            }
        } else {
            isSupport4G = isEnabled;
        }
        vholder.flowStateLayout.setVisibility(isSupport4G ? View.VISIBLE : View.GONE);
        vholder.flowTopBtn.setVisibility(isSupport4G ? View.VISIBLE : View.GONE);
        // Branch order matters: not enabled first, then expired, used up or never purchased, and
        // only then the usage ratio, so totalSize is known to be positive before the division.
        if (isSupport4G) {
            if (!isFlowEnable) {   // 流量未开通
                vholder.flowBtn.setNormalResource(R.drawable.ic_main_dev_list_flow_not_open_nor);
                vholder.flowBtn.setSelectResource(R.drawable.ic_main_dev_list_flow_not_open_nor);
                vholder.flowTopBtn.setNormalResource(R.drawable.icon_device_list_4g_not_open);
                vholder.flowTopBtn.setSelectResource(R.drawable.icon_device_list_4g_not_open);
                vholder.flowBtn.setNormalTextColor(activity.getResources().getColor(R.color.menu_text_color));
                vholder.flowBtn.setSelectTextColor(activity.getResources().getColor(R.color.menu_text_color));
            } else if (isTimeOver || (used >= totalSize) || (totalSize <= 0)) { // 套餐过期或者流量已用完或者没有购买过4g流量套餐
                vholder.flowBtn.setNormalResource(R.drawable.ic_main_dev_list_flow_run_out_nor);
                vholder.flowBtn.setSelectResource(R.drawable.ic_main_dev_list_flow_run_out_nor);
                vholder.flowTopBtn.setNormalResource(R.drawable.icon_device_list_4g_expire);
                vholder.flowTopBtn.setSelectResource(R.drawable.icon_device_list_4g_expire);
                vholder.flowBtn.setNormalTextColor(activity.getResources().getColor(R.color.record_alarm_color));
                vholder.flowBtn.setSelectTextColor(activity.getResources().getColor(R.color.menu_text_color));
            } else if ((used / totalSize) <= 0.8) {  // 未低于20%流量
                // Example: 8 of 10 units used is a ratio of 0.8 and still counts as normal; 9 of
                // 10 gives 0.9 and falls to the low-flow branch with orange text.
                vholder.flowBtn.setNormalResource(R.drawable.ic_main_dev_list_flow_nor);
                vholder.flowBtn.setSelectResource(R.drawable.ic_main_dev_list_flow_nor);
                vholder.flowTopBtn.setNormalResource(R.drawable.icon_device_list_4g);
                vholder.flowTopBtn.setSelectResource(R.drawable.icon_device_list_4g);
                vholder.flowBtn.setNormalTextColor(activity.getResources().getColor(R.color.theme_color));
                vholder.flowBtn.setSelectTextColor(activity.getResources().getColor(R.color.menu_text_color));
            } else { // 低于20%流量
                vholder.flowBtn.setNormalResource(R.drawable.ic_main_dev_list_flow_low_20_percent_nor);
                vholder.flowBtn.setSelectResource(R.drawable.ic_main_dev_list_flow_low_20_percent_nor);
                vholder.flowTopBtn.setNormalResource(R.drawable.icon_device_list_4g_low_flow);
                vholder.flowTopBtn.setSelectResource(R.drawable.icon_device_list_4g_low_flow);
                vholder.flowBtn.setNormalTextColor(activity.getResources().getColor(R.color.warning_orange));
                vholder.flowBtn.setSelectTextColor(activity.getResources().getColor(R.color.menu_text_color));
            }
            vholder.flowBtn.setValue(0);
            vholder.flowTopBtn.setValue(0);
        }
    }

    /**
     * Preference keys. The channel count, panoramic and 4G keys get the serial appended, giving
     * each device its own entry, while the first-show cloud key is one value shared by all
     * devices.
     */
    private static final String KEY_IS_FIRST_SHOW_CLOUD = "is_first_show_cloud";
    private static final String KEY_DEVICE_CHANNEL_COUNT = "device_chn_count";
    private static final String KEY_IS_SUPPORT_PANOMIC = "is_support_panoramicPTZ";
    private static final String IS_SUPPORT_4G_BY_PID = "find_is_support_4g_by_pid";

    /**
     * The manager set here supplies IoT events for the SOS icon and the state provider for channel
     * pagers; updateChannelsView uses it without a null check, so it must be set before the first
     * bind.
     */
    public void setIotManager(DeviceChannelStateManager dataHelper) {
        this.deviceHelper = dataHelper;
    }

    /**
     * The message button is hidden as INVISIBLE rather than GONE, so the neighbouring buttons keep
     * their positions.
     */
    public final void updateAlarmPushIcon(ViewHolder vHolder, SDBDeviceInfo devInfo) {
        boolean isLogied = DataCenter.getInstance().isLoggedIn(activity);
        boolean shouldShow = false;
        if (isLogied && devInfo.hasPermissionAlarmPush()) {
            shouldShow = true;
        } else {
            shouldShow = false;
        }
        vHolder.msgBtn.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The gateway manager answers getGatewayMode for the IoT mode clicks and receives
     * requestGateWayMode for online extended-code rows; both uses are unguarded.
     */
    public void setDeviceListener(IotGatewayManager listener) {
        this.deviceController = listener;
    }

    // 布防控件
    public final void updateIotLayout(ViewHolder vHolder, SDBDeviceInfo devInfo) {
        // Both guard layouts show only when logged in, the device grants alarm push or config
        // permission, and its type is not a PrefsStore supported code.
        boolean isLoging = DataCenter.getInstance().isLoggedIn(activity);
        boolean shouldShow = false;
        if (isLoging && (devInfo.hasPermissionAlarmPush() || devInfo.hasPermissionModifyConfig()) && !PrefsStore.isSupportedCode(devInfo.st_7_nType)) {
            shouldShow = true;
        } else {
            shouldShow = false;
        }
        vHolder.guardLayout.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        vHolder.iotGuardLayout.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    public final void updateGuardButtons(ViewHolder vHolder, String sn, SDBDeviceInfo devInfo, boolean isOnline) {
        boolean isLoging = DataCenter.getInstance().isLoggedIn(activity);
        boolean shouldShow = false;
        // The guard buttons need alarm push permission specifically; config permission alone lets
        // updateIotLayout show the layout but leaves these buttons and the no-disturb icon as
        // described below.
        if (isLoging && devInfo.hasPermissionAlarmPush() && !PrefsStore.isSupportedCode(devInfo.st_7_nType)) {
            shouldShow = true;
        } else {
            shouldShow = false;
        }
        // When the guard is hidden, the no-disturb icon is hidden too.
        if (shouldShow) {
            updateGuardButton(sn, vHolder.guardBtn, isOnline);
            updateGuardButton(sn, vHolder.iotGuardBtn, isOnline);
            // The no-disturb icon needs the guard to be shown, the device online and a local tip
            // recorded for the serial; every other case hides it.
            boolean hasLocalTip = this.fragmentHelper.hasLocalTip(sn);
            if (isOnline && hasLocalTip) {
                vHolder.noDisturbIcon.setVisibility(View.VISIBLE);
            } else {
                vHolder.noDisturbIcon.setVisibility(View.GONE);
            }
        } else {
            vHolder.noDisturbIcon.setVisibility(View.GONE);
        }
    }

    public final void updateGuardButton(String sn, ButtonTouch btn, boolean isOnline) {
        // The selected image is used only when online and push is enabled, so an offline device
        // always shows the unselected image.
        boolean isGuard = fragmentHelper.isPushEnabled(sn);
        if (isOnline && isGuard) {
            btn.setNormalResource(R.drawable.ic_main_dev_list_guard_sel);
        } else {
            btn.setNormalResource(R.drawable.ic_main_dev_list_guard_nor);
        }
        btn.setValue(0);
    }

    // 云存储、4G流量
    public final void loadCloudInfo(ViewHolder vHolder, String sn, int pos, SDBDeviceInfo devInfo) {
        // 默认隐藏所有按钮
        vHolder.cloudStateLayout.setVisibility(View.GONE);
        // Everything starts hidden so a recycled row never shows the previous device's cloud or 4G
        // state while the ability query is pending.
        vHolder.cloudTopBtn.setVisibility(View.GONE);
        vHolder.birdTopBtn.setVisibility(View.GONE);
        vHolder.huntingTopBtn.setVisibility(View.GONE);
        vHolder.flowStateLayout.setVisibility(View.GONE);
        vHolder.flowTopBtn.setVisibility(View.GONE);
        vHolder.iotCloudLayout.setVisibility(View.GONE);

        // The callback can fire after the row was rebound to another device. Such a late answer is
        // dropped, since the holder captured here then shows another serial.
        AbilityManager.getInstance().queryAbilities(activity, sn, false, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> map) {
                if (!("btn_cloud" + ":" + sn).equals(vHolder.cloudBtn.getTag())) {
                    return;
                }
                // A null map leaves every entry hidden.
                if (null != map) {
                    String devId = null;
                    if (map.containsKey("devId")) {
                        devId = (String) map.get("devId");
                    }
                    boolean isSupportVid = false;
                    // Missing keys keep their defaults: no device id and no video cloud support.
                    if (map.containsKey("xmc.css.vid.enable")) {
                        isSupportVid = (boolean) map.get("xmc.css.vid.enable");
                    }
                    // The three status values drive updateCloudButtons, which only runs with cloud
                    // view permission.
                    int vidState = AbilityManager.getInstance().getVidState(map);
                    int birdsStatus = AbilityManager.getInstance().getBirdsStatus(map);
                    int huntingStatus = AbilityManager.getInstance().getHuntingStatus(map);
                    // 有权限则显示云按钮
                    if (devInfo.hasPermissionViewCloudWeb()) {
                        updateCloudButtons(vHolder, devInfo, vidState, birdsStatus, huntingStatus, map);
                    }
                    if (isSupportVid) {
                        // 提醒打开报警
                        boolean isNeedShowTip = fragmentHelper.shouldShowNotOpenTip(activity, sn);
                        // The dialog is skipped while scrolling and when the helper says the tip
                        // is not due; once shown, disableNotOpenTip is called right away, so the
                        // same device does not prompt again whichever button is picked.
                        if (!isScrolling && isNeedShowTip) {
                            if (devInfo.hasPermissionAlarmPush()) {
                                // 共享设备需要判断是否接受
                                if (!devInfo.isSharedDev() || (devInfo.isSharedDev() && devInfo.getOtherShareDevUserBean().getShareState() == 1)) {
                                    // A shared device prompts only after its share was accepted,
                                    // state 1. The message is the translated template with the
                                    // serial substituted.
                                    final String mess = String.format(FunSDK.TS("TR_Please_Open_Alarm"), sn);
                                    // Confirming sends code 1 for the position captured at bind
                                    // time; cancel passes null and sends nothing.
                                    AppDialogs.showOptionalConfirmDialog(activity, mess, FunSDK.TS("TR_Confirm_pl"), FunSDK.TS("cancel"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            lastAction = 1;
                                            if (selectListener != null) {
                                                selectListener.onAction(lastAction, pos, 0);
                                            }
                                        }
                                    }, null);
                                    fragmentHelper.disableNotOpenTip(activity, sn);
                                }
                            }
                        }
                    }
                    // 有权限才显示4G流量
                    if (devInfo.hasPermissionViewCloudWeb()) {
                        // The 4G entry also requires cloud view permission and is filled from the
                        // same ability map, using the device id from the map rather than the bound
                        // serial.
                        applyCellularInfo(vHolder, devId, map);
                    }
                }
            }
        }, "xmc.service");
    }

    /**
     * Repaints one device's guard button without a rebind; a null serial or unattached row is
     * ignored. Only the regular guard button matches the alarm_set prefix, not the IoT copy tagged
     * iot_alarm_set.
     */
    public void setAlarmButtonState(String sn, boolean isOpen) {
        if (sn == null) {
            return;
        }
        ButtonTouch btn = (ButtonTouch) listView.findViewWithTag("alarm_set:" + sn);
        if (btn == null) {
            return;
        }
        if (isOpen) {
            btn.setNormalResource(R.drawable.ic_main_dev_list_guard_sel);
        } else {
            btn.setNormalResource(R.drawable.ic_main_dev_list_guard_nor);
        }
        btn.setValue(0);
    }

    public HashMap<String, ChannelPagerAdapter> channelAdapters;

    // 获取监控通道
    public final void updateChannelsView(String sn, ViewHolder vHolder, int pos) {
        // Guards against an empty serial and a position past the end of the list.
        if (StringUtils.isStringNULL(sn) || pos >= devices.size()) {
            return;
        }
        int nType = devices.get(pos).st_7_nType;
        // A cached channel count above 1 sizes the pager exactly; otherwise known-code or video
        // cloud devices get a four-channel pager and every other device hides pager and indicator.
        int chnCount = PreferenceHelper.getInstance(activity).getInt(KEY_DEVICE_CHANNEL_COUNT + sn, 0);
        if (chnCount > 1) {
            setupChannelPager(sn, vHolder, chnCount);
        } else if (DeviceFeatures.isKnownCode(nType) || AbilityManager.getInstance().isVidEnabled(activity, sn)) {
            setupChannelPager(sn, vHolder, 4);
        } else {
            vHolder.moreChannelPager.setVisibility(View.GONE);
            vHolder.channelIndicator.setVisibility(View.GONE);
        }
        // The SOS image must be an AnimationDrawable for this cast. A running animation is not
        // restarted, so rebinding while scrolling does not reset it.
        AnimationDrawable sosAnim = (AnimationDrawable) vHolder.sosIcon.getDrawable();
        List<IOTEvents> eventsList = deviceHelper.getIotEvents(sn);
        if (eventsList != null && eventsList.size() > 0) {
            // 有SOS事件
            vHolder.sosIcon.setVisibility(View.VISIBLE);
            if (sosAnim != null && !sosAnim.isRunning()) {
                sosAnim.start();
            }
        } else {
            // 无SOS事件
            vHolder.sosIcon.setVisibility(View.GONE);
            if (sosAnim != null) {
                sosAnim.stop();
            }
        }
    }

    // 多通道分页视图，每页4个通道
    public final void setupChannelPager(String sn, ViewHolder vHolder, int chnCount) {
        // An adapter is cached per serial and reused only while its channel count matches;
        // otherwise new pages are inflated and the new adapter replaces the cache entry.
        ChannelPagerAdapter pagerAdapter;
        List<MultiWinLayout> pages;
        boolean needCreate;
        if (this.channelAdapters.containsKey(sn)) {
            pagerAdapter = this.channelAdapters.get(sn);
            if (pagerAdapter != null && chnCount == pagerAdapter.getChannelCount()) {
                pages = pagerAdapter.getWindows();
                needCreate = false;
            } else {
                pages = null;
                needCreate = true;
            }
        } else {
            pagerAdapter = null;
            pages = null;
            needCreate = true;
        }
        if (needCreate) {
            pages = new ArrayList<>();
            // Ceiling division into pages of four: 9 channels give (9 + 3) / 4 = 3 pages, 5 give 2
            // and 4 give 1.
            int pageCount = (chnCount + 4 - 1) / 4;
            for (int i = 0; i < pageCount; i++) {
                pages.add((MultiWinLayout) LayoutInflater.from(activity).inflate(R.layout.view_more_chn, null));
            }
            pagerAdapter = new ChannelPagerAdapter(sn, pages, chnCount);
            this.channelAdapters.put(sn, pagerAdapter);
        }
        // The state provider and listener are reapplied on every bind, because a cached adapter
        // may be shown in a different recycled row.
        pagerAdapter.setStateProvider(deviceHelper);
        vHolder.moreChannelPager.setVisibility(View.VISIBLE);
        vHolder.moreChannelPager.setAdapter(pagerAdapter);
        // The listener captures this row's holder and channel count, which is why it is replaced
        // each time.
        pagerAdapter.setSwitchListener(new ChannelPagerAdapter.ChannelSwitchListener() {
            @Override
            public boolean onChannelSwitch(int page, int index) {
                lastAction = 16;
                // Example: page 1, slot 2 gives channel 6; with 5 channels it is clamped to 4, the
                // last one.
                int channel = page * 4 + index;
                int target = channel >= chnCount ? chnCount - 1 : channel;
                // The row position comes from the pager, which bindViewTags updates, so the action
                // follows the row's current position.
                selectListener.onAction(lastAction, vHolder.moreChannelPager.getPosition(), target);
                return true;
            }
        });
        pagerAdapter.notifyDataSetChanged();
        // The page indicator appears only with more than one page.
        if (pages != null && pages.size() > 1) {
            vHolder.channelIndicator.setVisibility(View.VISIBLE);
            vHolder.channelIndicator.setupWithViewPager(vHolder.moreChannelPager);
        } else {
            vHolder.channelIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the button for the gateway mode: 2 at home, 1 leave home, 0 disarm, and any other
     * value shows none selected. Nothing changes unless all three buttons are attached.
     */
    public void updateIotButtonState(String sn, int mode) {
        ButtonTouch iotAtHome = (ButtonTouch) listView.findViewWithTag("iot_at_home" + ":" + sn);
        ButtonTouch iotLeaveHome = (ButtonTouch) listView.findViewWithTag("iot_leave_home" + ":" + sn);
        ButtonTouch iotDisarm = (ButtonTouch) listView.findViewWithTag("iot_disarm" + ":" + sn);
        if (iotAtHome != null && iotLeaveHome != null && iotDisarm != null) {
            switch (mode) {
                case 2:
                    iotDisarm.setNormalResource(R.drawable.ic_dev_iot_disarm_nor);
                    iotLeaveHome.setNormalResource(R.drawable.ic_dev_iot_leave_home_nor);
                    iotAtHome.setNormalResource(R.drawable.ic_dev_iot_at_home_sel);
                    break;
                case 1:
                    iotDisarm.setNormalResource(R.drawable.ic_dev_iot_disarm_nor);
                    iotLeaveHome.setNormalResource(R.drawable.ic_dev_iot_leave_home_sel);
                    iotAtHome.setNormalResource(R.drawable.ic_dev_iot_at_home_nor);
                    break;
                case 0:
                    iotDisarm.setNormalResource(R.drawable.ic_dev_iot_disarm_sel);
                    iotLeaveHome.setNormalResource(R.drawable.ic_dev_iot_leave_home_nor);
                    iotAtHome.setNormalResource(R.drawable.ic_dev_iot_at_home_nor);
                    break;
                default:
                    iotDisarm.setNormalResource(R.drawable.ic_dev_iot_disarm_nor);
                    iotLeaveHome.setNormalResource(R.drawable.ic_dev_iot_leave_home_nor);
                    iotAtHome.setNormalResource(R.drawable.ic_dev_iot_at_home_nor);
                    break;
            }
            iotDisarm.setValue(0);
            iotLeaveHome.setValue(0);
            iotAtHome.setValue(0);
        }
    }

    public final void updateSettingsRedTip(String sn, ViewHolder vHolder, boolean isOnline, SDBDeviceInfo devInfo) {
        // Both setting buttons show the second red tip only for online devices with config
        // permission for which queryFirmwareInfo returns true; the query is made once per button.
        vHolder.settingBtn.setShowRightRecondRedTip(isOnline && devInfo.hasPermissionModifyConfig() && eventHelper.queryFirmwareInfo(sn));
        vHolder.iotSetBtn.setShowRightRecondRedTip(isOnline && devInfo.hasPermissionModifyConfig() && eventHelper.queryFirmwareInfo(sn));
    }

    /**
     * Sets the no-disturb icon from the online flag alone; unlike updateGuardButtons it checks
     * neither the local tip nor permissions.
     */
    public void setNoDisturbVisible(String sn, boolean isOnline) {
        if (sn == null) {
            return;
        }
        ImageView iv = (ImageView) listView.findViewWithTag("iv_no_disturb" + ":" + sn);
        if (iv == null) {
            return;
        }
        iv.setVisibility(isOnline ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks the two logo images; the normal background is the offline image and the selected one
     * the online image, and updateOnlineState and updateBatteryAndState choose between them with
     * setBtnValue 0 or 1.
     */
    public final void updateLogo(ViewHolder vHolder, int nType, String sn) {
        // The PrefsStore audio and video code checks run before the type switch and take
        // precedence over it.
        if (PrefsStore.isAudioCode(nType)) {
            vHolder.logoView.setNormalBg(R.drawable.ic_dev_logo_idr_offline);
            vHolder.logoView.setSelectedBg(R.drawable.ic_dev_logo_idr);
        } else if (PrefsStore.isVideoCode(nType)) {
            vHolder.logoView.setNormalBg(R.drawable.ic_dev_logo_doorlock_offline);
            vHolder.logoView.setSelectedBg(R.drawable.ic_dev_logo_doorlock);
        } else {
            switch (nType) {
                case 0:
                    // Type 0 shows the NVR logo when the device has several channels or video
                    // cloud enabled, and the IPC logo otherwise.
                    if (DeviceFeatures.hasMultipleChannels(activity, sn) || AbilityManager.getInstance().isVidEnabled(activity, sn)) {
                        vHolder.logoView.setNormalBg(R.drawable.ic_dev_logo_nvr_offline);
                        vHolder.logoView.setSelectedBg(R.drawable.ic_dev_logo_nvr);
                    } else {
                        vHolder.logoView.setNormalBg(R.drawable.ic_dev_logo_ipc_offline);
                        vHolder.logoView.setSelectedBg(R.drawable.ic_dev_logo_ipc);
                    }
                    break;
                case 20:
                    vHolder.logoView.setNormalBg(R.drawable.ic_dev_logo_ufo_offline);
                    vHolder.logoView.setSelectedBg(R.drawable.ic_dev_logo_ufo);
                    break;
                case 22:
                case 286326838:
                case 288423976:
                case 288423977:
                case 288423984:
                    vHolder.logoView.setNormalBg(R.drawable.ic_dev_logo_bullet_offline);
                    vHolder.logoView.setSelectedBg(R.drawable.ic_dev_logo_bullet);
                    break;
                case 305201154:
                    vHolder.logoView.setNormalBg(R.drawable.ic_dev_logo_wifi_nvr_offline);
                    vHolder.logoView.setSelectedBg(R.drawable.ic_dev_logo_wifi_nvr);
                    break;
                case 305201153:
                    vHolder.logoView.setNormalBg(R.drawable.ic_dev_logo_wbs_offline);
                    vHolder.logoView.setSelectedBg(R.drawable.ic_dev_logo_wbs);
                    break;
                case 305201155:
                    vHolder.logoView.setNormalBg(R.drawable.ic_dev_logo_wbs_iot_offline);
                    vHolder.logoView.setSelectedBg(R.drawable.ic_dev_logo_wbs_iot);
                    break;
                default:
                    // 扩展物联网
                    if (DeviceFeatures.isExtendedCode(nType)) {
                        // Types not listed fall back on the extended code check, then on video
                        // cloud, then on the IPC logo.
                        vHolder.logoView.setNormalBg(R.drawable.ic_dev_logo_wbs_iot_offline);
                        vHolder.logoView.setSelectedBg(R.drawable.ic_dev_logo_wbs_iot);
                    } else if (AbilityManager.getInstance().isVidEnabled(activity, sn)) {
                        vHolder.logoView.setNormalBg(R.drawable.ic_dev_logo_nvr_offline);
                        vHolder.logoView.setSelectedBg(R.drawable.ic_dev_logo_nvr);
                    } else {
                        vHolder.logoView.setNormalBg(R.drawable.ic_dev_logo_ipc_offline);
                        vHolder.logoView.setSelectedBg(R.drawable.ic_dev_logo_ipc);
                    }
                    break;
            }
        }
    }

    /**
     * Fills the share label and accept overlay for devices that carry share information, and
     * clears both for those that do not.
     */
    public final void updateShareState(ViewHolder vHolder, View view, int pos) {
        // 当前 item 的宽度等于 0 时，说明 item 的布局还没有加载完成，所以需要延迟刷新页面
        if (view.getWidth() == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> refreshList(), 500);
            return;
        }
        if (vHolder == null) {
            return;
        }
        // An empty list or stale position leaves the share views untouched.
        if (devices == null || devices.isEmpty() || pos >= devices.size()) {
            return;
        }
        SDBDeviceInfo devInfo = devices.get(pos);
        // Devices without share information hide the accept button and clear the share label.
        if (devInfo == null || devInfo.getOtherShareDevUserBean() == null) {
            vHolder.wndEnableBtn.setVisibility(View.GONE);
            vHolder.shareStateTv.setText("");
            vHolder.shareStateTv.setVisibility(View.GONE);
            return;
        }
        OtherShareDevUserBean mOtherShareDevUserBean = devInfo.getOtherShareDevUserBean();
        StringBuffer sb = new StringBuffer();
        //设置默认状态 default:0
        //同意:1
        //拒绝:2
        switch (mOtherShareDevUserBean.getShareState()) {
            // States 0 and 2 keep the accept button visible and 1 hides it; a value outside these
            // adds no text, so the label ends hidden.
            case 0:
                sb.append(FunSDK.TS("TR_Shared_Click_Accpet_Share"));
                vHolder.wndEnableBtn.setVisibility(View.VISIBLE);
                break;
            case 1:
                sb.append(FunSDK.TS("TR_Other_Share"));
                vHolder.wndEnableBtn.setVisibility(View.GONE);
                break;
            case 2:
                sb.append(FunSDK.TS("TR_Shared_Reject"));
                vHolder.wndEnableBtn.setVisibility(View.VISIBLE);
                break;

        }
        // A visible accept button is sized to the full screen width at a 16:9 height, matching the
        // cover sized by adjustItemLayout.
        if (vHolder.wndEnableBtn.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams lp = vHolder.wndEnableBtn.getLayoutParams();
            if (lp != null) {
                lp.width = screenWidth;
                lp.height = screenWidth * 9 / 16;
            }
        }
        vHolder.shareStateTv.setText(sb.toString());
        if (TextUtils.isEmpty(sb.toString())) {
            vHolder.shareStateTv.setVisibility(View.GONE);
        } else {
            vHolder.shareStateTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Screen width in pixels, read once in the constructor; a value of zero makes adjustItemLayout
     * skip the resize.
     */
    public int screenWidth;
    public DisplayMetrics dm;
    /**
     * Five signal images indexed 0 to 4 by signal level; a level of 5 or more is mapped to index 0
     * by both onNetInfo and updateSignalIcon.
     */
    public int[] signalIcons = {R.drawable.ic_main_dev_list_signal_0, R.drawable.ic_main_dev_list_signal_1,
            R.drawable.ic_main_dev_list_signal_2, R.drawable.ic_main_dev_list_signal_3, R.drawable.ic_main_dev_list_signal_4};

    /**
     * Returns true after painting battery and sleep state when the type is a PrefsStore supported
     * code; otherwise hides the battery and the wake animation and returns false so
     * updatePlayButton continues with its own rules.
     */
    public final boolean handleBatteryState(ViewHolder vHolder, String sn, int position, int nType) {
        if (PrefsStore.isSupportedCode(nType)) {
            updateBatteryAndState(vHolder, position, sn);

            return true;
        }
        vHolder.batteryView.setVisibility(View.GONE);

        if (vHolder.idrWeakView != null) {
            vHolder.idrWeakView.hideAll();
        }
        return false;
    }

    public final void updateIconsForState(ViewHolder vHolder, int nType, boolean isOnline, String sn) {
        // The help area shows only for offline devices of a special code.
        if (!isOnline && DeviceFeatures.isSpecialCode(nType)) {
            vHolder.helpLayout.setVisibility(View.VISIBLE);
        } else {
            vHolder.helpLayout.setVisibility(View.GONE);
        }

        if (isOnline) {
            vHolder.settingBtn.setNormalResource(R.drawable.ic_main_dev_list_set_sel);
            vHolder.settingBtn.setSelectResource(R.drawable.ic_main_dev_list_set_sel);
            vHolder.settingBtn.setValue(0);
            vHolder.iotSetBtn.setNormalResource(R.drawable.ic_main_dev_list_set_sel);
            vHolder.iotSetBtn.setSelectResource(R.drawable.ic_main_dev_list_set_sel);
            vHolder.iotSetBtn.setValue(0);

            vHolder.iotAddBtn.setImageResource(R.drawable.ic_dev_iot_add);
            vHolder.iotLeaveHomeBtn.setImageResource(R.drawable.ic_dev_iot_leave_home_nor);
            vHolder.iotAtHomeBtn.setImageResource(R.drawable.ic_dev_iot_at_home_nor);
            vHolder.iotDisarmBtn.setImageResource(R.drawable.ic_dev_iot_disarm_nor);
            vHolder.iotSceneBtn.setImageResource(R.drawable.ic_dev_iot_scene_set_sel);
        } else {
            vHolder.settingBtn.setNormalResource(R.drawable.ic_main_dev_list_set_offline);
            vHolder.settingBtn.setSelectResource(R.drawable.ic_main_dev_list_set_offline);
            vHolder.settingBtn.setValue(0);
            vHolder.iotSetBtn.setNormalResource(R.drawable.ic_main_dev_list_set_offline);
            vHolder.iotSetBtn.setSelectResource(R.drawable.ic_main_dev_list_set_offline);
            vHolder.iotSetBtn.setValue(0);
            vHolder.iotAddBtn.setImageResource(R.drawable.ic_dev_iot_add_offline);
            vHolder.iotLeaveHomeBtn.setImageResource(R.drawable.ic_dev_iot_leave_home_nor_offline);
            vHolder.iotAtHomeBtn.setImageResource(R.drawable.ic_dev_iot_at_home_nor_offline);
            vHolder.iotDisarmBtn.setImageResource(R.drawable.ic_dev_iot_disarm_nor_offline);
            vHolder.iotSceneBtn.setImageResource(R.drawable.ic_dev_iot_scene_set_nor);
        }

        // Extended-code devices swap the regular button row for the IoT row and, when online, ask
        // the gateway manager for the current mode on every bind.
        if (DeviceFeatures.isExtendedCode(nType)) {
            vHolder.devIotLayout.setVisibility(View.VISIBLE);
            vHolder.devLinearLayout.setVisibility(View.GONE);
            if (isOnline) {
                deviceController.requestGateWayMode(sn);
            }
        } else {
            vHolder.devIotLayout.setVisibility(View.GONE);
            vHolder.devLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void updatePanoramicIcon(ViewHolder vHolder, String sn, int position, boolean isOnline) {
        // All four conditions must hold: the cached panoramic flag for this serial, config
        // permission, online, and a type that is not a PrefsStore supported code.
        boolean isSupportFishEye = PreferenceHelper.getInstance(activity).getBoolean(KEY_IS_SUPPORT_PANOMIC + sn, false);
        boolean hasPermission = DataCenter.getInstance().hasModifyConfigPermission(sn);
        boolean shouldShow = false;
        if (isSupportFishEye && hasPermission && isOnline && !PrefsStore.isSupportedCode(devices.get(position).st_7_nType)) {
            shouldShow = true;
        } else {
            shouldShow = false;
        }
        vHolder.panoramicIcon.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    public final void updateOnlineState(ViewHolder vHolder, String sn, int position, boolean isOnline) {
        // Supported-code devices skip this label update because updateBatteryAndState, reached
        // through updatePlayButton, paints their label and logo value instead.
        if (!PrefsStore.isSupportedCode(devices.get(position).st_7_nType)) {
            if (isOnline) {
                vHolder.cloudStateTv.setBackgroundResource(R.drawable.corner_button_online_state_bg);
                vHolder.cloudStateTv.setText(FunSDK.TS("TR_Online"));
                vHolder.logoView.setBtnValue(1);
            } else {
                vHolder.cloudStateTv.setBackgroundResource(R.drawable.corner_button_offline_state_bg);
                vHolder.cloudStateTv.setText(FunSDK.TS("TR_Offline"));
                vHolder.logoView.setBtnValue(0);
            }
        }
        updatePlayButton(vHolder, sn, position, isOnline);
    }

    public final void updatePlayButton(ViewHolder vHolder, String sn, int position, boolean isOnline) {
        int nType = devices.get(position).st_7_nType;

        if (handleBatteryState(vHolder, sn, position, nType)) return;

        // Known-code, multi-channel and video cloud devices hide the play overlay; every other
        // device shows it, with the playable image only when online.
        if (DeviceFeatures.isKnownCode(nType) || DeviceFeatures.hasMultipleChannels(activity, sn) || AbilityManager.getInstance().isVidEnabled(activity, sn)) {
            vHolder.playView.setVisibility(View.GONE);
        } else {
            vHolder.playView.setVisibility(View.VISIBLE);
            if (isOnline) {
                vHolder.playView.setImageResource(R.drawable.icon_play);
            } else {
                vHolder.playView.setImageResource(R.drawable.icon_un_play);
            }
        }
    }

    public final void updateVisibilityByPermission(View view, ViewHolder holder, SDBDeviceInfo devInfo) {
        if (holder == null) {
            return;
        }
        // Shared devices never show the share layout; which other rows they see depends on the
        // granted permissions.
        if (devInfo.isSharedDev()) {
            holder.devShareLayout.setVisibility(View.GONE);
            // Any one of config, cloud view or alarm push permission keeps a function row visible;
            // with none, both the regular and IoT rows are hidden.
            if (devInfo.hasPermissionModifyConfig() || devInfo.hasPermissionViewCloudWeb() || devInfo.hasPermissionAlarmPush()) {
                if (DeviceFeatures.isExtendedCode(devInfo.st_7_nType)) {
                    holder.devIotLayout.setVisibility(View.VISIBLE);
                    holder.iotFunLayout2.setVisibility(View.VISIBLE);
                } else {
                    holder.devLinearLayout.setVisibility(View.VISIBLE);
                }
                if (devInfo.hasPermissionModifyConfig()) {
                    holder.settingBtn.setVisibility(View.VISIBLE);
                    holder.alarmSetLine.setVisibility(View.VISIBLE);

                    holder.iotFunLayout.setVisibility(View.VISIBLE);
                    holder.iotViewLine.setVisibility(View.VISIBLE);
                    holder.iotAddLayout.setVisibility(View.VISIBLE);
                    holder.iotAddBtn.setVisibility(View.VISIBLE);
                    holder.iotAlarmSetLine.setVisibility(View.VISIBLE);

                    // The weight sum is 4 while the add layout and its separators are shown and 1
                    // when they are hidden, so the remaining children fill the row.
                    holder.iotFunLayout2.setWeightSum(4);
                } else {
                    holder.settingBtn.setVisibility(View.GONE);
                    holder.alarmSetLine.setVisibility(View.GONE);

                    holder.iotFunLayout.setVisibility(View.GONE);
                    holder.iotViewLine.setVisibility(View.GONE);
                    holder.iotAddLayout.setVisibility(View.GONE);
                    holder.iotAddBtn.setVisibility(View.GONE);
                    holder.iotAlarmSetLine.setVisibility(View.GONE);

                    holder.iotFunLayout2.setWeightSum(1);
                }
            } else {
                holder.devLinearLayout.setVisibility(View.GONE);
                holder.devIotLayout.setVisibility(View.GONE);
            }
        } else {
            // Owned devices only ever have views turned on here; what updateIconsForState hid
            // stays hidden.
            if (DeviceFeatures.isExtendedCode(devInfo.st_7_nType)) {
                holder.iotFunLayout.setVisibility(View.VISIBLE);
                holder.iotViewLine.setVisibility(View.VISIBLE);
                holder.iotFunLayout2.setVisibility(View.VISIBLE);
                holder.iotAddLayout.setVisibility(View.VISIBLE);
                holder.iotAddBtn.setVisibility(View.VISIBLE);
                holder.iotAlarmSetLine.setVisibility(View.VISIBLE);
                holder.iotFunLayout2.setWeightSum(4);
            } else {
                holder.devLinearLayout.setVisibility(View.VISIBLE);
                holder.devShareLayout.setVisibility(View.VISIBLE);
                holder.settingBtn.setVisibility(View.VISIBLE);
                holder.alarmSetLine.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void loadThumbnail(ViewHolder vHolder, String sn, int pos) {
        if (!StringUtils.isStringNULL(sn)) {
            int nType = devices.get(pos).st_7_nType;
            // Types 10, 9 and 17 switch the thumbnail to center crop; other types keep whatever
            // scale type the view already has.
            if (nType == 10 || nType == 9 || nType == 17) {
                vHolder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // The snapshot is read from the download folder as serial_0.jpg; its EXIF header
            // decides the fisheye cover, and the bitmap itself is decoded by a ThumbnailTask on a
            // newly created cached thread pool.
            String filePath = MyApplication.downloadPath + File.separator + sn + "_0.jpg";
            SDK_FishEyeFrame dfish = FunSDK.JPGHead_Read_Exif(filePath);
            if (dfish != null) {
                if (dfish instanceof SDK_FishEyeFrameSW) {
                    SDK_FishEyeFrameSW csf = (SDK_FishEyeFrameSW) dfish;
                    LensType lenType = FrameInfoHolder.getLensType(csf.st_1_lensType);
                    // Only a software fisheye frame whose lens type maps to GENERAL_360VR shows
                    // the cover; every other result, including no header at all, hides it.
                    if (lenType == LensType.GENERAL_360VR) {
                        vHolder.fishEyeCover.setVisibility(View.VISIBLE);
                    } else {
                        vHolder.fishEyeCover.setVisibility(View.GONE);
                    }
                } else {
                    vHolder.fishEyeCover.setVisibility(View.GONE);
                }
            }
            else {
                vHolder.fishEyeCover.setVisibility(View.GONE);
            }
            // 异步加载设备缩略图
            new ThumbnailTask(activity, vHolder.thumbnailView, vHolder.nameTv, filePath).executeOnExecutor(Executors.newCachedThreadPool());

            final int nums = PreferenceHelper.getInstance(activity).getInt(KEY_DEVICE_CHANNEL_COUNT + sn, 0);
            // 多通道设备隐藏截图
            if (DeviceFeatures.isKnownCode(nType) || nums > 1) {
                // Known-code devices and those with a cached channel count above 1 hide both
                // thumbnail and cover, even though the decode task has already been started.
                vHolder.thumbnailView.setVisibility(View.GONE);
                vHolder.fishEyeCover.setVisibility(View.GONE);
            } else {
                vHolder.thumbnailView.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty serial hides the thumbnail without starting a decode.
            vHolder.thumbnailView.setVisibility(View.GONE);
        }
    }

    /**
     * Teardown counterpart to the constructor: releases the alarm helper, resets the firmware
     * manager and unregisters from the network info manager, skipping any that is null.
     */
    public void release2() {
        if (fragmentHelper != null) {
            fragmentHelper.release();
        }
        if (eventHelper != null) {
            eventHelper.reset();
        }
        if (sortHelper != null) {
            sortHelper.removeListener(this);
        }
    }

    public FirmwareInfoManager eventHelper;

    @Override
    public void onNetInfo(String sn, boolean isOnline, int delay) {
        // Offline reports and null serials are ignored, leaving the state label as it was bound.
        if (sn == null || !isOnline) {
            return;
        }
        ImageView iv = (ImageView) listView.findViewWithTag("signal:" + sn);
        TextView tv = (TextView) listView.findViewWithTag("dev_state:" + sn);
        if (iv == null || tv == null) {
            return;
        }
        // A negative level leaves both views unchanged. Example: level 3 shows the fourth signal
        // image and hides the state label; level 7 is mapped to index 0.
        if (delay < 0) {
            return;
        }
        int index = delay >= signalIcons.length ? 0 : delay;
        iv.setImageResource(signalIcons[index]);
        iv.setVisibility(View.VISIBLE);
        tv.setVisibility(View.GONE);
    }

    public final void updateSignalIcon(String sn, ViewHolder vHolder, boolean isOnline, int position) {
        int nType = devices.get(position).st_7_nType;
        boolean hasNoSignal = false;
        // Known-code, multi-channel and video cloud devices hide both the signal icon and the
        // state label.
        if (DeviceFeatures.isKnownCode(nType) || DeviceFeatures.hasMultipleChannels(activity, sn) || AbilityManager.getInstance().isVidEnabled(activity, sn)) {
            hasNoSignal = true;
        }
        if (hasNoSignal) {
            vHolder.signalIcon.setImageResource(R.drawable.icon_offline);
            vHolder.cloudStateTv.setVisibility(View.GONE);
            vHolder.signalIcon.setVisibility(View.GONE);
        } else {
            // Supported-code or offline devices show the state label instead of a signal icon.
            if (PrefsStore.isSupportedCode(nType) || !isOnline) {
                vHolder.signalIcon.setImageResource(R.drawable.icon_offline);
                vHolder.cloudStateTv.setVisibility(View.VISIBLE);
                vHolder.signalIcon.setVisibility(View.GONE);
            } else {
                // A refresh is requested, and the level shown now is whatever getSignalLevel
                // returns at this moment.
                sortHelper.refreshNetInfo(sn, true);
                int delay = sortHelper.getSignalLevel(sn);
                // Same clamping as onNetInfo: 5 or more becomes 0, while a negative level keeps
                // the label and hides the icon.
                if (delay >= signalIcons.length) {
                    delay = 0;
                } else if (delay < 0) {
                    vHolder.signalIcon.setVisibility(View.GONE);
                    vHolder.cloudStateTv.setVisibility(View.VISIBLE);
                    return;
                }
                vHolder.cloudStateTv.setVisibility(View.GONE);
                vHolder.signalIcon.setVisibility(View.VISIBLE);
                vHolder.signalIcon.setImageResource(signalIcons[delay]);
            }
        }
    }

    /**
     * Reads the cellular keys from the ability map and hands the result to updateFlowButtons. Any
     * cast or number format error is caught and printed, leaving the 4G views hidden as
     * loadCloudInfo left them.
     */
    public final void applyCellularInfo(ViewHolder vholder, String devId, Map<String, Object> abilityMap) {
        try {
            boolean isSupport4G = false;
            if (abilityMap.containsKey("net.cellular.support")) {
                isSupport4G = (boolean) abilityMap.get("net.cellular.support");
                if (!isSupport4G) {
                    // An explicit false support flag passes false on, so updateFlowButtons falls
                    // back to the cached per-serial 4G flag.
                    updateFlowButtons(vholder, false, false, 0, 0, true, devId);
                    return;
                }
            }
            boolean isFlowEnable = false;
            if (abilityMap.containsKey("net.cellular.enable")) {
                isFlowEnable = (boolean) abilityMap.get("net.cellular.enable");
                // Supported but not enabled leads to the not-opened images, with no usage or
                // expiry parsing.
                if (!isFlowEnable) {
                    updateFlowButtons(vholder, true, isFlowEnable, 0, 0, true, devId);
                    return;
                }
            }

            // Usage and total space are parsed only when stored as non-empty strings; any other
            // type leaves 0.
            float used = 0;
            if (abilityMap.containsKey("net.cellular.used") && abilityMap.get("net.cellular.used") instanceof String) {
                String useSize = (String) abilityMap.get("net.cellular.used");
                if (!StringUtils.isStringNULL(useSize)) {
                    used = Float.parseFloat(useSize);
                }
            }

            long et = 0;
            boolean isTimeOver = true;
            // A missing, zero or past expiry keeps isTimeOver true. Example: an expiry 3600 s
            // ahead gives ce = 3600 and marks the plan current.
            if (abilityMap.containsKey("net.cellular.expirationtime")) {
                String etString = abilityMap.get("net.cellular.expirationtime").toString();
                et = Long.parseLong(etString);
                if (et > 0) {
                    long ce = et - System.currentTimeMillis() / 1000L;
                    if (ce > 0) {
                        isTimeOver = false;
                    }
                }
            }
            float totalSize = 0;
            if (abilityMap.containsKey("net.cellular.storagespace") && abilityMap.get("net.cellular.storagespace") instanceof String) {
                String totalSpaceStr = (String) abilityMap.get("net.cellular.storagespace");
                if (!StringUtils.isStringNULL(totalSpaceStr)) {
                    totalSize = Float.parseFloat(totalSpaceStr);
                }
            }
            // With no support key present, isSupport4G is still false here, so the cached flag
            // again decides visibility.
            updateFlowButtons(vholder, isSupport4G, isFlowEnable, used, totalSize, isTimeOver, devId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Channel state events are received but leave the rows unchanged.
     */
    @Override
    public void onChannelState(String sn, int channel, int status, boolean isOnline) {

    }

    @Override
    public void onIotEvents(String sn, List<IOTEvents> eventsList) {
        // Repeats the SOS logic of updateChannelsView for a row already on screen; a row that is
        // not attached is updated on its next bind instead.
        ImageView iv = (ImageView) listView.findViewWithTag("iv_sos" + ":" + sn);
        if (iv != null) {
            AnimationDrawable sosAnim = (AnimationDrawable) iv.getDrawable();
            if (eventsList != null && eventsList.size() > 0) {
                // 有SOS事件
                iv.setVisibility(View.VISIBLE);
                if (sosAnim != null && !sosAnim.isRunning()) {
                    sosAnim.start();
                }
            } else {
                // 无SOS事件
                iv.setVisibility(View.GONE);
                if (sosAnim != null) {
                    sosAnim.stop();
                }
            }
        }
    }

    // 低功耗设备的电量与休眠状态
    public final void updateBatteryAndState(ViewHolder vHolder, int position, String sn) {
        // A negative saved level hides the battery, and a known level is shown only while the
        // device is online. Only the low 8 bits are used, so a stored 356 shows as 100.
        int level = PrefsStore.getSavePower(vHolder.batteryView.getContext(), sn);
        if (level >= 0) {
            if (devices.get(position).isOnline) {
                vHolder.batteryView.setPercent(level & 0xff);
                vHolder.batteryView.setShowPercent(true);
                vHolder.batteryView.setCharging(false);
                vHolder.batteryView.setVisibility(View.VISIBLE);
            } else {
                vHolder.batteryView.setVisibility(View.GONE);
            }
        } else {
            vHolder.batteryView.setVisibility(View.GONE);
        }
        // Online rows follow the same state table as refreshDeviceState and set the logo to its
        // online value; offline rows get the offline label, the unavailable play image, the
        // IDR_OFF_LINE animation state and the offline logo value.
        if (devices.get(position).isOnline) {
            vHolder.logoView.setBtnValue(1);
            switch (stateProvider.getState(sn)) {
                case 10000:
                    vHolder.cloudStateTv.setBackgroundResource(R.drawable.corner_button_sleep_state_bg);
                    vHolder.cloudStateTv.setText(FunSDK.TS("TR_Sleep"));
                    vHolder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_AWAKEN);
                    vHolder.playView.setVisibility(View.GONE);
                    break;
                case 10001:
                    vHolder.cloudStateTv.setBackgroundResource(R.drawable.corner_button_online_state_bg);
                    vHolder.cloudStateTv.setText(FunSDK.TS("TR_Online"));
                    vHolder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_WEAK_SUCCESS);
                    vHolder.playView.setVisibility(View.VISIBLE);
                    vHolder.playView.setImageResource(R.drawable.icon_play);
                    break;
                case 10002:
                    vHolder.cloudStateTv.setBackgroundResource(R.drawable.corner_button_sleep_state_bg);
                    vHolder.cloudStateTv.setText(FunSDK.TS("TR_Sleep"));
                    vHolder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_WEAK_FAILURE);
                    vHolder.playView.setVisibility(View.GONE);
                    break;
                case 10003:
                    if (IDRModel.isWeak(sn)) {
                        vHolder.cloudStateTv.setBackgroundResource(R.drawable.corner_button_online_state_bg);
                        vHolder.cloudStateTv.setText(FunSDK.TS("TR_Online"));
                        vHolder.playView.setVisibility(View.VISIBLE);
                        vHolder.playView.setImageResource(R.drawable.icon_play);
                        vHolder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_WEAK_SUCCESS);
                    } else if (IDRModel.isUnWeakUp(sn)) {
                        vHolder.cloudStateTv.setBackgroundResource(R.drawable.corner_button_un_wake_up_state_bg);
                        vHolder.cloudStateTv.setText(FunSDK.TS("Deep_Sleep"));
                        vHolder.playView.setVisibility(View.GONE);
                        vHolder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_UN_WEAK_UP);
                    } else {
                        vHolder.cloudStateTv.setBackgroundResource(R.drawable.corner_button_sleep_state_bg);
                        vHolder.cloudStateTv.setText(FunSDK.TS("TR_Sleep"));
                        vHolder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_SLEEP);
                        vHolder.playView.setVisibility(View.GONE);
                    }
                    break;
                case 10004:
                    vHolder.cloudStateTv.setBackgroundResource(R.drawable.corner_button_prepare_sleep_state_bg);
                    vHolder.cloudStateTv.setText(FunSDK.TS("TR_prepare_sleep"));
                    vHolder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_NO_WEAK);
                    vHolder.playView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            vHolder.cloudStateTv.setBackgroundResource(R.drawable.corner_button_offline_state_bg);
            vHolder.cloudStateTv.setText(FunSDK.TS("TR_Offline"));
            vHolder.playView.setVisibility(View.VISIBLE);
            vHolder.playView.setImageResource(R.drawable.icon_un_play);
            vHolder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_OFF_LINE);
            vHolder.logoView.setBtnValue(0);
        }
    }

    /**
     * Decodes one snapshot off the main thread and shows it only if the image view still expects
     * the same file.
     */
    public class ThumbnailTask extends AsyncTask<Void, Integer, Integer> {
        public String filePath, cacheDir;
        public Context context;
        public Bitmap bitmap = null;
        public ImageView imageView;
        public TextView titleView;

        public ThumbnailTask(Context context, ImageView imageView, TextView titleView,
                             String filePath) {
            super();
            this.context = context;
            this.imageView = imageView;
            this.titleView = titleView;
            this.filePath = filePath;
            // Stamping the view with the path lets onPostExecute detect that the row was rebound
            // to another device in the meantime.
            this.imageView.setTag(filePath);
            this.cacheDir = MyApplication.tempPath;
        }

        @Override
        public Integer doInBackground(Void... params) {
            // The file is decoded through BitmapUtils.decodeSampledBitmap with a target size of
            // 352 by 288.
            bitmap = BitmapUtils.decodeSampledBitmap(filePath, 352, 288);
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {
            String path = (String) imageView.getTag();
            Bitmap tempBitmap = null;
            // When the tag still matches, a usable bitmap is shown and stored with the file's
            // modification time under keyed tags; otherwise the keyed bitmap tag is cleared and
            // the default monitor background shown.
            if (path != null && filePath.equals(path)) {
                tempBitmap = (Bitmap) imageView.getTag(R.id.state_tv);

                if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                    File decodeFile = new File(filePath);
                    Long lastModified = decodeFile.lastModified();
                    imageView.setTag(R.id.imageview, lastModified);
                    imageView.setTag(R.id.state_tv, bitmap);
                } else {
                    imageView.setTag(R.id.state_tv, null);
                    // 默认图
                    imageView.setImageResource(R.drawable.monitor_bg);
                }
            } else {
                // A stale result is dropped without touching the view.
                if (bitmap != null) {
                    bitmap = null;
                }
            }
        }
    }

    /**
     * A vid option value of 2 counts as expired; a missing key counts as 0, not expired. The
     * 15-day renewal images are chosen only when this returns false.
     */
    public final boolean isVidExpired(Map<String, Object> abilityMap) {
        int option = 0;
        if (abilityMap.containsKey("xmc.css.vid.opod")) {
            option = (int) abilityMap.get("xmc.css.vid.opod");
        }
        return option == 2;
    }

    /**
     * Cached per-serial 4G flag, true only while logged in; updateFlowButtons clears it once the
     * device reports support itself.
     */
    public final boolean is4gSupported(String sn) {
        return PreferenceHelper.getInstance(activity).getBoolean(IS_SUPPORT_4G_BY_PID + sn, false) && DataCenter.getInstance().isLoggedIn(activity);
    }

}
