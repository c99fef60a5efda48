package com.sydevia.activity.coin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import com.cz.czeye.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.sdk.entity.H5TitleBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.MyApplication;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.base.BaseH5Fragment;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.data.h5.ToDoCoinTaskBean;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;

import device.ability.AbilityManager;

import app.popup.CalendarPopup;

public class CoinWebFragment extends BaseH5Fragment {

    //H5页面发起过的任务，首次发起时记为0
    public static ConcurrentHashMap<TaskEnum, Integer> taskCounts = new ConcurrentHashMap<>();
    /**
     * Kept so onDateConfirmed can dismiss the same calendar popup that startPreview opened.
     */
    public CalendarPopup player;
    /**
     * Set when the user is sent to the cloud-service page, so the coin page is refreshed once on
     * return.
     */
    public boolean needReloadOnResume = false;


    /**
     * Bound to this fragment's lifecycle in initWebView, so a result that arrives while the
     * fragment is not started waits until it becomes active.
     */
    public MutableLiveData<CoinTaskFinishBean> taskFinishLiveData = new MutableLiveData<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initWebView() {
        super.initWebView();
        taskFinishLiveData.observe(this, coinTaskFinishBean -> {
            showTaskFinishDialog(coinTaskFinishBean);
        });
    }

    @Override
    public void onHostRestart() {
        super.onHostRestart();
        if (needReloadOnResume) {
            webView.reload();
        }
        // Cleared whether or not a reload happened, so each store visit causes at most one reload.
        needReloadOnResume = false;
    }

