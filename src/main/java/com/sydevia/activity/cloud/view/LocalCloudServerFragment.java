/*
 * Shows the user's devices with their cloud-service state, plus an ad banner and a coupons button,
 * and turns taps into cloud web pages, a per-channel cloud list or cloud playback.
 * createContentView inflates the layout and then calls initViews, bindListeners and initData in
 * that order, because the later two read the views that initViews finds. initData builds the
 * ability loader, adapter, login handler and service checker, each given this fragment as its
 * callback view, and the loader's results come back through showAbilities. The fragment is
 * registered on EventBus from initData until onDestroy, so message ids 5 and 6 can trigger a
 * reload while it lives.
 */
package com.sydevia.activity.cloud.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.activity.welcome.view.AdvertisementActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.CalendarDialog;

import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.LoginListenerHelper;
import app.devicecheck.CloudServiceChecker;
import app.devicecheck.DeviceAbilityLoader;
import app.alvero.CloudServiceAdapter;
import app.devicelist2.AbilityView;
import app.devicelist2.DeviceListView;
import app.popup.DeviceChoicePopup;
import app.util.DeviceFeatures;

import device.ability.AbilityCallback;
import device.ability.AbilityManager;

import common.ClickDebouncer;
import common.DeviceUtils;

import loading.LoadingDialog;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every helper built in initData receives this instance, so the interface methods below are how
 * they drive the screen. All fields stay null until createContentView has run.
 */
public class LocalCloudServerFragment extends BaseFragment implements AbilityView, DeviceLoginHandler.LoginListener, DeviceListView, DeviceChoicePopup.DeviceSelectListener {
    public RecyclerView deviceListView;
    public ImageView adImageView;
    public RelativeLayout adLayout;
    public ImageView closeAdButton;
    public ImageView couponsImageView;
    public ViewGroup noDeviceView;

    /**
     * This is a DeviceChoicePopup, whatever its name says; a pick made in it comes back through
     * onDeviceSelected.
     */
    public DeviceChoicePopup adManager;
    public DeviceAbilityLoader cloudPresenter;
    public DeviceLoginHandler loginHelper;
    public CloudServiceChecker cloudLoader;
    public CloudServiceAdapter deviceAdapter;

    /**
     * 检测设备信息是否存在以及是否已登录
     */
    public final boolean checkDeviceLogin(String devId) {
        // Returns true only when DataCenter has this device's info. Otherwise it always returns
        // false. A known online device starts a login check, whose answer reaches onLoginResult. A
        // known offline device gets the tip plus the not-exist text, and an unknown device gets no
        // toast at all.
        if (DataCenter.getInstance().isDeviceInfoMissing(getContext(), devId)) {
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
            if (info != null) {
                if (info.isOnline) {
                    loginHelper.checkDevLogin(devId);
                    Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
                }
            }
            return false;
        }
        return true;
    }

    /**
     * The popup is dismissed before the id is checked, so it closes even when the pick is empty.
     */
    @Override
    public void onDeviceSelected(String devId) {
        if (adManager != null) {
            adManager.dismiss();
        }
        // A null or empty id, as judged by StringUtils.isStringNULL, stops here with nothing
        // opened.
        if (StringUtils.isStringNULL(devId)) {
            return;
        }
        openCloudServiceForDevice(devId);
    }

