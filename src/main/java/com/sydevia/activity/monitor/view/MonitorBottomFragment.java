/*
 * Builds and drives the control area under a live camera view. It holds a grid of function tiles,
 * slide-in panels for intercom, PTZ, screen settings and cloud entries, and popups for choosing
 * playback, for the light alarm and for image flip. createContentView sets everything up in a
 * fixed order: presenter and PTZ listener, views and the first grid, listeners, tags and first
 * layout, device arguments, then the server query for one-key mask support. The tile list is
 * rebuilt from the show flags and device abilities by buildFunGrid and padded by normalizeFunGrid.
 * Tile taps go to dispatchFunClick and on to the host's MonitorFunListener. Device replies arrive
 * through DevicePresenter and PtzControlManager callbacks, which update switches, seek bars and
 * dialogs, while the host activity (when it implements PlayerView) is told about panel changes and
 * receives PTZ stream, zoom and capture requests.
 */
package com.sydevia.activity.monitor.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.UartPTZControlCmd;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.PtzView;
import com.ui.controls.RippleButton;
import com.ui.controls.XImages.NoScrollGridView;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.MonitorBMFunBean;
import com.sydevia.data.ScreenWorkModeBean;
import com.sydevia.devset.preset.view.PresetFragment;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.BaseDialog2;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.widget.IndicatorView;
import com.sydevia.widget.ListSelectItemForCloud;
import com.sydevia.widget.MySeekBar;

import device.ability.AbilityCallback;
import device.ability.AbilityManager;
import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.channel.ChannelAccessChecker;
import app.channel.DevicePresenter;
import intelligence.IntelligentAnalysis;
import loading.LoadingDialog;
import app.network.ApiClient;
import app.network.MallApi;
import app.player.view.PlayerView;
import app.player.view.ScreenModeView;
import app.player.view.SettingListener;
import popup.LightAlarmPopup;
import app.popup.PopupMenu;
import preset.PresetController;
import alarm.push.AnimatedContainer;
import alarm.push.PtzControlManager;
import region.RegionLoader;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.store.PrefsStore;
import app.jalsazo.SystemInfoManager;
import app.util.ToastUtils;
import common.ClickDebouncer;
import common.DeviceUtils;
import common.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click and check handler for every control it owns, and receives device results
 * through the SettingListener and ScreenModeView callbacks it implements. Its state is kept in
 * public fields that other methods and the host read and set directly.
 */