    /**
     * WebView runs JavascriptInterface methods on its own background thread, which is why the UI
     * work is posted to the main looper. Malformed JSON throws inside the try, is printed, and
     * nothing is dispatched.
     */
    @JavascriptInterface
    public void toDoCoinTask(String data) {
        if (getActivity() == null || getActivity().isDestroyed())
            return;
        try {
            Gson gson = new Gson();
            ToDoCoinTaskBean toDoCoinTaskBean = gson.fromJson(data, ToDoCoinTaskBean.class);
            new Handler(Looper.getMainLooper()).post(() -> {
                dispatchCoinTask(toDoCoinTaskBean);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchCoinTask(ToDoCoinTaskBean toDoCoinTaskBean) {
        // Each branch records the task in taskCounts before starting its flow; a type that matches
        // no TaskEnum value is ignored.
        if (TaskEnum.viewRewardedAd.type() == toDoCoinTaskBean.getType()) {
            if (!taskCounts.containsKey(TaskEnum.viewRewardedAd)) {
                taskCounts.put(TaskEnum.viewRewardedAd, 0);
            }
            onRewardedAdDone();
        } else if (TaskEnum.shareCloudVideo.type() == toDoCoinTaskBean.getType()) {
            if (!taskCounts.containsKey(TaskEnum.shareCloudVideo)) {
                taskCounts.put(TaskEnum.shareCloudVideo, 0);
            }
            CoinMediaActivity.launch(getActivity());
        } else if (TaskEnum.playBackCloudVideo.type() == toDoCoinTaskBean.getType()) {
            if (!taskCounts.containsKey(TaskEnum.playBackCloudVideo)) {
                taskCounts.put(TaskEnum.playBackCloudVideo, 0);
            }
            chooseDeviceForPlayback();
        } else if (TaskEnum.buyCloudService.type() == toDoCoinTaskBean.getType()) {
            if (!taskCounts.containsKey(TaskEnum.buyCloudService)) {
                taskCounts.put(TaskEnum.buyCloudService, 0);
            }
            openCloudServicePage();
            // The flag is set after the page opens so the next onHostRestart reloads the coin
            // page.
            needReloadOnResume = true;
        }
    }


    public final void chooseDeviceForPlayback() {
        // The selection result comes back through the lambda, possibly after the user has left,
        // which is why handleDeviceResult checks the activity first.
        AbilityManager.getInstance().checkDevicesForVid(getActivity(), (device, nvr, channel, extra) -> {
            handleDeviceResult(device, nvr, channel, extra);
        });
    }

    private void handleDeviceResult(SDBDeviceInfo device, boolean nvr, int channel, Map extra) {
        if(getActivity() == null || getActivity().isDestroyed()){
            return;
        }
        if (device == null) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("TR_CLOUD_There_is_no_playback_device_avaliable"), Toast.LENGTH_SHORT).show();
            return;
        }
        // NVR devices go to a channel list driven by the returned abilities map; any other device
        // goes straight to date selection, with the channel passed along.
        if (nvr) {
            openCloudChannelList(device.getSN(), extra);
        } else {
            startPreview(device, channel);
        }
    }

    public final void startPreview(SDBDeviceInfo info, int channel) {
        Calendar defaultCalendar = Calendar.getInstance();
        player = new CalendarPopup(getActivity(), defaultCalendar, info.getSN(), "h264", 1, 0, true);
        // A channel of -1 means none was chosen, so the popup keeps its default channel.
        if (channel != -1) {
            player.selectChannel(channel);
        }
        player.setDateSelectListener(this);
        player.show();
    }

    @Override
    public boolean onDateConfirmed(int tag, Date date, String deviceId, int channelId) {
        if (player != null) {
            player.dismiss();
        }
        openPlayback(date, deviceId, false, channelId);
        return false;
    }

    public final void openCloudChannelList(String sn, Map<String, Object> pictureAbility) {
        // The channel list needs the video-enabled channel string; if the map is missing or that
        // value is not a String, the same no-device toast is shown.
        if (pictureAbility == null || !pictureAbility.containsKey("xmc.css.vid.enable.channels") || !(pictureAbility.get("xmc.css.vid.enable.channels") instanceof String)) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("TR_CLOUD_There_is_no_playback_device_avaliable"), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getContext(), CloudServiceChannelListActivity.class);
        intent.putExtra("expiration_time", (String) pictureAbility.get("xmc.css.pic.expirationtime.channels"));
        intent.putExtra("video_enable", (String) pictureAbility.get("xmc.css.vid.enable.channels"));
        intent.putExtra("max_channel", (Integer) pictureAbility.get("xmc.css.maxchannel"));
        intent.putExtra("is_activity_destroy_sleep_dev", true);
        intent.putExtra("devId", sn);
        intent.putExtra("isCoinTask", true);
        intent.putExtra("is_activity_destroy_sleep_dev", true);
        startActivity(intent);
    }

    /**
     * Calendar.MONTH is zero-based, so a date of 5 March 14:30:00 is sent as year, month 2, day 5,
     * hour 14, min 30, sec 0.
     */
    public final void openPlayback(Date date, String deviceId, boolean isNvr, int channelId) {
        Intent intent = new Intent(getActivity(), CloudPlayBackActivity.class);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        intent.putExtra("year", calendar.get(Calendar.YEAR));
        intent.putExtra("month", calendar.get(Calendar.MONTH));
        intent.putExtra("day", calendar.get(Calendar.DATE));
        intent.putExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
        intent.putExtra("min", calendar.get(Calendar.MINUTE));
        intent.putExtra("sec", calendar.get(Calendar.SECOND));
        intent.putExtra("isCoinTask", true);
        intent.putExtra("devId", deviceId);
        intent.putExtra("isNvr", isNvr);
        // chnId is sent only for a real channel, so the playback screen falls back to its own
        // default when the extra is absent.
        if (channelId != -1) {
            intent.putExtra("chnId", channelId);
        }
        getActivity().startActivity(intent);
    }

    public final void onRewardedAdDone() {

    }


    public final void openCloudServicePage() {
        BaseH5Activity.startH5WithRouting(getActivity(), BaseH5Activity.bossApiUrl, FunSDK.TS("Cloud"), "index", null);
    }

    @Override
    public void updateCloseButton(H5TitleBean h5TitleBean) {

        // A single known function name gets its own icon or a localized Done text; several buttons
        // or an unknown name show the generic more image; a null or empty list hides both
        // controls.
        List<H5TitleBean.RightFunBtn> rightFunBtnList = h5TitleBean.getRightFunBtn();
        if (rightFunBtnList != null && rightFunBtnList.size() != 0) {
            moreImage.setVisibility(View.VISIBLE);
            if (rightFunBtnList.size() == 1 && "coinRule".equals(rightFunBtnList.get(0).getFunName())) {
                moreImage.setImageResource(R.drawable.icon_coin_rule);
                moreImage.setVisibility(View.VISIBLE);
                rightTitleText.setVisibility(View.GONE);
            } else if (rightFunBtnList.size() == 1 && "changeRecord".equals(rightFunBtnList.get(0).getFunName())) {
                rightTitleText.setVisibility(View.GONE);
                moreImage.setImageResource(R.drawable.icon_exchange_record);
                moreImage.setVisibility(View.VISIBLE);
            } else if (rightFunBtnList.size() == 1 && "Done".equals(rightFunBtnList.get(0).getFunName())) {
                rightTitleText.setVisibility(View.VISIBLE);
                rightTitleText.setText(FunSDK.TS("Done"));
                moreImage.setVisibility(View.GONE);
            } else {
                moreImage.setVisibility(View.VISIBLE);
                rightTitleText.setVisibility(View.GONE);
            }
        } else {
            moreImage.setVisibility(View.GONE);
            rightTitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Static accessor that the request callback uses to reach this fragment's LiveData.
     */
    public static MutableLiveData getTaskFinishLiveData(CoinWebFragment fragment) {
        return fragment.taskFinishLiveData;
    }


    //任务完成后重新加载页面
    @Subscribe
    public void finishTaskEvent(CoinTaskCheckEvent coinTaskCheckEvent) {
        // The reload is skipped once the fragment's lifecycle has reached DESTROYED.
        if (Lifecycle.State.DESTROYED != getLifecycle().getCurrentState()) {
            Log.d("tag1", "reload");
            webView.reload();
        }

    }

    private void showTaskFinishDialog(CoinTaskFinishBean coinTaskFinishBean) {
        if (coinTaskFinishBean != null) {
            // The page is reloaded right after the dialog is shown by calling the event handler
            // directly, without going through the event bus.
            CoinTaskDialog.newInstance(coinTaskFinishBean).show(getFragmentManager(), "CoinTaskDialog");
            finishTaskEvent(new CoinTaskCheckEvent());
            // Resetting the value to null, together with the null check above, stops LiveData from
            // showing the same dialog again when the observer becomes active again.
            taskFinishLiveData.setValue(null);
        }

    }

}
