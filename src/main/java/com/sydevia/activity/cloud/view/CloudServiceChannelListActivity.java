/*
 * Shows a device's channels with their cloud storage state. The state starts from two
 * underscore-separated strings passed in the launching intent and is refreshed by an "xmc.service"
 * ability query on the device. Tapping a channel opens either a cloud web page (new or old
 * variant, as DeviceUtils.isNewCloudWeb decides) or cloud playback, which goes through a date
 * picker when the isCoinTask extra is set. initIntentData must run first in initViews: it fills
 * devId, maxChannel and adapter, which the listeners and loadChannelStatus read, and a null
 * adapter afterwards means the activity is already finishing. Returning from any started activity
 * reloads the channel status so the active count and the limit label stay current.
 */
package com.sydevia.activity.cloud.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.dialog.CalendarDialog;

import common.DeviceUtils;
import common.PreferenceHelper;
import app.jalsazo.DeviceLoginHandler;
import app.alvero.ChannelCloudAdapter;
import app.popup.CalendarPopup;
import loading.LoadingDialog;
import device.ability.AbilityCallback;
import device.ability.AbilityManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Also acts as the CalendarPopup's date listener, so a confirmed date comes back through
 * onDateConfirmed.
 */
public class CloudServiceChannelListActivity extends BaseActivity implements CalendarDialog.DateSelectListener {