    /**
     * Only a device that DataCenter knows and marks offline needs the confirm dialog first. An
     * unknown id (null lookup) or an online device opens the page straight away.
     * DeviceUtils.isNewCloudWeb picks which of the two web activities hosts it.
     */
    public void openCloudServiceForDevice(String devId) {
        SDBDeviceInfo localDev = DataCenter.getInstance().getDeviceByMac(devId);
        if (localDev != null && !localDev.isOnline) {
            AppDialogs.showConfirmCancelDismissDialog(getContext(), FunSDK.TS("TR_Dev_Is_Offline_Need_Open_Cloud_Server"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (DeviceUtils.isNewCloudWeb()) {
                        intent = new Intent(getActivity(), CloudWebActivity.class);
                    } else {
                        intent = new Intent(getActivity(), OldCloudWebActivity.class);
                    }
                    intent.putExtra("devId", devId);
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("is_activity_destroy_sleep_dev", true);
                    startActivity(intent);
                }
            }, null);
        } else {
            Intent intent;
            if (DeviceUtils.isNewCloudWeb()) {
                intent = new Intent(getActivity(), CloudWebActivity.class);
            } else {
                intent = new Intent(getActivity(), OldCloudWebActivity.class);
            }
            intent.putExtra("devId", devId);
            intent.putExtra("goodsType", "xmc.css");
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(intent);
        }
    }

    @Override
    public void showDevices(List<SDBDeviceInfo> deviceList) {
    }

    /**
     * Despite its name, this opens the same cloud web page as openCloudServiceForDevice, with the
     * same offline confirmation, but passes goodsType "net.cellular" instead of "xmc.css".
     * Example: an online device skips the dialog and starts the activity at once.
     */
    @Override
    public void showTitle(String devId) {
        SDBDeviceInfo localDev = DataCenter.getInstance().getDeviceByMac(devId);
        if (localDev != null && !localDev.isOnline) {
            AppDialogs.showConfirmCancelDismissDialog(getContext(), FunSDK.TS("TR_Dev_Is_Offline_Need_Open_Cloud_Server"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (DeviceUtils.isNewCloudWeb()) {
                        intent = new Intent(getActivity(), CloudWebActivity.class);
                    } else {
                        intent = new Intent(getActivity(), OldCloudWebActivity.class);
                    }
                    intent.putExtra("devId", devId);
                    intent.putExtra("goodsType", "net.cellular");
                    intent.putExtra("is_activity_destroy_sleep_dev", true);
                    startActivity(intent);
                }
            }, null);
        } else {
            Intent intent;
            if (DeviceUtils.isNewCloudWeb()) {
                intent = new Intent(getActivity(), CloudWebActivity.class);
            } else {
                intent = new Intent(getActivity(), OldCloudWebActivity.class);
            }
            intent.putExtra("devId", devId);
            intent.putExtra("goodsType", "net.cellular");
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(intent);
        }
    }

    /**
     * The device is looked up by the passed serial through getDeviceByMac. An offline one needs
     * confirmation before queryChannelInfo runs. The ad banner's fallback in bindListeners also
     * lands here.
     */
    @Override
    public void showSubtitle(String sn) {
        SDBDeviceInfo deviceInfoBySN = DataCenter.getInstance().getDeviceByMac(sn);
        if (deviceInfoBySN != null && !deviceInfoBySN.isOnline) {
            AppDialogs.showConfirmCancelDismissDialog(getContext(), FunSDK.TS("TR_Dev_Is_Offline_Need_Open_Cloud_Server"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryChannelInfo(sn);
                }
            }, null);
        } else {
            queryChannelInfo(sn);
        }
    }

    /**
     * Same flow and extras as openCloudServiceForDevice, with the serial used as the devId extra.
     */
    @Override
    public void showStatus(String sn) {
        SDBDeviceInfo localDev = DataCenter.getInstance().getDeviceByMac(sn);
        if (localDev != null && !localDev.isOnline) {
            AppDialogs.showConfirmCancelDismissDialog(getContext(), FunSDK.TS("TR_Dev_Is_Offline_Need_Open_Cloud_Server"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (DeviceUtils.isNewCloudWeb()) {
                        intent = new Intent(getActivity(), CloudWebActivity.class);
                    } else {
                        intent = new Intent(getActivity(), OldCloudWebActivity.class);
                    }
                    intent.putExtra("devId", sn);
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("is_activity_destroy_sleep_dev", true);
                    startActivity(intent);
                }
            }, null);
        } else {
            Intent intent;
            if (DeviceUtils.isNewCloudWeb()) {
                intent = new Intent(getActivity(), CloudWebActivity.class);
            } else {
                intent = new Intent(getActivity(), OldCloudWebActivity.class);
            }
            intent.putExtra("devId", sn);
            intent.putExtra("goodsType", "xmc.css");
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(intent);
        }
    }

    /**
     * The calendar opens only once checkDeviceLogin passes. Otherwise a login may start, and
     * onLoginResult calls this method again on success, so the check runs a second time.
     */
    @Override
    public void showHint(final String sn) {
        if (checkDeviceLogin(sn)) {
            CalendarDialog calendarDialog = new CalendarDialog(getActivity(), Calendar.getInstance(), sn, "h264", 1, 0, false);
            calendarDialog.setDateListener(new CalendarDialog.DateSelectListener() {
                @Override
                public boolean onDateConfirmed(final int type, final Date date, final String devId, final int chn) {
                    // The confirm callback posts its work to the main looper, so the activity
                    // start runs on the UI thread whatever thread calls back. It returns true
                    // right away, before the post runs.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Only type 1 opens playback; any other type returns without effect.
                            if (type == 1) {
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                Intent intent;
                                if (DeviceFeatures.isPortraitVideo(getActivity(), devId)) {
                                    intent = new Intent(getContext(), CloudPlayBackPortraitActivity.class);
                                } else {
                                    intent = new Intent(getContext(), CloudPlayBackActivity.class);
                                }
                                // Calendar.MONTH is zero-based, so a date in March is sent as
                                // month 2, while YEAR and DAY_OF_MONTH are sent as shown.
                                intent.putExtra("year", cal.get(Calendar.YEAR));
                                intent.putExtra("month", cal.get(Calendar.MONTH));
                                intent.putExtra("day", cal.get(Calendar.DAY_OF_MONTH));
                                intent.putExtra("devId", devId);
                                intent.putExtra("chnId", chn);
                                startActivity(intent);
                            }
                        }
                    });
                    return true;
                }
            });
            calendarDialog.showDialog();
        }
    }

    public final void queryChannelInfo(String devId) {
        // Objects.requireNonNull throws if the fragment has no context, for example when detached.
        // A null ability map opens nothing.
        AbilityManager.getInstance().queryAbilities((Context) Objects.requireNonNull(getContext()), devId, false, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> ability) {
                if (ability != null) {
                    try {
                        Intent intent;
                        // The channel list opens only when the video-enable key holds a String. A
                        // value of another type under the expiration or max-channel keys throws
                        // ClassCastException, which the catch below swallows, so no screen opens.
                        if (ability.containsKey("xmc.css.vid.enable.channels") && ability.get("xmc.css.vid.enable.channels") instanceof String) {
                            intent = new Intent(getContext(), CloudServiceChannelListActivity.class);
                            intent.putExtra("expiration_time", (String) ability.get("xmc.css.pic.expirationtime.channels"));
                            intent.putExtra("video_enable", (String) ability.get("xmc.css.vid.enable.channels"));
                            intent.putExtra("max_channel", (Integer) ability.get("xmc.css.maxchannel"));
                        } else if (DeviceUtils.isNewCloudWeb()) {
                            intent = new Intent(getActivity(), CloudWebActivity.class);
                        } else {
                            intent = new Intent(getActivity(), OldCloudWebActivity.class);
                        }
                        intent.putExtra("is_activity_destroy_sleep_dev", true);
                        intent.putExtra("devId", devId);
                        intent.putExtra("is_activity_destroy_sleep_dev", true);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void setEmptyState(boolean show) {
    }

    /**
     * Despite its name, this handles the ad banner. On the main thread it loads an ad only while
     * the banner is GONE, stores the serial in the banner's tag, and passes the screen size for
     * sizing. A banner already visible is left alone.
     */
    @Override
    public void showError(final String sn) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adLayout.getVisibility() == View.GONE) {
                    adLayout.setTag(sn);
                    cloudPresenter.showAd(adImageView, adLayout, screenWidth, screenHeight);
                }
            }
        });
    }

    /**
     * Uses the shared LoadingDialog for this context. initData and onHiddenChanged show it, and
     * showAbilities and onLoginResult dismiss it.
     */
    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            LoadingDialog.getInstance(getContext()).show();
        } else {
            LoadingDialog.getInstance(getContext()).dismiss();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout params from XML are not
        // applied against a container.
        contentView = inflater.inflate(R.layout.fragment_cloud_server, null);
        initViews();
        bindListeners();
        initData();
        return contentView;
    }

    public final void initViews() {
        deviceListView = contentView.findViewById(R.id.rv_cloud_dev_list);
        this.adImageView = contentView.findViewById(R.id.iv_cloud_ad_show);
        this.adLayout = contentView.findViewById(R.id.rl_cloud_ad_show);
        this.closeAdButton = contentView.findViewById(R.id.iv_close_cloud_ad);
        noDeviceView = contentView.findViewById(R.id.view_no_device);
        couponsImageView = contentView.findViewById(R.id.iv_coupons_show);

        deviceListView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The popup is created once per view creation and reports picks back to this fragment.
        this.adManager = new DeviceChoicePopup(getActivity());
        adManager.setDeviceSelectListener(this);
    }

    /**
     * Loading is shown before the refresh and hidden in showAbilities. That callback posts to the
     * main looper, and initData itself runs on it, so deviceAdapter is assigned before the posted
     * list is applied.
     */
    public final void initData() {
        showLoading(true);
        this.cloudPresenter = new DeviceAbilityLoader(this);
        this.cloudPresenter.refreshAbilities(true);
        deviceAdapter = new CloudServiceAdapter(this);
        deviceListView.setAdapter(deviceAdapter);

        loginHelper = new DeviceLoginHandler(this);

        cloudLoader = new CloudServiceChecker(this);
        this.cloudLoader.queryCoupons();
        // Paired with the unregister in onDestroy; EventBus throws if the same subscriber
        // registers twice.
        EventBus.getDefault().register(this);
    }

    public final void bindListeners() {
        this.adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 忽略重复点击
                if (ClickDebouncer.getInstance().recordClick(getActivity(), view.hashCode()) > 1) {
                    return;
                }

                // The ad id is treated as a URL. Any value that URL cannot parse lands in the
                // catch instead of opening the ad page.
                String adId = cloudPresenter.getAdId();
                try {
                    URL adURL = new URL(adId);
                    Intent intent = new Intent(getContext(), AdvertisementActivity.class);
                    intent.putExtra("adUrl", adURL.toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The fallback uses the adapter's first device, if any, and runs the
                    // showSubtitle flow for it, including the offline confirmation and channel
                    // query.
                    SysDevAbilityInfoBean firstDev = deviceAdapter.getDeviceAt(0);
                    if (firstDev != null) {
                        showSubtitle(firstDev.getDevId());
                    }
                }
            }
        });

        this.closeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the banner and tells the loader to mute ads. Because showError only loads
                // while the banner is GONE, the muted flag is what the loader has to go on.
                adLayout.setVisibility(View.GONE);
                cloudPresenter.setAdMuted(true);
            }
        });

        couponsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup lists the loader's current devices, and a pick ends in
                // openCloudServiceForDevice through onDeviceSelected.
                adManager.show(cloudPresenter.getDevices());
            }
        });
    }

    /**
     * Reports the screen height inherited from BaseFragment.
     */
    @Override
    public int getAbilityType() {
        return screenHeight;
    }

    /**
     * Reports the screen width inherited from BaseFragment.
     */
    @Override
    public int getChannelCount() {
        return screenWidth;
    }

    /**
     * Runs on the main thread. A null or empty list shows the no-device view, but the adapter
     * still receives the list as given, together with needHideAd. The loading dialog is dismissed
     * in every case.
     */
    @Override
    public void showAbilities(final List<SysDevAbilityInfoBean> list, final boolean needHideAd) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (list == null || list.isEmpty()) {
                    noDeviceView.setVisibility(View.VISIBLE);
                } else {
                    noDeviceView.setVisibility(View.GONE);
                }
                deviceAdapter.setDevices(list, needHideAd);
                showLoading(false);
            }
        });
    }

    /**
     * Shows or hides the coupons icon, which opens the device popup.
     */
    @Override
    public void setRefreshing(boolean show) {
        couponsImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateDevice(int position, SDBDeviceInfo deviceInfo) {
    }

    /**
     * Loading is hidden whatever the result. Only a successful login goes on to showHint, and a
     * failure leaves the screen as it is.
     */
    @Override
    public void onLoginResult(String devId, boolean loggedIn, int errorCode) {
        showLoading(false);
        if (loggedIn) {
            showHint(devId);
        }
    }

    @Override
    public void onLoginCancelled() {
        // On cancel, the fragment is attached again through LoginListenerHelper.
        LoginListenerHelper.attach(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The null check covers calls that arrive before initData has built the loader.
        super.onHiddenChanged(hidden);
        // 当 Fragment 从隐藏变为显示时，重新请求设备数据
        if (!hidden && cloudPresenter != null) {
            // Returning to view shows the loading dialog and reloads, and showAbilities hides the
            // dialog again.
            showLoading(true);
            cloudPresenter.refreshAbilities(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (deviceAdapter != null) {
            // Redraws the rows with the adapter's current data; no reload is requested here.
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Delivered on the main thread. The null check guards against a null event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msgEvent) {
        if (msgEvent == null) {
            return;
        }
        switch (msgEvent.getMessageId()) {
            // Ids 5 and 6 reload the list without showing the loading dialog, unlike
            // onHiddenChanged. Every other id is ignored.
            case 5:
            case 6:
                cloudPresenter.refreshAbilities(true);
                break;
            default:
                break;
        }
    }
}