public class MonitorBottomFragment extends BaseFragment
        implements View.OnClickListener, ButtonCheck.ButtonCheckListener, SettingListener, PtzView.OnPtzViewListener, ViewPager.OnPageChangeListener, AnimatedContainer.Listener, IntelligentAnalysis.StateListener, ScreenModeView {
    /**
     * Assigned in createContentView only when the host activity implements PlayerView. Otherwise
     * it stays null. Handlers that call it without a check assume such a host.
     */
    public PlayerView activityCallback;
    public RelativeLayout functionLayout;
    public LinearLayout functionLayout2;
    /**
     * The tiles shown in the grid, in display order. buildFunGrid clears and refills this list,
     * normalizeFunGrid pads it with id -1 placeholders, and the adapter reads it by position.
     */
    public ArrayList<MonitorBMFunBean> funBeans;
    public MonitorGridAdapter gridAdapter;
    public MonitorFunListener funListener;
    public DevicePresenter deviceInfo;
    public boolean videoCallSupported;

    public int cloudQueryPending;
    /**
     * True only when the ability query reports cloud video support and the user may view cloud
     * video, and in addition either has web permission or the cloud state is 1. refreshLayout
     * shows the cloud playback entries only while this is true.
     */
    public boolean cloudEnabled;
    public ChannelAccessChecker cloudPlayHelper;

    public PtzControlManager ptzManager;
    /**
     * Set by setMuteState when its camera argument is true. refreshLayout clears it when the
     * device reports one-key mask support.
     */
    public boolean tourPending;
    /**
     * Set by setMuteState when its camera argument is false. Together with oneKeySupported it
     * decides whether buildFunGrid adds the one-key mask tile. refreshLayout clears it when the
     * device supports only timing sleep, or neither feature.
     */
    public boolean oneKeyPending;

    public PresetKeypad presetKeypad;
    public PresetController presetController;

    /**
     * Product id that DeviceUtils.getPid derives from the deviceId argument. It is the pid sent in
     * the one-key mask support query.
     */
    public String defaultDeviceId;

    public PtzView ptzView;
    public ImageView zoomInButton;
    public ImageView zoomOutButton;
    public Button addPresetButton;
    public Button ptzReversalButton;
    public ListSelectItem detectTrackItem;

    public TourFragment tourFragment;

    /**
     * Last known flip and mirror state for channel 0. The PTZ callback fills it, and applyFlip or
     * applyMirror create an empty one if it is still null.
     */
    public UartPTZControlCmd ptzCmd;
    /**
     * Set when the reversal button requests the PTZ config. The next matching PTZ reply opens the
     * flip dialog once and clears the flag.
     */
    public boolean reversalPending;
    public DirectionSetDialog reversalPopup;

    public ConstraintLayout breathScreenLayout;
    public ConstraintLayout screenLightLayout;
    public BtnColorBK openScreenButton;
    public BtnColorBK closeScreenButton;
    public View screenSettingView;
    public MySeekBar breathScreenSeekBar;
    public MySeekBar lightScreenSeekBar;
    public TextView lightScreenTimeText;
    public TextView breathScreenTimeText;

    public TextView localPlaybackText;
    public TextView cloudPlaybackText;

    public NoScrollGridView monitorGridView;
    public ButtonCheck snapshotButton;
    public ButtonCheck monitorViewButton;
    public RippleButton talkButton;
    public View.OnTouchListener talkTouchListener;

    public ButtonCheck tourButton;
    public ButtonCheck addPresetRightButton;
    public TextView ptzCancelText;
    public ButtonCheck detectTrackButton;

    public ButtonCheck cloudVideoButton;
    public ButtonCheck cloudPicButton;
    public ListSelectItem localPlaybackItem;
    public ListSelectItemForCloud cloudPlaybackItem;
    public ListSelectItem lightAlarmItem;
    public ListSelectItem oneKeyMaskItem;
    public RelativeLayout bottomBgLayout;
    public LightAlarmPopup lightAlarmPopup;
    public LinearLayout popupContainer;
    public PopupMenu popupWindow;
    public String lightTag;

    public List<String> oneKeyPids = Arrays.asList(
            "A9A05204703DD001",
            "A9A05655303DD00B",
            "A9A057403235C00O",
            "A9A05722703DD00A",
            "A9A05811903DD00B",
            "A9A05778403DD00G",
            "A9A05391103DD00Y",
            "A9A05507803DD00C",
            "A9A05310303DD00T");

    /**
     * Vertical drag offset of the function panel from the touch-down point; negative means dragged
     * upward. slideOutPanel starts from this offset, and slideInView resets it to 0.
     */
    public float translationY = 0f;
    /**
     * Y position of the last ACTION_DOWN on functionLayout, the reference point for translationY.
     */
    public float touchStartY;

    public IndicatorView indicatorView;
    public ViewPager viewPager;

    public View intercomView;
    public View ptzPanel;
    public ViewGroup lightView;
    public View cloudPanel;
    public RelativeLayout topLayout;
    public FrameLayout fragmentContainer;
    public PresetFragment presetFragment;
    public AnimatedContainer swipeHelper;

    /**
     * Cloud video state from AbilityManager.getVidState. It is 0 until an ability query succeeds.
     * It is passed to the playback screen and the cloud list item, and the value 1 keeps cloud
     * enabled without web permission.
     */
    public int cloudState;

    /**
     * Answer of the server product-property query. It is false when there is no pid, no login, a
     * failed call or an unparseable reply.
     */
    public boolean oneKeySupported;
    /**
     * Mask state last reported through setMuteState. A tap on tile 18 sends the opposite of this
     * value.
     */
    public boolean oneKeyChecked;

    /**
     * Which tiles buildFunGrid includes. setFunEnabled changes them by tile id (11 capture, 12
     * talk, 8 alarm, 13 record, 4 PTZ, 7 light, 14 PIR, 16 video call), and each change rebuilds
     * the grid.
     */
    public boolean showScreenShot = true;
    public boolean showTalk = true;
    public boolean showAlarm = false;
    public boolean showRecord = true;
    public boolean showPtz = false;
    public boolean showLight = true;
    public boolean showPir = false;
    public boolean showVideoCall = false;

    /**
     * Tile beans are created lazily on the first rebuild and reused afterwards, so their checked
     * state carries across rebuilds. Their ids are the ones dispatchFunClick and setFunEnabled
     * switch on.
     */
    public MonitorBMFunBean screenShotFun;
    public MonitorBMFunBean talkFun;
    public MonitorBMFunBean recordFun;
    public MonitorBMFunBean alarmFun;
    public MonitorBMFunBean ptzFun;
    public MonitorBMFunBean lightAlarmFun;
    public MonitorBMFunBean screenFun;
    public MonitorBMFunBean pirFun;
    public MonitorBMFunBean oneKeyMaskFun;
    public MonitorBMFunBean videoCallFun;
    public ListSelectItem pipFollowItem;
    public ListSelectItem normalDetectTrackItem;
    /**
     * Checked states that buildFunGrid reapplies to the talk and record tiles on every rebuild.
     */
    public boolean talkChecked = false, recordChecked = false;
    /**
     * Set when buildFunGrid is skipped because talk is checked. onTalkChanged runs the deferred
     * rebuild.
     */
    public boolean talkRefreshPending;
    /**
     * onPause dismisses it when it is showing.
     */
    public BaseDialog2 progressDialog;

    /**
     * Renders funBeans one cell per entry using a view holder. Placeholder entries (id -1) keep a
     * blank title but hide their icon and both divider lines.
     */
    public class MonitorGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return funBeans.size();
        }

        @Override
        public MonitorBMFunBean getItem(int position) {
            return funBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles convertView through the GridViewHolder stored in its tag. Because of that,
         * every property, including the touch listener, is set on each call rather than only at
         * inflation.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if(convertView==null){
                convertView=LayoutInflater.from(getActivity()).inflate(R.layout.item_monitor_grid,parent,false);
                holder=new GridViewHolder();
                holder.rootView = convertView.findViewById(R.id.item_root_view);
                holder.iconView = convertView.findViewById(R.id.iv_item_monitor_grid);
                holder.titleView = convertView.findViewById(R.id.tv_item_monitor_grid);
                holder.dividerView = convertView.findViewById(R.id.view);
                holder.leftLineView = convertView.findViewById(R.id.left_line);
                convertView.setTag(holder);
            }else {
                holder = (GridViewHolder) convertView.getTag();
            }

            MonitorBMFunBean bean = funBeans.get(position);
            holder.titleView.setText(funBeans.get(position).getTitle());
            // Placeholder cells drop both vertical divider lines.
            holder.dividerView.setVisibility(bean.getId() == -1 ? View.GONE : View.VISIBLE);
            holder.leftLineView.setVisibility(bean.getId() == -1 ? View.GONE : View.VISIBLE);

            // INVISIBLE rather than GONE keeps the icon's space in the layout for placeholder
            // cells.
            holder.iconView.setVisibility(bean.getId() == -1 ? View.INVISIBLE : View.VISIBLE);


            boolean check = funBeans.get(position).isChecked();
            // Checked tiles use their checked drawable and unchecked tiles their normal one.
            holder.iconView.setImageResource(check ? funBeans.get(position).getCheckedDrawable() :
                    funBeans.get(position).getDrawable());
            // The talk tile (id 12) gets the listener supplied through setTalkTouchListener. Its
            // icon and title are remembered so onFunChecked can restyle the cell while rebuilds
            // are frozen. Every other cell clears the listener, because a recycled view may still
            // carry it from an earlier talk cell.
            if (funBeans.get(position).getId() == 12) {
                holder.rootView.setOnTouchListener(talkTouchListener);
                talkIcon = holder.iconView;
                talkText = holder.titleView;
            } else {
                holder.rootView.setOnTouchListener(null);
            }
            // The title colour also follows the checked state.
            if(check){
                holder.titleView.setTextColor(getResources().getColor(R.color.monitor_checked_color));
            } else {
                holder.titleView.setTextColor(getResources().getColor(R.color.barcode_field_box_stroke));
            }
            return convertView;
        }

        public class GridViewHolder{
            public View rootView;
            public ImageView iconView;
            public TextView titleView;

            public View dividerView; //竖直隔断线
            public View leftLineView; //最左边的竖直线
        }
    }

    /**
     * Views of the talk cell as last bound by getView. They are null until the grid has drawn a
     * talk tile, which is why onFunChecked checks them.
     */
    public ImageView talkIcon;
    public TextView talkText;

    /**
     * Animates the view from one content height above its place back down to it over 500 ms. It
     * also clears any drag offset left over from an earlier swipe.
     */
    public void slideInView(View view) {
        translationY = 0f;
        final Animation animation = new TranslateAnimation(0, 0, -contentView.getHeight(), 0);
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    /**
     * Binds the screen-setting panel and its two bars. Brightness progress runs 0..99 under labels
     * 1% and 100%. The close-time bar runs 0..119 with stops at 0, 20, 40, 60, 80, 100 and 120,
     * for 30 s, 1 to 5 minutes and never. Each bar sends its value to the presenter only when the
     * finger lifts.
     */
    public final void initScreenSettings() {
        screenSettingView = contentView.findViewById(R.id.monitor_dev_screen_setting);

        breathScreenLayout = contentView.findViewById(R.id.clBreathScreen);
        screenLightLayout  = contentView.findViewById(R.id.clScreenLight);

        openScreenButton = contentView.findViewById(R.id.tvOpenScreen);
        closeScreenButton = contentView.findViewById(R.id.tvCloseScreen);

        breathScreenSeekBar = contentView.findViewById(R.id.seekbarBreathScreenTime);
        lightScreenSeekBar = contentView.findViewById(R.id.seekbarLightScreen);

        // onWorkModeChanged sets this bar to the reported luminance minus one, so 60% shows as
        // progress 59.
        lightScreenSeekBar.setMax(99);
        lightScreenSeekBar.setTopTipUnit("%");
        lightScreenSeekBar.setSeekBarIncreaseScope(1);

        // The left and right labels name the first and last stops. The top tip shows minutes.
        breathScreenSeekBar.setMax(119);
        breathScreenSeekBar.setShowTopTip(true);
        breathScreenSeekBar.setScreenBreathStyle0(true);
        breathScreenSeekBar.setLeftText("30" + FunSDK.TS("s"));
        breathScreenSeekBar.setRightText(FunSDK.TS("Never"));
        breathScreenSeekBar.setTopTipUnit(FunSDK.TS("minute"));

        lightScreenSeekBar.setLeftText("1%");
        lightScreenSeekBar.setRightText("100%");

        lightScreenTimeText = contentView.findViewById(R.id.tvLightScreenTimeText);
        breathScreenTimeText = contentView.findViewById(R.id.tvBreathScreenTimeText);

        openScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early when ClickDebouncer reports this listener as debounced, so rapid
                // repeat taps send no extra switch commands.
                if (ClickDebouncer.getInstance().isDebounced(this)) return;
                // 开屏
                deviceInfo.setScreenSwitch(true);
            }
        });

        closeScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickDebouncer.getInstance().isDebounced(this)) return;
                // 关闭
                deviceInfo.setScreenSwitch(false);
            }
        });

        breathScreenSeekBar.setMySeekBarOnSeekBarChangeListener(new MySeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The raw progress goes to the presenter first. Only afterwards is the bar snapped
                // to a stop for display. Example: releasing at 47 sends 47 and then shows 40.
                deviceInfo.setWorkTimeByProgress(seekBar.getProgress());

                int progress = seekBar.getProgress();

                // Bands are centred on the stops: 0..9 snap to 0, 10..29 to 20, 30..49 to 40, and
                // so on, with 110..119 going to 120.
                if (progress >=0 && progress < 10) {
                    breathScreenSeekBar.setProgress(0);
                } else if (progress >= 10 && progress < 30) {
                    breathScreenSeekBar.setProgress(20);
                } else if (progress >= 30 && progress < 50) {
                    breathScreenSeekBar.setProgress(40);
                } else if (progress >= 50 && progress < 70) {
                    breathScreenSeekBar.setProgress(60);
                } else if (progress >= 70 && progress < 90) {
                    breathScreenSeekBar.setProgress(80);
                } else if (progress >= 90 && progress < 110) {
                    breathScreenSeekBar.setProgress(100);
                } else if (progress >= 110 && progress < 120) {
                    breathScreenSeekBar.setProgress(120);
                }

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        lightScreenSeekBar.setMySeekBarOnSeekBarChangeListener(new MySeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Sends the released brightness progress (0..99) to the presenter as it is.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 亮屏程度
                deviceInfo.setLuminanceLevel(seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        // Cancel only hides the panel through showScreenPanel(false).
        contentView.findViewById(R.id.tv_cancel_screen).setOnClickListener(v -> onCancelScreenClick(v));

    }

    private void onCancelScreenClick(View v) {
        showScreenPanel(false);
    }

    /**
     * Flips the switch, then stores the new state per device under is_single_pip_follow followed
     * by the device id. refreshLayout reads that key back whenever single picture-in-picture is
     * enabled.
     */
    private void onPipFollowClick(View v) {
        pipFollowItem.setSwitchState(pipFollowItem.getSwitchState() == 1 ? 0 : 1);
        PreferenceHelper.getInstance(activity).putBoolean("is_single_pip_follow" + deviceInfo.getDevId(), pipFollowItem.getSwitchState() == 1);
    }

    /**
     * Runs after initLayoutViews and bindListeners. It sets translated tags on the four panels,
     * translates their texts, creates the cloud access checker and the swipe container, and
     * registers for page and intelligent-analysis events. It then lays out and starts the cloud
     * ability query. The analysis listener added here is removed in onDestroy.
     */
    public final void initTags() {
        intercomView.setTag(FunSDK.TS("Cz_talk"));
        ptzPanel.setTag(FunSDK.TS("TR_Monitor_Fun_Ptz"));
        lightView.setTag(FunSDK.TS("TR_Monitor_Fun_Light"));
        cloudPanel.setTag(FunSDK.TS("TR_Monitor_Cloud_Storage"));

        // lightTag mirrors the light view's tag; setLightTag keeps the two in step.
        lightTag = (String) lightView.getTag();

        BaseActivity.translateViews((ViewGroup) cloudPanel);
        BaseActivity.translateViews((ViewGroup) intercomView);
        BaseActivity.translateViews((ViewGroup) ptzPanel);

        cloudPlayHelper = new ChannelAccessChecker(this);

        swipeHelper = new AnimatedContainer(topLayout);
        swipeHelper.setListener(this);

        viewPager.addOnPageChangeListener(this);
        IntelligentAnalysis.getInstance().addListener(this);

        refreshLayout();

        loadCloudState();
    }

    /**
     * Queries the device's cloud service abilities through a callback. It returns silently when
     * there is no context or presenter yet. A null result disables the popup's cloud entry and
     * leaves cloudState at 0. Otherwise cloudEnabled and cloudState are recomputed, and the cloud
     * entries are either shown through refreshLayout or hidden directly.
     */
    public final void loadCloudState() {
        if (getContext() == null || deviceInfo == null)
            return;
        AbilityManager.getInstance().queryAbility(getContext(), deviceInfo.getDevId(), false, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> abilities) {
                // Reset before evaluating, so a failed query leaves state 0.
                cloudState = 0;
                if (abilities == null) {
                    popupWindow.setAvailable(false);
                } else {
                    boolean viewCloudWebPermission = DataCenter.getInstance().hasViewCloudWebPermission(deviceInfo.getDevId());
                    boolean viewCloudVideoPermission = DataCenter.getInstance().hasViewCloudVideoPermission(deviceInfo.getDevId());

                    // A missing key means no support. A present key is cast to Boolean.
                    boolean mCloudVideoSupported = abilities.containsKey("xmc.css.vid.support")
                            ? ((Boolean) abilities.get("xmc.css.vid.support")).booleanValue()
                            : false;

                    cloudState = AbilityManager.getInstance().getVidState(abilities);

                    cloudEnabled = mCloudVideoSupported && viewCloudVideoPermission;

                    // Without web permission, cloud stays enabled only when the state is 1.
                    // Example: support true, video permission true, web permission false and state
                    // 2 give false.
                    if (!viewCloudWebPermission && cloudState != 1){
                        cloudEnabled = false;
                    }

                    cloudPlaybackItem.setCloudState(cloudState);

                    // refreshLayout re-runs the whole layout, and with cloudEnabled now true it
                    // shows both cloud entries.
                    if (MonitorBottomFragment.this.cloudEnabled) {
                        refreshLayout();
                    } else {
                        cloudPlaybackItem.setVisibility(View.GONE);
                        cloudPlaybackText.setVisibility(View.GONE);
                    }

                }
            }
        }, "xmc.service");
    }

    /**
     * Looks up the intercom buttons. A talk touch listener supplied before these views existed is
     * attached here.
     */
    public final void initTalkViews() {
        talkButton = intercomView.findViewById(R.id.monitor_talk);
        monitorViewButton = intercomView.findViewById(R.id.monitor_view);
        snapshotButton = intercomView.findViewById(R.id.monitor_snapshot);

        if(talkTouchListener != null){
            talkButton.setOnTouchListener(talkTouchListener);
        }

    }

    /**
     * True while the talk button reports value 1. It is false before the button is bound.
     */
    public boolean isTalking(){
		return this.talkButton!=null && this.talkButton.getButtonValue()==1;
    }

    /**
     * Binds the PTZ pad, preset, reversal, tracking and zoom controls. The zoom labels are built
     * from one translated word plus a sign.
     */
    public final void initPtzViews() {
        ptzView = ptzPanel.findViewById(R.id.btn_ptz);
        addPresetButton = ptzPanel.findViewById(R.id.btn_add_preset);
        ptzReversalButton = ptzPanel.findViewById(R.id.btn_ptz_reversal);
        detectTrackItem = ptzPanel.findViewById(R.id.lis_detect_track);
        zoomInButton = ptzPanel.findViewById(R.id.btn_zoom_in);
        zoomOutButton = ptzPanel.findViewById(R.id.btn_zoom_out);

        ((TextView) ptzPanel.findViewById(R.id.tv_zoom_in)).setText(FunSDK.TS("Zoom") + "+");
        ((TextView) ptzPanel.findViewById(R.id.tv_zoom_out)).setText(FunSDK.TS("Zoom") + "-");
    }

    /**
     * The cloud buttons stay null when the cloud panel was not found.
     */
    public final void findCloudButtons() {
        if (cloudPanel == null)
            return;
        cloudVideoButton = cloudPanel.findViewById(R.id.monitor_cloud_video);
        cloudPicButton = cloudPanel.findViewById(R.id.monitor_cloud_pic);
    }

    /**
     * Needs contentView to be inflated, and must run before bindListeners, which uses every view
     * found here without checks. It ends by building the grid once with the default flags and
     * binding the screen-setting panel.
     */
    public final void initLayoutViews() {
        viewPager = contentView.findViewById(R.id.media_view_pager);
        indicatorView = contentView.findViewById(R.id.indicator_view);
        tourButton = contentView.findViewById(R.id.btn_tour);
        addPresetRightButton = contentView.findViewById(R.id.btn_add_preset_right);
        ptzCancelText = contentView.findViewById(R.id.tv_ptz_cancel);
        detectTrackButton = contentView.findViewById(R.id.btn_detect_track);
        topLayout = contentView.findViewById(R.id.rl_top_layout);
        fragmentContainer = contentView.findViewById(R.id.fragment_container);
        intercomView = contentView.findViewById(R.id.fragment_monitor_intercom);
        ptzPanel = contentView.findViewById(R.id.fragment_monitor_ptz);
        lightView = contentView.findViewById(R.id.fragment_monitor_light);
        cloudPanel = contentView.findViewById(R.id.fragment_monitor_cloud);
        cloudPlaybackItem = contentView.findViewById(R.id.lsi_cloud_playback);
        localPlaybackItem = contentView.findViewById(R.id.lsi_local_playback);

        localPlaybackText = contentView.findViewById(R.id.tv_local_playback);
        localPlaybackText.setText(FunSDK.TS("CZ_CardPlayback"));

        cloudPlaybackText = contentView.findViewById(R.id.tv_cloud_playback);

        lightAlarmItem = contentView.findViewById(R.id.lsi_light_alarm);
        bottomBgLayout = contentView.findViewById(R.id.ll_bottom_bg);
        functionLayout = contentView.findViewById(R.id.ll_function_view);
        functionLayout2 = contentView.findViewById(R.id.ll_function_view2);

        pipFollowItem = contentView.findViewById(R.id.lsi_detect_track);
        normalDetectTrackItem = contentView.findViewById(R.id.lis_normal_detect_track);
        oneKeyMaskItem = contentView.findViewById(R.id.lsi_one_key_mask);
        // Both popups are created once per view creation. bindListeners attaches their handlers,
        // and popupContainer is the view that gets attached to and detached from the host.
        popupWindow = new PopupMenu(getActivity());
        lightAlarmPopup = new LightAlarmPopup(getActivity());
        popupContainer = lightAlarmPopup.getContentView();

        initTalkViews();
        initPtzViews();
        findCloudButtons();

        buildFunGrid();

        initScreenSettings();

    }

    /**
     * Sends most taps to onClick and most check buttons to onButtonCheck, both of which switch on
     * view id. The zoom buttons, the panel drag, the dim background and the tracking switch get
     * their own listeners.
     */
    public final void bindListeners() {
        cloudPlaybackItem.setOnClickListener(this);
        localPlaybackItem.setOnClickListener(this);
        lightAlarmItem.setOnClickListener(this);
        oneKeyMaskItem.setOnClickListener(this);
        monitorViewButton.setOnButtonClick(this);
        snapshotButton.setOnButtonClick(this);
        tourButton.setOnButtonClick(this);
        addPresetRightButton.setOnButtonClick(this);
        ptzCancelText.setOnClickListener(this);
        detectTrackButton.setOnButtonClick(this);
        cloudVideoButton.setOnButtonClick(this);
        cloudPicButton.setOnButtonClick(this);
        localPlaybackText.setOnClickListener(this);
        cloudPlaybackText.setOnClickListener(this);

        // 云回放、本地回放弹窗
        popupWindow.setOnClickListener(this);
        popupWindow.setOnButtonClickListener(this);
        lightAlarmPopup.setOnClickListener(this);
        // When the light alarm popup goes away, its container is detached from the host.
        lightAlarmPopup.setOnDismissListener(new LightAlarmPopup.PopupListener() {
            @Override
            public void onDismiss() {
                activityCallback.attachView(popupContainer, false);
            }
        });

        ptzView.setOnPtzViewListener(this);
        addPresetButton.setOnClickListener(this);
        ptzReversalButton.setOnClickListener(this);
        detectTrackItem.setOnClickListener(this);

        if (this.talkTouchListener != null){
            talkButton.setOnTouchListener(this.talkTouchListener);
        }

        // Zoom in works while held: down sends setChannelState(9, false) and swaps in the pressed
        // image, and up or cancel sends (9, true) and restores it. Returning false leaves the
        // event to the view's own handling.
        zoomInButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        activityCallback.setChannelState(9, false);
                        zoomInButton.setImageResource(R.drawable.ic_zoom_in_sel);
                    }
                    break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        activityCallback.setChannelState(9, true);
                        zoomInButton.setImageResource(R.drawable.ic_zoom_in_nor);
                    }
                    break;
                }
                return false;
            }
        });

        // Same hold-to-zoom scheme as zoom in, using code 8.
        zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        activityCallback.setChannelState(8, false);
                        zoomOutButton.setImageResource(R.drawable.ic_zoom_out_sel);
                    }
                    break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        activityCallback.setChannelState(8, true);
                        zoomOutButton.setImageResource(R.drawable.ic_zoom_out_nor);
                    }
                    break;
                }
                return false;
            }
        });

        // An upward drag moves the panel with the finger, and releasing after an upward drag
        // slides it out. Downward drags are ignored. Returning true consumes the whole gesture, so
        // the panel's children do not see these touches.
        this.functionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = motionEvent.getY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    float y = motionEvent.getY();
                    translationY = y - touchStartY;
                    if (translationY < 0) {
                        // A zero-length animation with fillAfter pins the panel at the drag offset
                        // without changing its layout position.
                        TranslateAnimation slideUp = new TranslateAnimation(0, 0, translationY, translationY);
                        slideUp.setFillAfter(true);
                        functionLayout.startAnimation(slideUp);
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (translationY < 0) {
                        slideOutPanel();
                    }
                }
                return true;
            }
        });

        // Any release on the dim background closes the panel; other actions pass through.
        bottomBgLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    slideOutPanel();
                    return true;
                }
                return false;
            }
        });
        pipFollowItem.setOnClickListener(v -> onPipFollowClick(v));
        // Turning tracking on while isHumanDetected is true and isHumanDetectionSupported is false
        // asks for confirmation first. In every branch the tour fragment's icon follows only when
        // the presenter accepts the command.
        normalDetectTrackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (normalDetectTrackItem.getSwitchState() == 0) {
                    if (deviceInfo.isHumanDetected() && !deviceInfo.isHumanDetectionSupported()){
                        AppDialogs.showConfirmCancelDismissDialog(getContext(), FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Track_Tip"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (deviceInfo.setDetectTrackEnable(1)) {
                                    setTourDetectTrack(1);
                                }
                                // Requests the human detection state again after the confirmed
                                // change.
                                deviceInfo.requestHumanDetection();
                            }
                        }, null);

                    } else {
                        if (deviceInfo.setDetectTrackEnable(1)) {
                            setTourDetectTrack(1);
                        }
                    }
                } else {
                    if (deviceInfo.setDetectTrackEnable(0)) {
                        setTourDetectTrack(0);
                    }

                }
            }
        });

        // Registered last, once indicatorView is bound.
        addLayoutListener();
    }

    /**
     * Reads deviceId from the arguments and applies it only when it is not empty. defaultDeviceId
     * is derived from the raw value either way, and the one-key mask query in createContentView
     * uses it next.
     */
    public final void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            String devId = args.getString("deviceId");
            if (!TextUtils.isEmpty(devId)) {
                setDeviceId(devId);
            }
            defaultDeviceId = DeviceUtils.getPid(getActivity(), devId);
        }

    }

    /**
     * Numeric keypad for preset numbers 1..255. Digit keys insert at the cursor, a watcher rejects
     * numbers out of range, and the call and add buttons pass the number to presetController.
     * Cancel dismisses dialog when one is set.
     */
    public class PresetKeypad {
        public View rootView;
        public BtnColorBK[] keypadButtons = new BtnColorBK[10];
        public EditText inputEdit;
        public BtnColorBK addPresetButton;
        public BtnColorBK ctrlPresetButton;
        public ImageView backIcon;
        public ImageView clearIcon;
        public BtnColorBK cancelButton;

        public Dialog dialog;

        public void bindViews(View view) {
            this.rootView = view;
            BaseActivity.translateViews((ViewGroup) view);

            this.keypadButtons[0] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_0);
            this.keypadButtons[1] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_1);
            this.keypadButtons[2] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_2);
            this.keypadButtons[3] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_3);
            this.keypadButtons[4] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_4);
            this.keypadButtons[5] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_5);
            this.keypadButtons[6] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_6);
            this.keypadButtons[7] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_7);
            this.keypadButtons[8] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_8);
            this.keypadButtons[9] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_9);
            // Each key's tag holds its own digit, which keyClickListener inserts.
            for (int i = 0; i < this.keypadButtons.length; ++i) {
                this.keypadButtons[i].setOnClickListener(keyClickListener);
                this.keypadButtons[i].setTag(i);
            }

            this.addPresetButton = (BtnColorBK) rootView.findViewById(R.id.btn_add_preset);
            this.ctrlPresetButton = (BtnColorBK) rootView.findViewById(R.id.btn_ctrl_preset);

            this.backIcon = rootView.findViewById(R.id.iv_back);
            this.clearIcon = rootView.findViewById(R.id.iv_clear);
            this.cancelButton = (BtnColorBK) rootView.findViewById(R.id.btn_cancel);

            this.inputEdit = (EditText) rootView.findViewById(R.id.et_preset_input);
            // TYPE_NULL keeps the system keyboard from opening, so digits come only from the
            // keypad while the cursor still works.
            this.inputEdit.setInputType(InputType.TYPE_NULL);
            this.inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Empty text is accepted so the field can be cleared.
                    if (charSequence == null || StringUtils.isStringNULL(charSequence.toString()))
                        return;
                    int value = Integer.parseInt(charSequence.toString());
                    int position = inputEdit.getSelectionEnd();
                    // Zero, or anything above 255, deletes the character just before the cursor
                    // and shows a range toast. Example: typing 25 then 6 gives 256, so the 6 is
                    // removed and 25 remains. A leading 0 is removed the same way.
                    if (value == 0 || value > 255) {
                        inputEdit.getEditableText().delete(position - 1, position);
                        Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            this.backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Backspace removes the character before the cursor and does nothing at the
                    // start of the field.
                    int pos = inputEdit.getSelectionEnd();
                    Editable editable = inputEdit.getEditableText();
                    if (editable.length() > 0 && pos > 0) {
                        editable.delete(pos - 1, pos);
                    }
                }
            });

            this.clearIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inputEdit.setText("");
                }
            });

            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            // Both action buttons need a non-empty value. The watcher has already kept it within
            // 1..255, so parseInt receives a valid number.
            this.ctrlPresetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String presetVal = inputEdit.getText().toString();
                    if (StringUtils.isStringNULL(presetVal)) {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Input_Preset_Empty_Tip"), Toast.LENGTH_LONG).show();
                    } else {
                        presetController.turnToPreset(Integer.parseInt(presetVal));
                    }
                }
            });

            this.addPresetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String presetVal = inputEdit.getText().toString();
                    if (StringUtils.isStringNULL(presetVal)) {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Input_Preset_Empty_Tip"), Toast.LENGTH_LONG).show();
                    } else {
                        presetController.addPreset(Integer.parseInt(presetVal));
                    }
                }
            });
        }

        /**
         * Inserts the tapped key's digit at the cursor. The text watcher then checks the new
         * number.
         */
        public View.OnClickListener keyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = inputEdit.getSelectionEnd();
                inputEdit.getEditableText().insert(pos, "" + view.getTag());
            }
        };
    }

    /**
     * Asks the server's product property list whether this product supports one-key mask video,
     * and stores the answer in oneKeySupported. Every path rebuilds the grid once the answer is
     * known: no pid, no login, a failed call, a parse error or a thrown exception.
     */
    public final void queryOneKeyMaskSupport(String pid) {
        if (StringUtils.isStringNULL(pid) || !DataCenter.getInstance().isLoggedIn(getActivity())) {
            oneKeySupported = false;
            buildFunGrid();
            return;
        }

        // Page 1 with limit 999 is requested, so the property list is read in a single call.
        Map<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("page", 1);
        map.put("limit", 999);
        map.put("styleKey", "Czeye");
        String lang = DeviceUtils.getLanguage();

        MallApi request = ApiClient.createService(MallApi.class);
        try {
            H5IPConfigBean bean = RegionLoader.getInstance(MyApplication.getInstance()).getConfig();
            // Uses the region config's base URL when it has one, and otherwise a fixed default
            // endpoint.
            String url = (bean != null && !StringUtils.isStringNULL(bean.getJvssUrl())
                    ? bean.getJvssUrl() + "/deviceTypeProp/getDeviceTypePropListByPageForApp"
                    : "https://api.example/deviceTypeProp/getDeviceTypePropListByPageForApp");
            request.postLocalized(url, lang, map)
                    .enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            // Starts false, so a body with an unexpected shape (caught below)
                            // leaves the feature off.
                            oneKeySupported = false;
                            try {
                                String content = JSON.toJSONString(response.body().getData());
                                if (!StringUtils.isStringNULL(content)) {
                                    JSONObject root = JSON.parseObject(content);
                                    JSONArray jsonArray = root.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JSONObject item = (JSONObject) jsonArray.get(i);
                                        // Looks for the OneKeyMaskVideo property and stops at the
                                        // first one whose propValue.usedValue is support.
                                        boolean isSup = "OneKeyMaskVideo".equals(item.getString("propCode"));
                                        if (isSup) {
                                            JSONObject propValue = item.getJSONObject("propValue");
                                            //propValue: {"usedValue":"support"}
                                            if (propValue != null && "support".equals(propValue.getString("usedValue"))) {
                                                Log.d("OneKeyMaskVideo", "isSupportOneKeyMaskVideoByPid");
                                                oneKeySupported = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Rebuilds even when parsing failed, so the grid reflects the final
                            // value.
                            buildFunGrid();
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            oneKeySupported = false;
                            buildFunGrid();
                        }
                    });
        } catch (Exception e) {
            oneKeySupported = false;
            buildFunGrid();
        }


    }

    /**
     * Rebuilds the tile list from the show flags and device abilities, then sets a new adapter.
     * The order of the adds is the order of the cells: video call, capture, talk, record, alarm,
     * PIR, PTZ, light, screen, one-key mask. It is synchronized, so concurrent callers never
     * interleave on funBeans. While talk is checked it only flags the rebuild for onTalkChanged.
     */
    public synchronized void buildFunGrid() {
        if (talkFun != null && talkFun.isChecked()) {
            talkRefreshPending = true;
            Log.d("WbsMonitorBottom", "当前对讲中不刷新mMonitorGridAdapter");
            return;
        }
        if (funBeans == null){
            funBeans = new ArrayList<>();
        }

        funBeans.clear();

        if (videoCallFun == null) {
            videoCallFun = new MonitorBMFunBean(16,
                    FunSDK.TS("TR_VideoCall"),
                    R.drawable.often_icon_videocall);
        }
        if (showVideoCall) {
            funBeans.add(videoCallFun);
        }

        if (screenShotFun == null) {
            screenShotFun = new MonitorBMFunBean(11,
                    FunSDK.TS("Capture"),
                    R.drawable.icon_monitor_screen_shot);
        }
        if (showScreenShot) {
            funBeans.add(screenShotFun);
        }

        if (talkFun == null) {
            talkFun = new MonitorBMFunBean(12,
                    FunSDK.TS("Cz_talk"),
                    R.drawable.ic_monitor_talk,
                    R.drawable.ic_monitor_talk_checked);
        }
        talkFun.setChecked(talkChecked);
        if (showTalk) {
            funBeans.add(talkFun);
        }

        if (recordFun == null) {
            recordFun = new MonitorBMFunBean(13,
                    FunSDK.TS("Records"),
                    R.drawable.ic_monitor_record,
                    R.drawable.ic_monitor_record_checked);
        }
        recordFun.setChecked(recordChecked);
        if (showRecord) {
            funBeans.add(recordFun);
        }

        if (alarmFun == null) {
            alarmFun = new MonitorBMFunBean(8,
                    FunSDK.TS("TR_Smart_Alarm"),
                    R.drawable.selector_alarm_out);
        }
        if (showAlarm) {
            funBeans.add(alarmFun);
        }

        if (pirFun == null) {
            pirFun = new MonitorBMFunBean(14,
                    FunSDK.TS("TR_Smart_Security_PIR"), // 被动热释电
                    R.drawable.selector_alarm_out);
        }
        if (showPir) {
            funBeans.add(pirFun);
        }

        if (ptzFun == null) {
            ptzFun = new MonitorBMFunBean(4,
                    FunSDK.TS("TR_Monitor_Fun_Ptz"),
                    R.drawable.btn_ptz_selector);
        }

        {
            // PTZ is forced off when the current device's name is in
            // MonitorActivity.supportedDeviceIds. This clears showPtz itself, so PTZ stays off
            // until setFunEnabled(4, true).
            String deviceName = DeviceUtils.getDeviceName(getActivity(), DataCenter.getInstance().getCurrentDeviceId());
            if (!TextUtils.isEmpty(deviceName)) {
                if (MonitorActivity.supportedDeviceIds != null && MonitorActivity.supportedDeviceIds.contains(deviceName)) {
                    showPtz = false;
                }
            }
        }

        if (showPtz) {
            funBeans.add(ptzFun);
        }

        if (lightAlarmFun == null) {
            lightAlarmFun = new MonitorBMFunBean(7,
                    FunSDK.TS("TR_Light_Alarm"),
                    R.drawable.ic_light_switch);
        }
        if (showLight) {
            funBeans.add(lightAlarmFun);
        }

        if (screenFun == null) {
            screenFun = new MonitorBMFunBean(17,
                    FunSDK.TS("TR_Preview_Screen"),
                    R.drawable.often_icon_screen);
        }

        // The screen tile appears when brightness, screen on/off or work time is supported. Adding
        // it also requests the current screen mode and shows only the supported rows.
        if (deviceInfo != null
                && (deviceInfo.isLuminanceSettable()
                || deviceInfo.isScreenSwitchSupported()
                || deviceInfo.isWorkTimeSupported())) {
            funBeans.add(screenFun);
            deviceInfo.requestScreenWorkMode();
            updateLightLayout();
        }

        if (oneKeyMaskFun == null) {
            oneKeyMaskFun = new MonitorBMFunBean(18,
                    FunSDK.TS("One_Key_Mask_Video"),
                    R.drawable.ic_one_key_mask_nor,
                    R.drawable.ic_one_key_mask_sel);
        }

        // The one-key mask tile needs both the server's product flag and a mask state already
        // reported by the device.
        if (oneKeyPending && oneKeySupported){
            funBeans.add(oneKeyMaskFun);
            oneKeyMaskFun.setChecked(oneKeyChecked);
        }

        normalizeFunGrid();

        // Without a view only the list is rebuilt.
        if (contentView == null){
            return;
        }
        monitorGridView = contentView.findViewById(R.id.gv_monitor);
        monitorGridView.setIsDisallowInterceptTouchEvent(true);

        // A new adapter is set on each rebuild, so every cell is bound again.
        gridAdapter = new MonitorGridAdapter();
        try {
            monitorGridView.setAdapter(gridAdapter);
        } catch (Exception e){
            e.printStackTrace();
        }

        Log.d("WbsMonitorBottom", "mMonitorGridAdapter刷新了");
        // Taps on placeholders reach dispatchFunClick with id -1 and fall through to its default
        // case.
        monitorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                MonitorBMFunBean bean = funBeans.get(i);
                dispatchFunClick(bean, i);
            }
        });
    }

    /**
     * Talk (12) is restyled in place through talkIcon and talkText, because buildFunGrid returns
     * early while talk is checked. Record (13) triggers a full rebuild. Other ids are ignored.
     */
    public void onFunChecked(int funId, boolean checked) {
        switch (funId) {
            case 12:
                talkChecked = checked;
                if (talkFun != null) {
                    talkFun.setChecked(checked);
                }
                if (checked) {
                    if (talkIcon != null) {
                        talkIcon.setImageResource(R.drawable.ic_monitor_talk_checked);
                    }
                    if (talkText != null) {
                        talkText.setTextColor(getResources().getColor(R.color.monitor_checked_color));
                    }

                } else {
                    if (talkIcon != null) {
                        talkIcon.setImageResource(R.drawable.ic_monitor_talk);
                    }
                    if (talkText != null) {
                        talkText.setTextColor(getResources().getColor(R.color.barcode_field_box_stroke));
                    }
                }
                break;
            case 13:
                recordChecked = checked;
                buildFunGrid();
                break;
            default:
                break;
        }
    }

    /**
     * 用占位项把功能列表补齐到6个或9个
     */
    public final void normalizeFunGrid() {
        // 移除占位项
        for (int i = funBeans.size() - 1; i > 0; i--) {
            // Walks backward so each removal does not shift entries still to be visited. The loop
            // stops before index 0.
            if (funBeans.get(i).getId() == -1) {
                funBeans.remove(i);
            }
        }
        // Fewer than 6 tiles pad to 6, and 7 or 8 pad to 9. Exactly 6, or 9 and more, are left as
        // they are. Example: 4 real tiles get 2 placeholders, and 8 get 1.
        int count = funBeans.size();
        int rest = 0;
        if (count < 6) {
            // One placeholder object is shared by every padding slot.
            MonitorBMFunBean tmp = new MonitorBMFunBean(-1, " ", 0);
            rest = 6 - count;
            for (int i = 0; i < rest; ++i) {
                funBeans.add(tmp);
            }
        } else if (count > 6 && count < 9) {
            MonitorBMFunBean tmp = new MonitorBMFunBean(-1, "", 0);
            rest = 9 - count;
            for (int i = 0; i < rest; ++i) {
                if (funBeans.size() < 9){
                    funBeans.add(tmp);
                }
            }
        }
        // Only an existing adapter is refreshed. buildFunGrid sets a new one right after this
        // anyway.
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Host entry for talk starting or stopping. It restyles the talk cell, then runs any rebuild
     * that was skipped while talk was checked.
     */
    public void onTalkChanged(boolean talking) {
        onFunChecked(12, talking);
        // 对讲中被跳过的刷新在此补上
        if (talkRefreshPending) {
            buildFunGrid();
            talkRefreshPending = false;
        }
    }

    /**
     * Maps a tile id to the host listener, and does nothing while no listener is set. Light (7)
     * first opens the light alarm popup. One-key mask (18) is handled here by sending the opposite
     * of oneKeyChecked and showing a loading dialog, which hideLoading dismisses.
     */
    public final void dispatchFunClick(MonitorBMFunBean bean, int position) {
        if (funListener == null)
            return;
        switch (bean.getId()) {
            case 7:
                hideLightPanel();
                funListener.onLightClick();
                break;
            case 4:
                funListener.onPtzClick();
                break;
            case 8:
                funListener.onAlarmClick();
                break;
            case 13:
                funListener.onRecordClick();
                break;
            case 12:
                funListener.onTalkClick();
                break;
            case 11:
                funListener.onCaptureClick();
                break;
            case 14:
                funListener.onPirClick();
                break;
            case 17:
                funListener.onScreenClick();
                break;
            case 16:
                funListener.onVideoCallClick();
                break;
            case 18:

                // The switch moves only when the presenter accepts the command. The confirmed
                // state arrives later through setMuteState.
                if (!oneKeyChecked) {
                    boolean ret = deviceInfo.setOneKeyMaskOrSleep(true);
                    if (ret) {
                        oneKeyMaskItem.setSwitchState(1);
                        LoadingDialog.getInstance(getContext()).createDialog().show();
                    }
                } else {
                    boolean ret = deviceInfo.setOneKeyMaskOrSleep(false);
                    if (ret) {
                        oneKeyMaskItem.setSwitchState(0);
                        LoadingDialog.getInstance(getContext()).createDialog().show();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void stopTalkButton() {
        if (talkButton != null) {
            talkButton.clearToNormal();
        }
    }

    /**
     * True when exactly one of the device flip setting and the stored no_use_ptz_is_control_up
     * flag is set, so the two cancel out. Example: flip on with flag off gives true, and both on
     * gives false. onDirectionChanged uses it to swap up and down.
     */
    public final boolean hasPtzUpControl(String devId) {
        boolean hasUp = ptzManager.isFlipEnabled(devId, 0);
        boolean flag = PreferenceHelper.getInstance(getContext()).getBoolean("no_use_ptz_is_control_up" + devId, false);
        if (hasUp && flag) {
            return false;
        } else if (hasUp || flag) {
            return true;
        }
        return false;
    }

    /**
     * The same exclusive-or rule for left and right, using the mirror setting and the
     * no_use_ptz_is_control_left flag.
     */
    public final boolean hasPtzLeftControl(String devId) {
        boolean hasLeft = ptzManager.isMirrorEnabled(devId, 0, false);
        boolean flagLeft = PreferenceHelper.getInstance(getContext()).getBoolean("no_use_ptz_is_control_left" + devId, false);
        if (hasLeft && flagLeft) {
            return false;
        } else if (hasLeft || flagLeft) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the tour fragment's tracking icon in step, and does nothing before that fragment
     * exists.
     */
    public final void setTourDetectTrack(int value) {
        Log.d("TourFragment", "tourFragment" + tourFragment + "DsetTourFragmentDetectTrackState开关图标设置为" + (value == 1? "开" : "关"));
        if (tourFragment != null) {
            tourFragment.setDetectTrackImage(value);
        }
    }

    /**
     * True hides every panel and shows the light alarm popup attached to the host. False hides the
     * function layout, detaches the popup and dismisses it. Either way the host is told that the
     * panels changed.
     */
    public void setScreenSettingMode(boolean screenSettingMode) {
        if (functionLayout == null) {
            return;
        }
        if (screenSettingMode) {
            functionLayout.setVisibility(View.GONE);
            intercomView.setVisibility(View.GONE);
            screenSettingView.setVisibility(View.GONE);
            ptzPanel.setVisibility(View.GONE);
            cloudPanel.setVisibility(View.GONE);
            activityCallback.attachView(popupContainer, true);
            lightAlarmPopup.show();
        } else {
            functionLayout.setVisibility(View.GONE);
            activityCallback.attachView(popupContainer, false);
            lightAlarmPopup.dismiss();
        }
        activityCallback.onPanelChanged();
    }

    /**
     * Returns the presenter's talk support, or false when there is no presenter.
     */
    public boolean isVideoCallEnabled() {
        if (deviceInfo != null){
            return deviceInfo.isTalkSupported();
        }

        return false;
    }

    /**
     * Stores talk support on the presenter and shows the talk button only when support is true. A
     * value equal to the current one is ignored. It needs a presenter.
     */
    public void setVideoCallEnabled(boolean call) {
        if (call == deviceInfo.isTalkSupported())
            return;

        deviceInfo.setTalkSupported(call);

        if (talkButton != null) {
            talkButton.setVisibility(call && deviceInfo.isTalkSupported() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores light alarm support on the presenter and re-runs the layout, which shows or hides the
     * light entries. A value equal to the current one is ignored.
     */
    public void setTalkEnabled(boolean talk) {
        if (talk == deviceInfo.isLightAlarmSupported())
            return;

        deviceInfo.setLightAlarmSupported(talk);

        if (lightView != null) {
            refreshLayout();
        }
    }

    public void setLightTag(String tag) {
        lightView.setTag(tag);
        this.lightTag = tag;
    }

    public void setOneKeyMaskVisibility(int visibility) {
        oneKeyMaskItem.setVisibility(visibility);
    }

    /**
     * Opens the light alarm popup through setScreenSettingMode(true).
     */
    public final void hideLightPanel() {
        setScreenSettingMode(true);
    }

    /**
     * Slides the panel up from its current drag offset until it is fully off the top, scaling the
     * 500 ms full-height duration by the distance left. When the animation ends every panel is
     * gone and the host is told.
     */
    public void slideOutPanel() {
        final Animation animation = new TranslateAnimation(
                0,
                0,
                translationY,
                -contentView.getHeight());
        // Example: height 600 and offset -150 give |600 - 150| * 500 / 600 = 375 ms.
        animation.setDuration((long) (Math.abs(contentView.getHeight() + translationY) * 500 / contentView.getHeight()));
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                functionLayout.setVisibility(View.GONE);
                intercomView.setVisibility(View.GONE);
                screenSettingView.setVisibility(View.GONE);
                ptzPanel.setVisibility(View.GONE);
                cloudPanel.setVisibility(View.GONE);
                if (activityCallback != null) {
                    activityCallback.onPanelChanged();
                }
            }
        });
        functionLayout.startAnimation(animation);

    }

    /**
     * The host hears of the change twice: once here, and again when the slide animation ends.
     */
    public void hideBottomPanel(){
        if (activityCallback == null){
            return;
        }
        slideOutPanel();
        activityCallback.attachView(popupContainer, false);
        activityCallback.onPanelChanged();
    }

    /**
     * Hides the preset fragment with the bottom animations, but only when it exists, is visible
     * and the activity is still there.
     */
    public final void hidePresetPanel() {
        if (presetFragment != null && !presetFragment.isHidden()) {
            if (getActivity() == null)
                return;
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            ft.hide(presetFragment).commit();
        }
    }

    /**
     * Closes the preset and tour fragments first. True shows only the screen-setting panel, slides
     * it in and requests the current mode, which arrives in onWorkModeChanged. False slides
     * everything out.
     */
    public void showScreenPanel(boolean screenMode) {
        if (functionLayout == null) {
            return;
        }
        hideAllPanels();
        if (screenMode) {
            if (functionLayout == null) {
                return;
            }
            functionLayout.setVisibility(View.VISIBLE);
            intercomView.setVisibility(View.GONE);
            screenSettingView.setVisibility(View.VISIBLE);
            ptzPanel.setVisibility(View.GONE);
            cloudPanel.setVisibility(View.GONE);

            slideInView(functionLayout);
            deviceInfo.requestScreenWorkMode();
        } else {
            slideOutPanel();
        }
    }

    /**
     * Re-runs the layout only once the views exist.
     */
    public void refreshIfShown() {
        if (ptzPanel == null) {
            return;
        }
        refreshLayout();
    }

    /**
     * The tab label depends on the talk mode stored per device. INVISIBLE rather than GONE keeps
     * the neighbouring buttons in place when talk is unsupported.
     */
    public void refreshTalkTab(){
        if (talkButton == null) {
            return;
        }
        if (PrefsStore.isTalkMode(getContext(), deviceInfo.getDevId())) {
            talkButton.setTabText(FunSDK.TS("Double_direction_TalkBack"));
        } else {
            talkButton.setTabText(FunSDK.TS("monitor_intercom"));
        }
        talkButton.setVisibility(deviceInfo.isTalkSupported() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Creates the presenter first, because the setup steps that follow read it. It also registers
     * on the shared PtzControlManager, whose listener onDestroy clears.
     */
    public final void initDeviceCallbacks() {

        deviceInfo = new DevicePresenter(this);
        ptzManager = PtzControlManager.getInstance();
        ptzManager.setListener(new PtzControlManager.PtzListener() {
            @Override
            public void onPtzCommand(String s, UartPTZControlCmd cmd, int resultCode) {
                // Only replies for this device's channel 0 (key devId_0) are handled.
                if (StringUtils.contrast(s, deviceInfo.getDevId() + "_0")) {

                    if (getContext() != null){
                        LoadingDialog.getInstance(getContext()).dismiss();
                    }
                    // Non-negative codes and the two listed error codes all count as usable
                    // replies. When no command comes back, a fresh one is built with the current
                    // mirror setting and cached in the manager.
                    if (resultCode >= 0 || resultCode == -11406 || resultCode == -400009) {
                        if (cmd != null) {
                            ptzCmd = cmd;
                        } else {
                            ptzCmd = new UartPTZControlCmd();
                            boolean imgFlip = ptzManager.isMirrorEnabled(deviceInfo.getDevId(), 0, false);
                            ptzCmd.setMirrorOperation(imgFlip);
                            ptzManager.putCommand(deviceInfo.getDevId(), 0, ptzCmd);
                        }

                        // The dialog switches follow the reply, and a pending reversal tap now
                        // opens the dialog.
                        if (reversalPopup != null) {
                            reversalPopup.setSwitchStates(ptzCmd.isFlipOperation(), ptzCmd.isMirrorOperation());
                            if (reversalPending) {
                                reversalPending = false;
                                reversalPopup.showDialog();
                            }
                        }
                    }
                }
            }

            @Override
            public void onPtzConfigurationChanged(boolean isSuccess) {
                if (getContext() != null) {
                    LoadingDialog.getInstance(getContext()).dismiss();
                    if (isSuccess) {
                        Toast.makeText(getContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
    }

    /**
     * Fills the screen panel from the device reply. The brightness bar shows luminance minus one,
     * so 60% shows as progress 59. Work time 0 means never (stop 120), and 30, 60, 120, 180, 240
     * and 300 seconds map to stops 0 through 100. Other values leave the bar and text unchanged. A
     * null reply shows a failure toast and closes the panel.
     */
    @Override
    public void onWorkModeChanged(ScreenWorkModeBean bean) {
        if (bean != null) {
            if (deviceInfo.isLuminanceSettable()) {
                lightScreenSeekBar.setProgress(bean.getWorkLuminance() - 1);
                lightScreenTimeText.setText(FunSDK.TS("TR_Preview_Screen_Luminance") + "\t(" + bean.getWorkLuminance() + "%)");
            }
            if (deviceInfo.isWorkTimeSupported()) {
                if (bean.getWorkTime() == 0) {
                    breathScreenSeekBar.setProgress(120);
                    breathScreenTimeText.setText(FunSDK.TS("TR_ScreenCloseTime") + "\t(" + FunSDK.TS("Never") + ")");
                } else {
                    int workTime = bean.getWorkTime();
                    if (workTime == 30) {
                        breathScreenSeekBar.setProgress(0);
                        breathScreenTimeText.setText(FunSDK.TS("TR_ScreenCloseTime") + "\t(30" + FunSDK.TS("s") + ")");
                    } else if (workTime == 60) {
                        breathScreenSeekBar.setProgress(20);
                        breathScreenTimeText.setText(FunSDK.TS("TR_ScreenCloseTime") + "\t(1" + FunSDK.TS("minute") + ")");
                    } else if (workTime == 120) {
                        breathScreenSeekBar.setProgress(40);
                        breathScreenTimeText.setText(FunSDK.TS("TR_ScreenCloseTime") + "\t(2" + FunSDK.TS("minute") + ")");
                    } else if (workTime == 180) {
                        breathScreenSeekBar.setProgress(60);
                        breathScreenTimeText.setText(FunSDK.TS("TR_ScreenCloseTime") + "\t(3" + FunSDK.TS("minute") + ")");
                    } else if (workTime == 240) {
                        breathScreenSeekBar.setProgress(80);
                        breathScreenTimeText.setText(FunSDK.TS("TR_ScreenCloseTime") + "\t(4" + FunSDK.TS("minute") + ")");
                    } else if (workTime == 300) {
                        breathScreenSeekBar.setProgress(100);
                        breathScreenTimeText.setText(FunSDK.TS("TR_ScreenCloseTime") + "\t(5" + FunSDK.TS("minute") + ")");
                    } else if (workTime == 0) {
                        breathScreenSeekBar.setProgress(120);
                        breathScreenTimeText.setText(FunSDK.TS("TR_ScreenCloseTime") + "\t(" + FunSDK.TS("Never") + ")");
                    }
                }
            }
        } else {
            ToastUtils.showShortToast(getContext(), FunSDK.TS("get_config_f"), true);
            this.showScreenPanel(false);
        }
    }

    /**
     * Reports the result of a screen setting write with a success or failure toast. After a
     * failure it requests the mode again, so the controls are refilled from the device.
     */
    @Override
    public void setPlaying(boolean playing) {
        String msg = playing ? FunSDK.TS("Save_Success") : FunSDK.TS("Save_Failed");
        ToastUtils.showShortToast(getContext(), msg, true);
        if (!playing) {
            deviceInfo.requestScreenWorkMode();
        }
    }

    public void setFunListener(MonitorFunListener monitorFunListener) {
        funListener = monitorFunListener;
    }

    /**
     * Updates one show flag by tile id and always rebuilds the grid, even for an unknown id.
     */
    public void setFunEnabled(int id, boolean enable) {
        switch (id) {
            case 4:
                showPtz = enable;
                break;
            case 8:
                showAlarm = enable;
                break;
            case 7:
                showLight = enable;
                break;
            case 14:
                showPir = enable;
                break;
            case 13:
                showRecord = enable;
                break;
            case 11:
                showScreenShot = enable;
                break;
            case 12:
                showTalk = enable;
                break;
            case 16:
                showVideoCall = enable;
                break;
            default:
                break;
        }
        buildFunGrid();
    }

    /**
     * Points the presenter at the new device. Once attached, it closes an open PTZ panel and the
     * fragments, re-runs the layout and queries the cloud abilities again. initArguments calls it
     * during view creation as well.
     */
    public void setDeviceId(String devId) {
        if (deviceInfo != null){
            deviceInfo.initDevice(devId);
        }

        if(isAdded()){
            if (ptzPanel.getVisibility() == View.VISIBLE) {
                showPtzPanel(false);
            }
            hideAllPanels();
            refreshLayout();
            loadCloudState();
        }
    }

    /**
     * Applies every visibility that depends on device capabilities and starts the related device
     * queries. The whole body sits in one catch, so an exception stops the remaining steps and is
     * only logged.
     */
    public final void refreshLayout() {
        try {
            cloudQueryPending = 0;
            if (cloudEnabled) {
                cloudPlaybackItem.setVisibility(View.VISIBLE);
                cloudPlaybackText.setVisibility(View.VISIBLE);
            } else {
                cloudPlaybackItem.setVisibility(View.GONE);
                cloudPlaybackText.setVisibility(View.GONE);
            }

            // Local playback entries need local storage permission for this device.
            if (DataCenter.getInstance().hasLocalStoragePermission(deviceInfo.getDevId())) {
                localPlaybackItem.setVisibility(View.VISIBLE);
                localPlaybackText.setVisibility(View.VISIBLE);
            } else {
                localPlaybackItem.setVisibility(View.GONE);
                localPlaybackText.setVisibility(View.GONE);
            }

            // When flip config is requested, the PTZ config is fetched without a report, the
            // direction pad is set up and the host is set muted. Otherwise the host is unmuted.
            // The local playback and album handlers go ahead only while the host reports muted.
            if (deviceInfo.requestFlipConfig()) {
                // System info is fetched through a callback only when nothing is cached. That
                // callback, onSystemInfo, has an empty body.
                final SystemInfoBean info = SystemInfoManager.getInstance().getSystemInfo(deviceInfo.getDevId(), 0, null);
                if (info == null){
                    SystemInfoManager.getInstance().getSystemInfo(deviceInfo.getDevId(), 0, (isOk, data) -> onSystemInfo(isOk, data));
                }

                ptzManager.setNeedReport(false);
                ptzManager.requestPtzConfig(deviceInfo.getDevId(), 0, false);
                configurePtzDirection();
                activityCallback.setMuted(true);
            } else {
                activityCallback.setMuted(false);
            }


            // setFunEnabled also rebuilds the grid, so the light tile follows the list entry.
            if (deviceInfo.isLightAlarmSupported()) {
                lightAlarmItem.setVisibility(View.VISIBLE);
                setFunEnabled(7, true);
            } else {
                lightAlarmItem.setVisibility(View.GONE);
                setFunEnabled(7, false);
            }

            // Either mask or timing sleep support requests the current state, which comes back
            // through setMuteState.
            if (deviceInfo.isOneKeyMaskSupported()) {
                deviceInfo.requestMaskAndSleep();
                tourPending = false;
            } else if(deviceInfo.isTimingSleepSupported()) {
                deviceInfo.requestMaskAndSleep();
                oneKeyPending = false;
            } else {
                oneKeyPending = tourPending = false;
            }

            refreshTalkTab();

            // A second setFunEnabled call, so one refreshLayout can rebuild the grid twice.
            videoCallSupported = deviceInfo.isVideoTalkSupported();
            if (videoCallSupported && AbilityManager.enabled){
                setFunEnabled(16, true);
            } else {
                setFunEnabled(16, false);
            }

            if (deviceInfo.isDetectTrackWatchPointSupported()) {
                detectTrackButton.setVisibility(View.VISIBLE);
            } else {
                detectTrackButton.setVisibility(View.INVISIBLE);
            }
            // Tracking state and human detection are requested only for watch-point tracking
            // devices. Otherwise the switch is hidden, and onDetectTrack shows it again once a
            // reply arrives.
            if (deviceInfo.isDetectTrackWatchPointSupported()) {
                deviceInfo.requestDetectTrack();
                deviceInfo.requestHumanDetection();
            } else {
                normalDetectTrackItem.setVisibility(View.GONE);
            }

            tourButton.setVisibility(View.INVISIBLE);

            // The swipe container gets a size only after the top layout has been measured.
            if (topLayout.getWidth() != 0 && topLayout.getHeight() != 0) {
                swipeHelper.setSizeIfUnset(topLayout.getWidth(), topLayout.getHeight());
            }

            detectTrackItem.setVisibility(deviceInfo.isVrFollowAvailable() ? View.VISIBLE : View.GONE);

            boolean pipSupport = deviceInfo.isSinglePipEnabled();
            if (pipSupport) {
                pipFollowItem.setVisibility(View.VISIBLE);
                // Reads back the value onPipFollowClick stored, and defaults to off.
                int value = PreferenceHelper.getInstance(activity).getBoolean("is_single_pip_follow" + deviceInfo.getDevId(), false) ? 1 : 0;
                pipFollowItem.setSwitchState(value);
            } else {
                pipFollowItem.setVisibility(View.GONE);
            }

            updatePresetButtons();

            boolean focus = deviceInfo.isBallTelescopicSupported();
            ptzPanel.findViewById(R.id.ll_zoom_out).setVisibility(focus ? View.VISIBLE : View.GONE);
            ptzPanel.findViewById(R.id.ll_zoom_in).setVisibility(focus ? View.VISIBLE : View.GONE);

            // Stretches both function layouts to the measured content height, and is skipped
            // before the first measure.
            if (contentView.getMeasuredHeight() > 0) {
                ViewGroup.LayoutParams layoutParams = functionLayout.getLayoutParams();
                layoutParams.height = contentView.getMeasuredHeight();
                functionLayout.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParams2 = functionLayout2.getLayoutParams();
                layoutParams2.height = contentView.getMeasuredHeight();
                functionLayout2.setLayoutParams(layoutParams2);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The left preset button is always hidden. The right one, and a freshly inflated keypad,
     * appear only when the presenter reports isMelvoLioSupported. It returns early once the
     * fragment is destroyed or detached.
     */
    public final void updatePresetButtons() {
        if (isDestroyedOrDetached())
            return;

        if (deviceInfo != null && deviceInfo.isMelvoLioSupported() && getContext() != null) {

            addPresetButton.setVisibility(View.GONE);
            addPresetRightButton.setVisibility(View.VISIBLE);

            presetKeypad = new PresetKeypad();
            presetKeypad.bindViews(LayoutInflater.from(getContext()).inflate(R.layout.view_preset_layout, null));
        } else {
            addPresetButton.setVisibility(View.GONE);
            addPresetRightButton.setVisibility(View.GONE);
        }
    }

    /**
     * True shows only the intercom panel and slides it in; false slides everything out. The preset
     * and tour fragments are closed first either way.
     */
    public void showIntercomPanel(boolean support) {
        if (functionLayout == null) {
            return;
        }
        hideAllPanels();
        if (support) {
            if (functionLayout == null) {
                return;
            }
            functionLayout.setVisibility(View.VISIBLE);
            intercomView.setVisibility(View.VISIBLE);
            screenSettingView.setVisibility(View.GONE);
            ptzPanel.setVisibility(View.GONE);
            cloudPanel.setVisibility(View.GONE);

            slideInView(functionLayout);
        } else {
            // 往回滑动
            slideOutPanel();
        }
    }

    /**
     * Same pattern as showIntercomPanel, but for the PTZ panel.
     */
    public void showPtzPanel(boolean support) {
        if (functionLayout == null) {
            return;
        }
        hideAllPanels();
        if (support) {
            functionLayout.setVisibility(View.VISIBLE);
            intercomView.setVisibility(View.GONE);
            screenSettingView.setVisibility(View.GONE);
            ptzPanel.setVisibility(View.VISIBLE);
            cloudPanel.setVisibility(View.GONE);
            slideInView(functionLayout);
        } else {
            // 往回滑动
            slideOutPanel();
        }
    }

    /**
     * True only while the PTZ panel exists and is visible.
     */
    public boolean isPtzShown() {
        return ptzPanel != null && ptzPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Toggles the shared preset fragment in fragment_container. It adds the fragment on first use,
     * and afterwards shows it if hidden or hides it if shown. isTour chooses the tip text and edit
     * mode. It uses the activity's fragment manager, so it needs an attached activity.
     */
    public final void showPresetPanel(boolean isTour) {
        if (presetFragment == null) {
            presetFragment = PresetFragment.newInstance();
        }

        presetFragment.setCurrentIndex(1);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        if (fm.findFragmentByTag(PresetFragment.class.getName()) == null) {
            ft.add(R.id.fragment_container, presetFragment, PresetFragment.class.getName()).commit();
        } else if (presetFragment.isHidden()) {
            ft.show(presetFragment).commit();
        } else {
            ft.hide(presetFragment).commit();
        }

        if (isTour) {
            presetFragment.setTipContent("1." + FunSDK.TS("TR_Operation_Tour_Tips1") + "\n2." + FunSDK.TS("TR_Operation_Tour_Tips2") + "\n3." + FunSDK.TS("TR_Operation_Tour_Tips3"));
            presetFragment.setEditMode(true);
        } else {
            presetFragment.setTipContent("1." + FunSDK.TS("TR_Operation_tips_Text1") + "\n2." + FunSDK.TS("TR_Operation_Tour_Tips2"));
            presetFragment.setEditMode(false);
        }
    }

    /**
     * Toggles the tour fragment in the same way, but through getFragmentManager. The fragment is
     * created once and bound back to this fragment, and on every call it is pointed at channel 0
     * of the current device.
     */
    public final void showTourPanel(boolean isTour) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);

        if (tourFragment == null) {
            tourFragment = TourFragment.newInstance();
            tourFragment.setMonitorFragment(this);
            tourFragment.showCancelButton();
        }
        if (isTour) {
            tourFragment.setTourLayoutVisible(true);
            tourFragment.setPointLayoutVisible(false);
        } else {
            tourFragment.setTourLayoutVisible(false);
            tourFragment.setPointLayoutVisible(true);
        }
        tourFragment.setDevice(deviceInfo.getDevId(), 0);

        if (fm.findFragmentByTag(TourFragment.class.getName()) == null) {
            ft.add(R.id.fragment_container, tourFragment, TourFragment.class.getName()).commit();
        } else if (tourFragment.isHidden()) {
            ft.show(tourFragment).commit();
        } else {
            ft.hide(tourFragment).commit();
        }
    }

    /**
     * Hides the preset and tour fragments. When the tour fragment gets hidden, its tracking value
     * is copied to the switch so the two agree.
     */
    public void hideAllPanels() {
        hidePresetPanel();
        Fragment fragment = tourFragment;
        if (fragment != null && !fragment.isHidden()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            ft.hide(tourFragment).commit();
            if (tourFragment != null) {
                normalDetectTrackItem.setSwitchState(tourFragment.getDetectTrackValue());
            }
        }
    }

    /**
     * Reads two device ability flags. A value of 1 limits the pad to horizontal or vertical
     * movement with matching artwork, and horizontal wins when both are set. Otherwise the pad
     * keeps its defaults. In horizontal mode the up and down images reuse the left and right ones.
     */
    public final void configurePtzDirection() {
        if (FunSDK.GetPellaNia(deviceInfo.getDevId(), "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) {
            ptzView.setOnlySupportHorizontal(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor);
        } else if (FunSDK.GetPellaNia(deviceInfo.getDevId(), "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
            ptzView.setOnlySupportVertical(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor);
        }
    }

    /**
     * Tap handler keyed by view id for list items, popup buttons and panel buttons. Several
     * branches leave the playback popup by dismissing it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_preset: {
                new AnalyticsEvent(TrackEvent.CLICK_MONITOR_PRESET).send();
                showPresetPanel(false);
            }
            break;

            case R.id.btn_ptz_reversal: {
                // The dialog is built once. Its switches reset to off, and it opens only after the
                // PTZ config reply sets them (see initDeviceCallbacks).
                if (reversalPopup == null) {
                    reversalPopup = new DirectionSetDialog(getContext());
                    reversalPopup.setFlipListener(state -> applyFlip(state));
                    reversalPopup.setMirrorListener(state -> applyMirror(state));
                }

                reversalPopup.setSwitchStates(false, false);

                if (ptzManager != null) {
                    LoadingDialog.getInstance(getContext()).show();
                    ptzCmd = null;
                    reversalPending = true;
                    ptzManager.setNeedReport(true);
                    ptzManager.requestPtzConfig(deviceInfo.getDevId(), 0, false);
                }
            }
            break;
            case R.id.lis_detect_track: {

                // Toggles the right image first, then acts on the new value: 0 stops intelligent
                // analysis, and 1 asks the host to start tracking.
                detectTrackItem.setRightImage(detectTrackItem.getRightValue() == 1 ? 0 : 1);

                if (detectTrackItem.getRightValue() == 0) {
                    IntelligentAnalysis.getInstance().destroy();
                } else {
                    if (activityCallback != null) {
                        activityCallback.startDetectTrack();
                    }
                }
            }
            break;
            case R.id.ll_bottom_bg: {
                hideBottomPanel();
            }
            break;
            case R.id.lsi_cloud_playback:
            case R.id.tv_cloud_playback: {
                cloudPlayHelper.checkPermission(getContext(), deviceInfo.getDevId(), 1, -1);
                popupWindow.dismiss();
            }
            break;

            // 警灯
            case R.id.lsi_light_alarm:
                hideLightPanel();
                break;

            case R.id.lsi_local_playback:
            case R.id.tv_local_playback:
            {
                // Opens local playback only while the host reports muted, which refreshLayout sets
                // when requestFlipConfig returns true.
                if (!activityCallback.isMuted()){
                    return;
                }
                Intent playbackIntent = new Intent(getContext(), PlayBackActivity.class);
                playbackIntent.putExtra("devId", deviceInfo.getDevId());
                playbackIntent.putExtra("devType", deviceInfo.getChannel());
                playbackIntent.putExtra("cloudState", cloudState);

                playbackIntent.putExtra("is_activity_destroy_sleep_dev", false);

                startActivity(playbackIntent);
                popupWindow.dismiss();
            }
            break;
            // 一键遮蔽
            case R.id.lsi_one_key_mask:
                // Same toggle as tile 18, but driven by the switch's own state rather than
                // oneKeyChecked.
                if (oneKeyMaskItem.getSwitchState() == 0) {
                    boolean ret = deviceInfo.setOneKeyMaskOrSleep(true);
                    if (ret) {
                        oneKeyMaskItem.setSwitchState(1);
                        LoadingDialog.getInstance(getContext()).createDialog().show();
                    }
                } else {
                    boolean ret = deviceInfo.setOneKeyMaskOrSleep(false);
                    if (ret) {
                        oneKeyMaskItem.setSwitchState(0);
                        LoadingDialog.getInstance(getContext()).createDialog().show();
                    }
                }

                break;

            case R.id.popup_album: {
                if (!activityCallback.isMuted()){
                    return;
                }
                Intent intent = new Intent(getContext(), DeviceMediaActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
                break;
            }

            case R.id.popup_cancel:
                popupWindow.dismiss();
                break;

            case R.id.popup_cloud:
            {
                new AnalyticsEvent(TrackEvent.CLICK_MONITOR_CLOUD_PLAY_BACK).send();
                new AnalyticsEvent(TrackEvent.CLICK_MONITOR_OPEN_CLOUD_PLAY_BACK).send();

                cloudPlayHelper.checkPermission(getContext(), deviceInfo.getDevId(), 1, -1);
                popupWindow.dismiss();
            }
            break;

            case R.id.popup_record:
            {
                if (!activityCallback.isMuted()){
                    return;
                }
                new AnalyticsEvent(TrackEvent.CLICK_MONITOR_SDCARD_PLAYBACK).send();

                Intent playbackIntent = new Intent(getContext(), PlayBackActivity.class);
                playbackIntent.putExtra("devId", deviceInfo.getDevId());
                playbackIntent.putExtra("devType", deviceInfo.getChannel());
                playbackIntent.putExtra("cloudState", cloudState);

                playbackIntent.putExtra("is_activity_destroy_sleep_dev", false);

                startActivity(playbackIntent);
                popupWindow.dismiss();
            }
            break;

            case R.id.popup_light_alarm_cancel:
                lightAlarmPopup.dismiss();
                break;

            case R.id.tv_ptz_cancel: {
                slideOutPanel();
            }
            break;
            default:
                break;
        }
    }

    /**
     * With VR follow available, a manual move stops tracking and the host drives the stream.
     * Otherwise direction codes are remapped for flipped or mirrored images before reaching the
     * presenter: 0 and 1 swap when hasPtzUpControl is true, and 2 and 3 swap when
     * hasPtzLeftControl is true. Example: dir 1 with flip on sends 0.
     */
    @Override
    public void onDirectionChanged(int dir, boolean stop) {
        if (deviceInfo.isVrFollowAvailable()) {
            IntelligentAnalysis.getInstance().destroy();
            detectTrackItem.setRightImage(0);

            activityCallback.setStreamState(dir, stop);
        } else {
            if (dir == 1) {
                dir = hasPtzUpControl(deviceInfo.getDevId()) ? 0 : 1;
            } else if (dir == 0) {
                dir = hasPtzUpControl(deviceInfo.getDevId()) ? 1 : 0;
            } else if (dir == 2) {
                dir = hasPtzLeftControl(deviceInfo.getDevId()) ? 3 : 2;
            } else if (dir == 3) {
                dir = hasPtzLeftControl(deviceInfo.getDevId()) ? 2 : 3;
            }
            deviceInfo.controlPtz(dir, stop);
        }
    }


    /**
     * Waits for the first layout pass in which the indicator's top changes, caps the button
     * heights 200 ms later on the main thread, and unregisters itself so this runs once.
     */
    public void addLayoutListener() {
        LinearLayout layout = indicatorView;
        if (layout != null) {
            layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (top != oldTop) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adjustButtonHeights(true);
                            }
                        }, 200);
                        indicatorView.removeOnLayoutChangeListener(this);
                    }
                }
            });
        }
    }

    /**
     * Caps each intercom button's maximum height at the intercom view's height when the button is
     * at least that tall. Both branches do the same, and nothing happens before the intercom view
     * is measured.
     */
    public void adjustButtonHeights(boolean land) {
        if (this.intercomView.getHeight() == 0)
            return;
        if (land) {
            if (talkButton.getHeight() >= intercomView.getHeight()) {
                talkButton.setMaxHeight(intercomView.getHeight());
            }
            if (snapshotButton.getHeight() >= intercomView.getHeight()) {
                snapshotButton.setMaxHeight(intercomView.getHeight());
            }
            if (monitorViewButton.getHeight() >= intercomView.getHeight()) {
                monitorViewButton.setMaxHeight(intercomView.getHeight());
            }
        } else {
            if (talkButton.getHeight() >= intercomView.getHeight()) {
                talkButton.setMaxHeight(intercomView.getHeight());
            }
            if (snapshotButton.getHeight() >= intercomView.getHeight()) {
                snapshotButton.setMaxHeight(intercomView.getHeight());
            }
            if (monitorViewButton.getHeight() >= intercomView.getHeight()) {
                monitorViewButton.setMaxHeight(intercomView.getHeight());
            }
        }
    }

    /**
     * A null argument keeps the previous listener but still reapplies it. Grid cells pick the
     * listener up on their next bind.
     */
    public void setTalkTouchListener(View.OnTouchListener talkTouchListener) {
        if (talkTouchListener != null) {
            this.talkTouchListener = talkTouchListener;
        }

        if (this.talkButton != null){
            this.talkButton.setOnTouchListener(this.talkTouchListener);
        }
    }

    public void setTalkGestureEnabled(boolean enabled){
        if (this.talkButton != null){
            this.talkButton.setUpGestureEnable(enabled);
        }
    }

    /**
     * Handles check buttons by id and always returns false.
     */
    @Override
    public boolean onButtonCheck(ButtonCheck buttonCheck, boolean isChecked) {
        switch (buttonCheck.getId()) {
            case R.id.monitor_view:
                // The playback chooser opens in local mode only with local storage permission and
                // a non-empty device id.
                if (!DataCenter.getInstance().hasLocalStoragePermission(deviceInfo.getDevId())){
                    Toast.makeText(getContext(), FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
                    return false;
                } else if (StringUtils.isStringNULL(deviceInfo.getDevId())) {
                    return false;
                } else {
                    popupWindow.setLocalMode(true);
                    popupWindow.show();
                }
                break;

            case R.id.monitor_cloud_video:
            case R.id.popup_cloud_video: {
                new AnalyticsEvent(TrackEvent.CLICK_MONITOR_CLOUD_PLAY_BACK).send();
                new AnalyticsEvent(TrackEvent.CLICK_MONITOR_OPEN_CLOUD_PLAY_BACK).send();

                cloudPlayHelper.checkPermission(getContext(), deviceInfo.getDevId(), 1, -1);
                popupWindow.dismiss();
            }
            break;

            case R.id.monitor_cloud_pic:
            case R.id.popup_cloud_pic: {
                cloudPlayHelper.checkPermission(getContext(), deviceInfo.getDevId(), 2, -1);
                popupWindow.dismiss();
            }
            break;
            // 截屏
            case R.id.monitor_snapshot: {

                // Capture is delegated to the host.
                activityCallback.capture();
            }
            break;
            case R.id.btn_zoom_in: {

                activityCallback.onZoomClick();
            }
            break;

            case R.id.btn_add_preset_right: {

                showPresetPanel(false);
            }
            break;

            // 巡视线路
            case R.id.btn_tour: {

                // The tour and tracking panels need the video to be playing. Otherwise a toast
                // explains this.
                if (activityCallback.isPlaying()) {
                    showPresetPanel(true);
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
            }
            break;

            case R.id.btn_detect_track: {
                if (activityCallback.isPlaying()) {
                    showTourPanel(false);
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
            }
            break;

            default:
                break;
        }
        return false;
    }


    /**
     * Mirrors whether analysis is running into the switch image.
     */
    @Override
    public void onStateChanged(IntelligentAnalysis.State state) {
        detectTrackItem.setRightImage(IntelligentAnalysis.getInstance().isRunning() ? 1 : 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Opens cloud playback for today's date. MONTH is Calendar's zero-based month, so March is
     * passed as 2.
     */
    @Override
    public void onChannelChanged(String devId, int channel, boolean isEnabled) {
        Calendar calendar = Calendar.getInstance();

        Intent intent = new Intent(getContext(), CloudPlayBackActivity.class);
        intent.putExtra("year", calendar.get(Calendar.YEAR));
        intent.putExtra("month", calendar.get(Calendar.MONTH));
        intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    /**
     * Opens the cloud web screen, choosing the new or old one by DeviceUtils.isNewCloudWeb.
     */
    @Override
    public void onStatusUpdated(String devId, boolean forceUpdate) {
        startActivity(DeviceUtils.isNewCloudWeb() ? new Intent(getActivity(), CloudWebActivity.class)
                : new Intent(getActivity(), OldCloudWebActivity.class));
    }

    /**
     * Dismisses the loading dialog. With a time it opens the message list when play is true, or
     * the alarm picture when it is false. A null time shows a not-found toast.
     */
    @Override
    public void onPlayStateChanged(String time, boolean play) {
        LoadingDialog.getInstance(getContext()).dismiss();
        if (time != null) {
            if (play) {
                Intent intent = new Intent(getContext(), MessageNotificationActivity.class);
                intent.putExtra("time", time);
                intent.putExtra("devId", deviceInfo.getDevId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), AlarmPicShowActivity.class);
                intent.putExtra("time", time);
                intent.putExtra("devId", deviceInfo.getDevId());
                startActivity(intent);
            }
        } else {
            Toast.makeText(getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the switch when the device supports watch-point tracking, and sets it from the
     * reported enable value; any value other than 1 counts as off.
     */
    @Override
    public void onDetectTrack(DetectTrackBean detectTrackBean) {
        if(detectTrackBean != null) {
            try {
                if (deviceInfo.isDetectTrackWatchPointSupported()) {
                    normalDetectTrackItem.setVisibility(View.VISIBLE);
                }
                normalDetectTrackItem.setSwitchState(detectTrackBean.getEnable() == 1 ? 1 : 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Inflates without a parent, then runs setup in the order the later steps depend on: presenter
     * and PTZ listener, view lookup and grid, listeners, tags and first layout, device id, then
     * the one-key mask query.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_monitor_bottom, null);

        if (getActivity() != null && getActivity() instanceof PlayerView) {
            activityCallback = (PlayerView) getActivity();
        }

        initDeviceCallbacks();
        initLayoutViews();
        bindListeners();
        initTags();
        initArguments();
        queryOneKeyMaskSupport(defaultDeviceId);
        return this.contentView;
    }

    /**
     * The rows of the screen panel follow the three screen abilities reported by the presenter.
     */
    public final void updateLightLayout() {
        contentView.findViewById(R.id.tvTitle).setVisibility((deviceInfo.isScreenSwitchSupported() ? View.VISIBLE : View.GONE));
        contentView.findViewById(R.id.llSwitch).setVisibility((deviceInfo.isScreenSwitchSupported() ? View.VISIBLE : View.GONE));
        contentView.findViewById(R.id.spilt_view).setVisibility((deviceInfo.isScreenSwitchSupported() ? View.VISIBLE : View.GONE));

        breathScreenLayout.setVisibility((deviceInfo.isWorkTimeSupported() ? View.VISIBLE : View.GONE));
        screenLightLayout.setVisibility((deviceInfo.isLuminanceSettable() ? View.VISIBLE : View.GONE));
    }

    /**
     * Unregisters from the shared analysis and PTZ singletons so they stop calling back into this
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        IntelligentAnalysis.getInstance().removeListener(this);
        if (ptzManager != null) {
            ptzManager.setListener(null);
        }
    }

    /**
     * Hiding the fragment empties the light container.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            lightView.removeAllViews();
        }
    }

    @Override
    public void onPause() {
        if (progressDialog != null && progressDialog.isDialogShowing()) {
            progressDialog.dismissDialog();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets the talk button to normal. This expects the views to have been created.
     */
    @Override
    public void onStop() {
        this.talkButton.clearToNormal();
        super.onStop();
    }

    public void releaseTalkButton(){
        if (this.talkButton != null){
            this.talkButton.enableGestureAndReset();
        }
    }

    public void setDetectTrackSwitch(int value) {
        this.normalDetectTrackItem.setSwitchState(value);
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        activityCallback.setFullScreen(isFullScreen);
    }

    @Override
    public boolean isPlaying() {
        return isAdded() && !this.isGone();
    }

    /**
     * Device report of the mask or sleep state. It shows the mask switch with the reported value.
     * camera true marks tourPending; false marks oneKeyPending and stores the mask state, which
     * together with server support adds the tile. Both cases rebuild the grid.
     */
    @Override
    public void setMuteState(boolean camera, boolean muted) {
        setOneKeyMaskVisibility(View.VISIBLE);
        oneKeyMaskItem.setSwitchState(muted ? 1 : 0);
        if (camera) {
            tourPending = true;
            buildFunGrid();
        } else {
            oneKeyPending = true;
            this.oneKeyChecked = muted;
            buildFunGrid();
        }
    }

    @Override
    public void hideLoading() {
        // The Loading that a one-key mask change shows goes when the device answers.
        if (isAdded()) {
            LoadingDialog.getInstance(getContext()).dismiss();
        }
    }

    /**
     * Returns the host's isRecording result, or false without a host.
     */
    @Override
    public boolean isFullScreen() {
        return activityCallback != null && activityCallback.isRecording();
    }

    /**
     * True while the light alarm popup is showing.
     */
    public boolean isTourActive() {
        return lightAlarmPopup != null && lightAlarmPopup.isShowing();
    }

    public void updateTourState() {
    }

    public static void onSystemInfo(int result, SystemInfoBean bean) {
    }

    /**
     * Updates the cached command and sends the new flip value together with the dialog's current
     * mirror switch. The loading dialog shown here is dismissed in onPtzConfigurationChanged.
     */
    private void applyFlip(boolean state) {
        if (ptzCmd == null) {
            ptzCmd = new UartPTZControlCmd();
        }
        ptzCmd.setFlipOperation(state);
        LoadingDialog.getInstance(getContext()).show();
        ptzManager.sendFlipMirrorConfig(deviceInfo.getDevId(), 0, state, reversalPopup.isMirrorOn(), false);
    }

    /**
     * Mirror counterpart of applyFlip. It sends the new mirror value together with the dialog's
     * current flip switch.
     */
    private void applyMirror(boolean state) {
        if (ptzCmd == null) {
            ptzCmd = new UartPTZControlCmd();
        }
        ptzCmd.setMirrorOperation(state);
        LoadingDialog.getInstance(getContext()).show();
        ptzManager.sendFlipMirrorConfig(deviceInfo.getDevId(), 0, reversalPopup.isFlipOn(), state, false);
    }


    /**
     * Host callbacks for grid tiles, one for each tile id dispatchFunClick forwards. One-key mask
     * is handled inside the fragment instead.
     */
    public interface MonitorFunListener {
        void onLightClick();

        void onPtzClick();

        void onAlarmClick();

        void onRecordClick();

        void onTalkClick();

        void onCaptureClick();

        void onPirClick();

        void onVideoCallClick();
        
        void onScreenClick();
    }

}