    public XTitleBar titleBar;
    public ChannelCloudAdapter adapter;
    public String devId;
    public TextView maxText;
    /**
     * Taken from the "max_channel" extra with a default of 0; every limit check and the limit
     * label only apply when it is above 0.
     */
    public int maxChannel;
    public boolean isCoinTask;
    /**
     * Kept as a field so onDateConfirmed can dismiss the same popup that showCalendar opened.
     */
    public CalendarPopup calendarPopup;
    public RecyclerView recyclerView;
    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cloud_service_channel_list);

        titleBar = (XTitleBar) findViewById(R.id.cloud_channel_title);
        titleBar.setLeftClick(()->finish());
        maxText = (TextView) findViewById(R.id.tv_cloud_channel_max);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // initIntentData may call finish() and return before the adapter is created; the null
        // check below stops the rest of setup in that case.
        initIntentData();
        if (adapter == null) {
            return;
        }

        // The loading dialog shown here is made non-cancelable and is only dismissed in
        // loadChannelStatus's callback, or by the login listener hiding it.
        if (!DeviceUtils.isCloudAvailable(devId)) {
            LoadingDialog.getInstance(this).show();
            LoadingDialog.getInstance(this).setCancelable(false);
            checkDeviceLogin();
        }
    }

    public final void checkDeviceLogin() {
        // When the device's info is missing, a login is run first and the status load waits for
        // its result; otherwise the status is loaded at once.
        if (DataCenter.getInstance().isDeviceInfoMissing(this, devId)) {
            new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {
                @Override
                public Context getContext() {
                    return CloudServiceChannelListActivity.this;
                }

                @Override
                public void showLoading(boolean show) {
                    if (show) {
                        LoadingDialog.getInstance(CloudServiceChannelListActivity.this).show();
                    } else {
                        LoadingDialog.getInstance(CloudServiceChannelListActivity.this).dismiss();
                    }
                }

                @Override
                public void onLoginResult(String devId, boolean isSuccess, int errorCode) {
                    // The status is reloaded whatever the login outcome, so isSuccess and
                    // errorCode are not checked.
                    loadChannelStatus();
                }
            }).startLogin(devId, true);
        } else {
            loadChannelStatus();
        }
    }

    public final void initIntentData() {
        devId = getIntent().getStringExtra("devId");
        String expirationTime = getIntent().getStringExtra("expiration_time");
        String videoEnable = getIntent().getStringExtra("video_enable");
        maxChannel = getIntent().getIntExtra("max_channel", 0);
        isCoinTask = getIntent().getBooleanExtra("isCoinTask",false);
        // All three string extras are required; if any is missing the activity closes without
        // building the list.
        if (devId == null || expirationTime == null || videoEnable == null) {
            finish();
            return;
        }
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
        if (info == null) {
            finish();
            return;
        }

        // An offline device with no stored info cannot be queried, so the user is told to log in
        // first and the screen closes.
        if (!info.isOnline && DataCenter.getInstance().isDeviceInfoMissing(this, devId)) {
            Toast.makeText(this, FunSDK.TS("TR_First_to_login_tips"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        titleBar.setTitleText(FunSDK.TS("TR_Channel_Selection"));
        // Each extra is split on underscores, so "a_b_c" becomes a three-element array handed to
        // the adapter.
        adapter = new ChannelCloudAdapter(devId, expirationTime.split("_"), videoEnable.split("_"));

        recyclerView.setAdapter(adapter);
        // The stored channel count lives under "device_chn_count" plus the device id and falls
        // back to 0 when nothing has been saved.
        adapter.setMaxCount(PreferenceHelper.getInstance(this).getInt("device_chn_count" + devId, 0));
        adapter.setListener(new ChannelCloudAdapter.ChannelCloudListener() {
            @Override
            public void onItemClick(int chn, int status) {
                // Without cloud web permission for this device, a row tap does nothing at all.
                if(!DataCenter.getInstance().hasViewCloudWebPermission(devId)) {
                    return;
                }
                // A status-1 row can always be opened, because the goodsType extra is added for it
                // below. For any other status the page is refused once the active count reaches
                // the limit: with maxChannel 4 and countActive() 4, a status-2 tap shows the toast
                // with "(4)".
                if (status != 1 && maxChannel > 0 && adapter.countActive() >= maxChannel) {
                    Toast.makeText(CloudServiceChannelListActivity.this, FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") + " (" + maxChannel + ")", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent;
                    if (DeviceUtils.isNewCloudWeb()) {
                        intent = new Intent(CloudServiceChannelListActivity.this, CloudWebActivity.class);
                    } else {
                        intent = new Intent(CloudServiceChannelListActivity.this, OldCloudWebActivity.class);
                    }
                    if (status == 1) {
                        intent.putExtra("goodsType", "xmc.css");
                    }
                    intent.putExtra("devId", devId);
                    intent.putExtra("chnId", chn);
                    intent.putExtra("isNvr",true);
                    // Request code 100 is not checked on return, but any result leads to
                    // loadChannelStatus through onActivityResult.
                    startActivityForResult(intent, 100);
                }
            }

            @Override
            public void onButtonClick(View v, int chn, int status) {
                // Status 1 leads to playback; statuses 2 and 3 lead to the web page; any other
                // status ignores the button.
                if (status == 1 ) {
                    if (isCoinTask) {
                        //每日领币任务回看
                        showCalendar(chn);
                    } else {
                        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devId);
                        if (devInfo == null) {
                            return;
                        }
                        // The current device and channel are stored in DataCenter before
                        // CloudPlayBackActivity starts, so they are in place when it opens.
                        DataCenter.getInstance().setCurrentDeviceId(devId);
                        DataCenter.getInstance().setLoginState(chn);
                        //专业回看跳转playback
                        Intent intent = new Intent(CloudServiceChannelListActivity.this, CloudPlayBackActivity.class);
                        intent.putExtra("devId", devId);
                        intent.putExtra("chnId", chn);
                        startActivity(intent);
                    }

                } else if(status == 2 || status == 3){
                    if(!DataCenter.getInstance().hasViewCloudWebPermission(devId)) {
                        return;
                    }
                    // Unlike the row tap, this path has no status exemption, so the limit applies
                    // to every status-2 or status-3 button.
                    if (maxChannel > 0 && adapter.countActive() >= maxChannel) {
                        Toast.makeText(CloudServiceChannelListActivity.this, FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") + " (" + maxChannel + ")", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent;
                        if (DeviceUtils.isNewCloudWeb()) {
                            intent = new Intent(CloudServiceChannelListActivity.this, CloudWebActivity.class);
                        } else {
                            intent = new Intent(CloudServiceChannelListActivity.this, OldCloudWebActivity.class);
                        }
                        intent.putExtra("devId", devId);
                        intent.putExtra("chnId",chn);
                        intent.putExtra("isNvr",true);
                        startActivityForResult(intent, 100);
                    }
                }
            }
        });

        // The label switches to the "reached" text once countActive() equals or exceeds the limit,
        // e.g. 4 of 4, and is hidden when there is no limit.
        if (maxChannel > 0) {
            if (adapter.countActive() >= maxChannel) {
                maxText.setText(FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") + " (" + maxChannel + ")");
            } else {
                maxText.setText(FunSDK.TS("TR_Cloud_Max_Limit") + " (" + maxChannel + ")");
            }
            maxText.setVisibility(View.VISIBLE);
        } else {
            maxText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reload ignores requestCode and resultCode, so cancelled pages also trigger a fresh
        // query.
        super.onActivityResult(requestCode, resultCode, data);
        loadChannelStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void loadChannelStatus() {
        // Only the "xmc.service" ability is requested; the callback dismisses the loading dialog
        // first, even when the result is null.
        AbilityManager.getInstance().queryAbility(this, devId, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> ability) {
                LoadingDialog.getInstance(CloudServiceChannelListActivity.this).dismiss();
                if (ability != null) {
                    // The adapter and label are updated only when the enable value is present as a
                    // String; otherwise the list keeps its previous data.
                    if (ability.containsKey("xmc.css.vid.enable.channels") && ability.get("xmc.css.vid.enable.channels") instanceof String) {
                        String expirationTime = (String) ability.get("xmc.css.vid.expirationtime.channels");
                        String videoEnable = (String) ability.get("xmc.css.vid.enable.channels");
                        // The saved channel count is read again before the new strings are
                        // applied, so a value stored while this screen was away is picked up.
                        adapter.setMaxCount(PreferenceHelper.getInstance(CloudServiceChannelListActivity.this)
                                .getInt("device_chn_count" + devId, 0));
                        adapter.setExpireData(expirationTime, videoEnable);
                        if(maxChannel > 0) {
                            if (adapter.countActive() >= maxChannel) {
                                maxText.setText(FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") + " (" + maxChannel + ")");
                            } else {
                                maxText.setText(FunSDK.TS("TR_Cloud_Max_Limit") + " (" + maxChannel + ")");
                            }
                            maxText.setVisibility(View.VISIBLE);
                        } else {
                            maxText.setVisibility(View.GONE);
                        }
                    }

                }
            }

        }, "xmc.service");

    }

    public final void showCalendar(int channel) {
        Calendar calendar = Calendar.getInstance();
        // The current time is passed in as the popup's starting date.
        calendarPopup = new CalendarPopup(this, calendar, devId, "h264", 1, 0, true);
        // A channel of -1 leaves the channel unselected in the popup.
        if(channel != -1){
            calendarPopup.selectChannel(channel);
        }
        calendarPopup.setDateSelectListener(this);
        calendarPopup.show();
    }

    @Override
    public boolean onDateConfirmed(int dateType, Date date, String devId, int channelId) {
        // The popup is closed before playback starts so it does not stay open behind the new
        // screen.
        if (calendarPopup != null) {
            calendarPopup.dismiss();
        }
        openPlayback(date, devId, channelId);
        return false;
    }

    /**
     * Splits the date into separate extras. Calendar.MONTH counts from 0, so 5 March 14:30:00 is
     * sent as year, month 2, day 5, hour 14, min 30, sec 0. isCoinTask is always sent as true,
     * because this path is only reached from the coin-task calendar.
     */
    public final void openPlayback(Date currentDate, String devId, int channelId) {
        Intent intent = new Intent(this, CloudPlayBackActivity.class);
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        intent.putExtra("year", cal.get(Calendar.YEAR));
        intent.putExtra("month", cal.get(Calendar.MONTH));
        intent.putExtra("day", cal.get(Calendar.DAY_OF_MONTH));
        intent.putExtra("hour", cal.get(Calendar.HOUR_OF_DAY));
        intent.putExtra("min", cal.get(Calendar.MINUTE));
        intent.putExtra("sec", cal.get(Calendar.SECOND));
        intent.putExtra("isCoinTask",true);
        intent.putExtra("devId", devId);
        intent.putExtra("isNvr", true);
        // chnId is added only for a real channel, so -1 leaves the extra absent.
        if (channelId != -1) {
            intent.putExtra("chnId", channelId);
        }
        startActivity(intent);
    }

    @Override
    public void onPageEvent(int eventID) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
