/*
 * Backs a RecyclerView list of alarm entries for one device, drawing each row as either a video
 * row or a picture row and handing taps to an AlarmPicItemListener. setAlarms copies a new list
 * in, reapplies select-all, and calls playAlarmAndRefresh, which reports one position to the
 * listener and redraws every row. Outside select mode one current position (selectedIndex) is
 * marked; in select mode a map from position to entry holds the checked rows. Thumbnails come from
 * an AlarmPicLoader: binding tags image views with position strings, so a bitmap that finishes
 * later is matched back to its view in onThumbLoaded. Binding reads devId for permissions,
 * channels and file paths, so setDevId runs before the first bind.
 */
package alarm;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.entity.AnimalAlarmInfo;
import com.lib.sdk.entity.BirdAlarmInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.BtnColorBK;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.sydevia.activity.WebViewActivity;

import common.DeviceUtils;

import alarm.push.AlarmPicLoader;
import alarm.push.AlarmPushManager;

import app.alarm.picture.AlarmPicItemListener;
import app.util.DeviceFeatures;
import app.util.FileNameBuilder;
import app.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 告警图列表适配器
 */
public class AlarmPicVideoAdapter extends RecyclerView.Adapter<AlarmPicVideoAdapter.AlarmViewHolder> implements AlarmPicLoader.PicDownloadCallback {
    /**
     * Rows in display order. Positions used as keys in the selection map and inside view tags are
     * indexes into this list, so they lose meaning once the list is replaced.
     */
    public List<AlarmPicVideoInfo> alarmList = new ArrayList<>();

    // 缩略图管理器
    public AlarmPicLoader thumbLoader;
    // 选中的条目索引
    public int selectedIndex;
    // 选中的条目集合
    public HashMap<Integer, AlarmPicVideoInfo> selectedItems;
    // 是否全选或全不选
    public boolean allSelected;
    // 是否正在编辑(选中)
    public boolean selectMode;
    // 是否显示选中标志
    public boolean showCheckFlag;
    /**
     * Set through setDevId. Used for the cloud-video permission check, the device lookup, the
     * channel count and the snapshot folder; it stays null until setDevId runs.
     */
    public String devId;

    /**
     * Receives item taps (type 1 for a video row, 2 for a picture row), selection changes,
     * edit-mode requests, delete and view-picture taps. The long-press, delete and view-picture
     * handlers call it directly, so it is set before those rows take input.
     */
    public AlarmPicItemListener listener;
    /**
     * Used only to start the web page activity when a bird or animal label is tapped.
     */
    public Context context;

    /**
     * Searched by tag string to reach a row's views outside onBindViewHolder: thumbnails in
     * onThumbLoaded and the position flags in the tap handlers. It has to be the list this adapter
     * is attached to.
     */
    public RecyclerView recyclerView;

    /**
     * Read once in setDevId. It controls whether each row's swipe delete button shows and whether
     * a long press can switch to edit mode.
     */
    public boolean canDelete; //是否有删除权限
    /**
     * Holds the last value passed to setScrolling; only isScrolling reads it.
     */
    public boolean scrolling;

    public AlarmPicVideoAdapter(Context context, RecyclerView recyclerView) {
        thumbLoader = new AlarmPicLoader(context);
        // The adapter is the loader's callback, so finished downloads come back through
        // onThumbLoaded and are placed by tag.
        thumbLoader.setCallback(this);
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * 查看鸟类/动物详情
     */
    public static void openWebPage(Context context, String url, String type) {
        // A null or empty URL does nothing, so taps on entries whose JSON has no link are ignored.
        // The type extra is "bird" or "hunting" as passed by the tap handlers below.
        if(TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Drops all rows and any selection, empties the loader with the given flag, and returns to
     * normal mode with the check flags hidden. No redraw is requested here, so the list keeps
     * showing the old rows until refresh or setAlarms runs.
     */
    public void reset(boolean isDelete) {
        if (alarmList != null) {
            alarmList.clear();
        }
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (thumbLoader != null) {
            thumbLoader.clear(isDelete);
        }
        selectedIndex = 0;
        selectMode = false;
        allSelected = false;
        showCheckFlag = false;
    }

    /**
     * 设置告警数据
     */
    public boolean setAlarms(List<AlarmPicVideoInfo> alarms, int selectPos) {
        // 全部告警列表
        if (alarms == null || alarmList == null) {
            // A null input leaves the current rows and selection untouched.
            return false;
        }
        try {
            // The entries are copied into the adapter's own list, so adding to or removing from
            // the caller's list later does not change the rows; the entry objects themselves are
            // shared.
            alarmList.clear();
            alarmList.addAll(alarms);
            // selectedIndex goes back to 0. playAlarmAndRefresh below reports selectPos to the
            // listener but leaves selectedIndex as it is.
            this.selectedIndex = 0;
            // While select-all is on, each index of the new list is put into the map, overwriting
            // any entry already stored under the same index, so the checked set follows the new
            // rows.
            if (allSelected) {
                for (int i = 0; i < alarmList.size(); i++) {
                    AlarmPicVideoInfo alarmInfo = alarmList.get(i);
                    selectedItems.put(i, alarmInfo);
                }
            }
            // The result is true only when the list holds at least one row after the redraw has
            // been requested.
            return playAlarmAndRefresh(selectPos);
        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception while copying or selecting yields false; the list may already hold the
            // new rows at that point.
            return false;
        }
    }


    public void setDevId(String devId) {
        this.devId = devId;
        if (thumbLoader != null) {
            thumbLoader.setDevId(devId);
        }
        // The permission is read only here, so a change made later is seen only after setDevId is
        // called again.
        canDelete = DataCenter.getInstance().hasDeleteAlarmPermission(devId);
    }

    @NonNull
    @Override
    public AlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_alarm_pic_video, parent, false);
        // Runs once per created holder, not on each bind.
        BaseActivity.translateViews((ViewGroup) view);
        // Each holder carries both the picture layout and the video layout; binding shows one and
        // hides the other.
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmViewHolder holder, int position) {
        // Out-of-range positions leave the recycled row exactly as it was last bound.
        if (position < 0 || position >= alarmList.size()) {
            return;
        }
        try {
            Bitmap thumb = null;
            AlarmPicVideoInfo alarmInfo = alarmList.get(position);
            // A null entry also returns early, so the row keeps the content of whatever position
            // it showed before.
            if (alarmInfo == null) {
                return;
            }
            // A row is drawn as video only when the entry has a video and the user may view cloud
            // video for devId; a video alarm without that permission falls to the picture branch
            // below.
            if (alarmInfo.isHaveVideo() && DataCenter.getInstance().hasViewCloudVideoPermission(devId)) { // 视频
                holder.picHolder.clickLayout.setVisibility(GONE);
                holder.videoHolder.clickLayout.setVisibility(VISIBLE);
                holder.videoHolder.timeText.setText(alarmInfo.getAlarmTime());
                // For an IOTAlarm from a device DataCenter knows, the message is the raw ext info
                // and the channel label is hidden; other alarms get a title from AlarmPushManager.
                if (DataCenter.getInstance().getDeviceByMac(devId) != null && "IOTAlarm".equals(alarmInfo.getAlarmEvent())) {
                    holder.videoHolder.msgText.setText(alarmInfo.getAlarmInfo().getExtInfo());
                    holder.videoHolder.channelText.setVisibility(GONE);
                } else {
                    holder.videoHolder.msgText.setText(AlarmPushManager.getAlarmPicTitle(
                            alarmInfo.getAlarmEvent(), alarmInfo));
                    // The channel label appears only on devices with more than one channel.
                    if (DeviceFeatures.hasMultipleChannels(holder.itemView.getContext(), devId)) {
                        holder.videoHolder.channelText.setVisibility(VISIBLE);
                    } else {
                        holder.videoHolder.channelText.setVisibility(GONE);
                    }
                }
                // A low-battery event replaces the message, shows the low-power icon and hides the
                // view-picture button.
                if (StringUtils.contrast(alarmInfo.getAlarmInfo().getEvent(),"LowBatteryAlarm")) {
                    holder.videoHolder.msgText.setText(FunSDK.TS("TR_Battery_reminder"));
                    // 显示低电量
                    holder.videoHolder.lowPowerIcon.setVisibility(VISIBLE);
                    holder.videoHolder.viewPicButton.setVisibility(GONE);
                } else {
                    holder.videoHolder.lowPowerIcon.setVisibility(GONE);
                    holder.videoHolder.viewPicButton.setVisibility(VISIBLE);
                }
                // The tags hold row kind and position. onThumbLoaded and the tap handlers rebuild
                // these exact strings to find views, so the formats must match. Retagging on every
                // bind moves each tag along with a recycled holder.
                holder.videoHolder.thumbView.setTag("video_thumb:" + position);
                holder.videoHolder.clickLayout.setTag("video_layout:" + position);
                holder.videoHolder.circleView.setTag("video_flag:" + position);

                // Channels are stored from 0, so channel 0 is shown as 1. The thumbnail request
                // that follows asks for type 1 at 96 by 54, with the last argument true only while
                // the check flags are hidden. A null result leaves a placeholder, and the bitmap
                // can arrive later through onThumbLoaded.
                holder.videoHolder.channelText.setText(FunSDK.TS("TR_CHANNEL") + (alarmInfo.getAlarmInfo().getChannel() + 1));
                // 设置缩略图
                thumb = thumbLoader.loadThumb(alarmInfo.getAlarmInfo(), 1, position, 96, 54, !showCheckFlag);

                //控制视频条目的删除按钮显示
                if (canDelete) {
                    // The delete button lives in the swipe menu and is shown only with delete
                    // permission.
                    holder.videoHolder.deleteButton.setVisibility(VISIBLE);
                } else {
                    holder.videoHolder.deleteButton.setVisibility(GONE);
                }
                // Swiping is off in select mode, so a tap on a row changes its check state instead
                // of opening the menu.
                holder.videoHolder.swipeLayout.setSwipeEnable(!selectMode);
                if (selectMode) {
                    // With isButtonEdit false this only redraws the flag from the selection map,
                    // but it also calls the listener's onSelectModeChanged on each bind.
                    toggleItemSelection(holder.videoHolder.circleView, position, false);
                } else {
                    // Outside select mode only the row at selectedIndex gets the enlarged
                    // current-item flag.
                    if (selectedIndex == position) {
                        setFlagIconSelectedView(holder.videoHolder.circleView);
                    } else {
                        setFlagIconNormal(holder.videoHolder.circleView);
                    }
                }
                // 检查文件是否存在
                AlarmInfo alarm = alarmInfo.getAlarmInfo();
                // The path is the device snapshot folder, a separator, and the alarm file name. A
                // file of non-zero length marks the entry as downloaded (state 3), so a video
                // saved earlier shows as downloaded even with no download in this session.
                String filePath = MyApplication.buildSnapshotPath(devId)
                        + File.separator
                        + FileNameBuilder.buildAlarmFileName(devId, alarm, false);
                // 文件是否存在
                if (FileUtils2.getFileLength(filePath) > 0) {
                    alarm.setDownloadState(3);
                }
                holder.videoHolder.playIcon.setImageResource(R.drawable.ic_alarm_video_play);
                // Within 5000 ms of completion the row shows the success text on a full bar; after
                // that it shows the downloaded icon on an empty bar. Example: completed at t, a
                // bind at t+3000 shows the text, a bind at t+6000 shows the icon. The change only
                // appears when the row is bound again.
                if (alarm.getDownloadState() == 3) {
                    if (System.currentTimeMillis() - alarm.getDownloadCompleteTime() >= 5000) {
                        //超过一定时间之后，不再显示下载成功提示，改为显示已下载图标
                        holder.videoHolder.progressBar.setProgress(0);
                        holder.videoHolder.playIcon.setVisibility(VISIBLE);
                        holder.videoHolder.playIcon.setImageResource(R.drawable.icon_downloaded);
                        holder.videoHolder.progressBar.setVisibility(VISIBLE);
                        holder.videoHolder.downloadProgressText.setVisibility(GONE);
                    } else {
                        holder.videoHolder.progressBar.setProgress(100);
                        holder.videoHolder.playIcon.setVisibility(GONE);
                        holder.videoHolder.progressBar.setVisibility(VISIBLE);
                        holder.videoHolder.downloadProgressText.setVisibility(VISIBLE);
                        holder.videoHolder.downloadProgressText.setText(FunSDK.TS("TR_Download_Success_Tip"));
                    }
                } else if (alarm.getDownloadState() == 2) {
                    // State 2 shows the bar at the stored percent and the text with that number on
                    // a second line; for example 42 gives a bar at 42 and "42%".
                    holder.videoHolder.playIcon.setVisibility(GONE);
                    holder.videoHolder.progressBar.setVisibility(VISIBLE);
                    holder.videoHolder.downloadProgressText.setVisibility(VISIBLE);
                    holder.videoHolder.progressBar.setProgress(alarm.getDownloadProgress());
                    holder.videoHolder.downloadProgressText.setText(FunSDK.TS("Downloading") + "\n" + alarm.getDownloadProgress() + "%");
                } else {
                    // Any other state shows the play icon over an empty bar with no text.
                    holder.videoHolder.playIcon.setVisibility(VISIBLE);
                    holder.videoHolder.progressBar.setVisibility(VISIBLE);
                    holder.videoHolder.downloadProgressText.setVisibility(GONE);
                    holder.videoHolder.progressBar.setProgress(0);
                }
                //鸟类/狩猎识别
                if (isBirdAlarm(alarmInfo)) {
                    // Bird is tested before animal, so extra info marked as both shows as a bird.
                    // isBirdAlarm and getBirdName2 each parse the JSON again.
                    holder.videoHolder.msgText.setText(FunSDK.TS("CZ_BirdSeek"));
                    holder.videoHolder.birdNameText.setVisibility(VISIBLE);
                    // The name from getBirdName2 has underscores turned into spaces and is an
                    // empty string when the JSON has none.
                    holder.videoHolder.birdNameText.setText(String.format(FunSDK.TS("CZ_HereBird"), getBirdName2(alarmInfo)));
                    holder.videoHolder.birdText.setVisibility(VISIBLE);
                } else if (isAnimalAlarm(alarmInfo)){
                    holder.videoHolder.msgText.setText(FunSDK.TS("CZ_Hunting_Plan"));
                    holder.videoHolder.birdNameText.setVisibility(VISIBLE);
                    holder.videoHolder.birdNameText.setText(String.format(FunSDK.TS("CZ_HereBird"), getAnimalName2(alarmInfo)));
                    holder.videoHolder.birdText.setVisibility(VISIBLE);
                }else {
                    holder.videoHolder.birdNameText.setVisibility(GONE);
                    holder.videoHolder.birdText.setVisibility(GONE);
                }
            } else {
                // Picture branch: also used for video alarms the user may not view.
                holder.videoHolder.clickLayout.setVisibility(GONE);
                holder.picHolder.clickLayout.setVisibility(VISIBLE);
                holder.picHolder.timeText.setText(alarmInfo.getAlarmTime());
                if (DataCenter.getInstance().getDeviceByMac(devId) != null && "IOTAlarm".equals(alarmInfo.getAlarmEvent())) {
                    holder.picHolder.msgText.setText(alarmInfo.getAlarmInfo().getExtInfo());
                    holder.picHolder.channelText.setVisibility(GONE);
                } else {
                    holder.picHolder.msgText.setText(AlarmPushManager.getAlarmPicTitle(
                            alarmInfo.getAlarmEvent(), alarmInfo));
                    if (DeviceFeatures.hasMultipleChannels(holder.itemView.getContext(), devId)) {
                        holder.picHolder.channelText.setVisibility(VISIBLE);
                    } else {
                        holder.picHolder.channelText.setVisibility(GONE);
                    }
                }
                // The picture row shows the low-power icon but has no view-picture button to hide.
                if (StringUtils.contrast(alarmInfo.getAlarmInfo().getEvent(),"LowBatteryAlarm")) {
                    holder.picHolder.msgText.setText(FunSDK.TS("TR_Battery_reminder"));
                    holder.picHolder.lowPowerIcon.setVisibility(VISIBLE);
                } else {
                    holder.picHolder.lowPowerIcon.setVisibility(GONE);
                }
                // Same tag scheme as the video half with a "pic_" prefix; onThumbLoaded uses it
                // for type 2.
                holder.picHolder.thumbView.setTag("pic_thumb:" + position);
                holder.picHolder.clickLayout.setTag("pic_layout:" + position);
                holder.picHolder.circleView.setTag("pic_flag:" + position);

                holder.picHolder.channelText.setText(FunSDK.TS("TR_CHANNEL") + (alarmInfo.getAlarmInfo().getChannel() + 1));
                // Only entries with a picture request a thumbnail; otherwise thumb stays null and
                // a no-picture icon is drawn further down.
                if (alarmInfo.isHavePic()) {
                    // 设置缩略图
                    thumb = thumbLoader.loadThumb(alarmInfo.getAlarmInfo(), 2, position, 96, 54, !showCheckFlag);
                }
                //控制图片条目的删除按钮显示
                if (canDelete) {
                    holder.picHolder.deleteButton.setVisibility(VISIBLE);
                } else {
                    holder.picHolder.deleteButton.setVisibility(GONE);
                }
                // As in the video half, swiping is off in select mode and the flag follows the
                // selection map or selectedIndex.
                holder.picHolder.swipeLayout.setSwipeEnable(!selectMode);
                if (selectMode) {
                    toggleItemSelection(holder.picHolder.circleView, position, false);
                } else {
                    if (selectedIndex == position) {
                        setFlagIconSelectedView(holder.picHolder.circleView);
                    } else {
                        setFlagIconNormal(holder.picHolder.circleView);
                    }
                }
                // 鸟类/狩猎识别
                if (isBirdAlarm(alarmInfo)) {
                    // Same bird-before-animal order as the video half; the text goes to the
                    // picture row's views.
                    holder.picHolder.msgText.setText(FunSDK.TS("CZ_BirdSeek"));
                    holder.picHolder.birdNameText.setVisibility(VISIBLE);
                    holder.picHolder.birdNameText.setText(String.format(FunSDK.TS("CZ_HereBird"), getBirdName2(alarmInfo)));
                    holder.picHolder.birdText.setVisibility(VISIBLE);
                } else if (isAnimalAlarm(alarmInfo)){
                    holder.picHolder.msgText.setText(FunSDK.TS("CZ_Hunting_Plan"));
                    holder.picHolder.birdNameText.setVisibility(VISIBLE);
                    holder.picHolder.birdNameText.setText(String.format(FunSDK.TS("CZ_HereBird"), getAnimalName2(alarmInfo)));
                    holder.picHolder.birdText.setVisibility(VISIBLE);
                }else {
                    holder.picHolder.birdNameText.setVisibility(GONE);
                    holder.picHolder.birdText.setVisibility(GONE);
                }
            }
            // 日期标志
            if (alarmInfo.isShowTopFlag() && position != 0) {
                // The first row never shows a date header, even when the entry asks for one.
                holder.dateFlagLayout.setVisibility(VISIBLE);
                holder.dateFlagText.setText(alarmInfo.getAlarmDate());
            } else {
                holder.dateFlagLayout.setVisibility(GONE);
            }
            // 显示底部标志时隐藏底部分割线
            if (alarmInfo.isShowBottomFlag()) {
                // The visibility set earlier in this bind tells which half is in use, so only that
                // half's bottom line changes.
                if (holder.videoHolder.clickLayout.getVisibility() == VISIBLE) {
                    holder.videoHolder.bottomLine.setVisibility(GONE);
                } else if (holder.picHolder.clickLayout.getVisibility() == VISIBLE) {
                    holder.picHolder.bottomLine.setVisibility(GONE);
                }
            } else {
                if (holder.videoHolder.clickLayout.getVisibility() == VISIBLE) {
                    holder.videoHolder.bottomLine.setVisibility(VISIBLE);
                } else if (holder.picHolder.clickLayout.getVisibility() == VISIBLE) {
                    holder.picHolder.bottomLine.setVisibility(VISIBLE);
                }
            }
            // A low-battery alarm gets the battery drawing in place of any thumbnail; otherwise
            // the battery view is hidden and the thumbnail or a placeholder is set.
            if (holder.picHolder.clickLayout.getVisibility() == VISIBLE) {
                //低电量
                if (StringUtils.contrast(alarmInfo.getAlarmInfo().getEvent(),"LowBatteryAlarm")) {
                    bindLowBattery(holder.picHolder, alarmInfo);
                } else {
                    holder.picHolder.batteryView.setVisibility(GONE);
                    // 设置缩略图
                    if (thumb != null && !thumb.isRecycled()) {
                        // A bitmap is used only while not recycled; a recycled one falls through
                        // to the placeholder.
                        holder.picHolder.thumbView.setImageBitmap(thumb);
                    } else {
                        // Entries with a picture get the placeholder while the download runs;
                        // entries without one get the no-picture icon.
                        if (alarmInfo.isHavePic()) {
                            holder.picHolder.thumbView.setImageResource(
                                    R.drawable.monitor_bg);
                        } else {
                            holder.picHolder.thumbView.setImageResource(R.drawable.ic_alarm_no_pic);
                        }
                    }
                }
            } else if (holder.videoHolder.clickLayout.getVisibility() == VISIBLE) {
                // On a low-battery video row the play icon and progress bar are hidden too, so
                // only the battery drawing shows.
                if (StringUtils.contrast(alarmInfo.getAlarmInfo().getEvent(),"LowBatteryAlarm")) {
                    holder.videoHolder.playIcon.setVisibility(GONE);
                    holder.videoHolder.progressBar.setVisibility(GONE);
                    bindLowBattery(holder.videoHolder, alarmInfo);
                } else {
                    holder.videoHolder.batteryView.setVisibility(GONE);
                    // 设置缩略图
                    if (thumb != null && !thumb.isRecycled()) {
                        holder.videoHolder.thumbView.setImageBitmap(thumb);
                    } else {
                        holder.videoHolder.thumbView.setImageResource(R.drawable.monitor_bg);
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception is logged and the row stays partly bound.
            ex.printStackTrace();
        }
    }

    /**
     * 获取告警图条目
     */
    public AlarmPicVideoInfo getAlarm(int pos) {
        // Only the upper bound is checked, so callers pass a position of 0 or more.
        if (alarmList == null || pos >= alarmList.size()) {
            return null;
        }
        return alarmList.get(pos);
    }

    /**
     * 获取带视频的告警集合
     */
    public List<AlarmPicVideoInfo> getVideoAlarms() {
        // Returns a new list each time, holding the same entry objects, chosen by isHaveVideo
        // alone without the permission check binding uses.
        List<AlarmPicVideoInfo> videoAlarms = new ArrayList<>();
        if (alarmList != null && alarmList.size() > 0) {
            for (AlarmPicVideoInfo info : alarmList) {
                if (info.isHaveVideo()) {
                    videoAlarms.add(info);
                }
            }
        }
        return videoAlarms;
    }

    /**
     * 获取通道号
     */
    public int getChannelAt(int position) {
        // Out-of-range positions and missing info both return 0, which looks the same as channel
        // 0.
        if (alarmList != null && position < alarmList.size()) {
            AlarmPicVideoInfo alarm = alarmList.get(position);
            if (alarm != null && alarm.getAlarmInfo() != null) {
                AlarmInfo alarmInfo = alarm.getAlarmInfo();
                if (alarmInfo != null) {
                    return alarmInfo.getChannel();
                }
            }
        }
        return 0;
    }

    /**
     * Returns null for an out-of-range position or missing alarm info.
     */
    public String getStartTimeAt(int position) {
        if (alarmList != null && position < alarmList.size()) {
            AlarmPicVideoInfo alarm = alarmList.get(position);
            if (alarm != null && alarm.getAlarmInfo() != null) {
                AlarmInfo alarmInfo = alarm.getAlarmInfo();
                if (alarmInfo != null) {
                    return alarmInfo.getStartTime();
                }
            }
        }
        return null;
    }

    /**
     * 获取选中的条目
     */
    public HashMap<Integer, AlarmPicVideoInfo> getSelectedItems() {
        // Returns the live map, not a copy; it is null until setSelectMode(true) has run.
        return selectedItems;
    }

    public AlarmPicVideoInfo getCurrentAlarm() {
        // This check uses selectedIndex even in select mode, so an out-of-range index returns null
        // there as well.
        if (alarmList == null ||
                selectedIndex >= alarmList.size()) {
            return null;
        }
        AlarmPicVideoInfo result = null;
        // In select mode the result is the first entry in HashMap iteration order, which need not
        // be the lowest position or the first one checked; null when nothing is checked.
        if (selectMode) {
            if (selectedItems != null) {
                for (HashMap.Entry<Integer, AlarmPicVideoInfo> entity
                        : selectedItems.entrySet()) {
                    result = entity.getValue();
                    break;
                }
            }
        } else {
            result = alarmList.get(selectedIndex);
        }
        return result;
    }

    /**
     * 播放指定位置的告警并刷新列表
     */
    public final boolean playAlarmAndRefresh(int position) {
        // The listener hears about the position before the redraw. The result depends only on the
        // list having rows, not on whether playAlarmAt succeeded.
        playAlarmAt(position);
        notifyDataSetChanged();
        return alarmList != null && !alarmList.isEmpty();
    }

    /**
     * 播放制定位置的告警
     */
    public boolean playAlarmAt(int position) {
        // Fails on an empty list or a negative position.
        if (alarmList == null || alarmList.isEmpty() || position < 0) {
            return false;
        }
        if (position >= alarmList.size()) {
            // A position past the end wraps to row 0; with 5 rows, position 7 reports row 0.
            position = 0;
        }
        AlarmPicVideoInfo alarmPicVideoInfo = alarmList.get(position);
        if (alarmPicVideoInfo == null || alarmPicVideoInfo.getAlarmInfo() == null) {
            return false;
        }
        AlarmInfo alarmInfo = alarmPicVideoInfo.getAlarmInfo();
        if (alarmInfo != null) {
            // Here isVideoInfo on AlarmInfo decides type 1, with the same permission check as
            // binding; else type 2. The view argument is null because no tap caused this.
            if (alarmInfo.isVideoInfo() && DataCenter.getInstance().hasViewCloudVideoPermission(devId)) {
                if (listener != null) {
                    listener.onItemClick(null, 1, position);
                }
            } else {
                if (listener != null) {
                    listener.onItemClick(null, 2, position);
                }
            }
        }
        // Returns true once an entry was found, whether or not a listener is set.
        return true;
    }

    public boolean isShowCheckFlag() {
        return showCheckFlag;
    }

    public void updateCheckFlag(boolean isEdit) {
        // The flags show while editing or while select mode is already on. No redraw is requested
        // here.
        if (!isEdit && !selectMode) {
            showCheckFlag = false;
        } else {
            showCheckFlag = true;
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean isEdit) {
        // Entering select mode starts a new empty map, dropping any earlier selection, and resets
        // selectedIndex; leaving clears the map but keeps allSelected as it was.
        selectMode = isEdit;
        showCheckFlag = isEdit;
        if (isEdit) {
            selectedItems = new HashMap<>();
            selectedIndex = 0;
        } else {
            if (selectedItems != null) {
                selectedItems.clear();
            }
        }
        // Every row is redrawn so flags, swipe state and delete buttons follow the new mode.
        notifyDataSetChanged();
    }

    public void setListener(AlarmPicItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return alarmList == null ? 0 : alarmList.size();
    }

    /**
     * 刷新告警列表
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /** While the list flings, queued thumbnail downloads wait; they go on once it has stopped. */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
        if (thumbLoader != null) {
            thumbLoader.resumeDownload(!scrolling);
        }
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * 下载指定条目的缩略图
     */
    public void loadThumbAt(int position, AlarmPicLoader.PicDownloadCallback callback) {
        // Only the upper bound is checked, as in getAlarm.
        if (alarmList == null || position >= alarmList.size()) {
            return;
        }
        AlarmPicVideoInfo alarmPicVideoInfo = alarmList.get(position);
        if (alarmPicVideoInfo == null || alarmPicVideoInfo.getAlarmInfo() == null) {
            return;
        }
        if (alarmPicVideoInfo.isHavePic()) {
            AlarmInfo alarmInfo = alarmPicVideoInfo.getAlarmInfo();
            if (alarmInfo != null) {
                // The request is for type 2 with width, height and the next value 0, position -1,
                // and the caller's callback rather than this adapter, so the result is not placed
                // into a list row by tag.
                thumbLoader.requestThumb(alarmInfo, 2, 0, 0, -1 , callback);
            }
        } else if (callback != null) {
            // Entries without a picture report failure to the callback at once, with no key or
            // bitmap, type 2 and position -1.
            callback.onThumbLoaded(false, null, null, 2, -1);
        }
    }

    /**
     * 是否有选中的告警条目
     */
    public boolean hasSelectedItems() {
        // False before select mode has ever been entered, since the map is still null then.
        return selectedItems != null && !selectedItems.isEmpty();
    }

    /**
     * 全选或全不选
     */
    public void toggleSelectAll() {
        // Does nothing until setSelectMode(true) has created the map.
        if (selectedItems == null || alarmList == null) {
            return;
        }
        // Turning on puts every index into the map; turning off empties it. Example: with 4 rows,
        // on gives keys 0 to 3.
        allSelected = !allSelected;
        if (allSelected) {
            for (int i = 0; i < alarmList.size(); i++) {
                AlarmPicVideoInfo alarmInfo = alarmList.get(i);
                selectedItems.put(i, alarmInfo);
            }
        } else {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 清空选择列表
     */
    public void clearSelection() {
        if (selectedItems == null || alarmList == null) {
            return;
        }
        // Also turns select-all off, so the next toggleSelectAll selects every row.
        allSelected = false;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * 切换条目选择状态，isButtonEdit 为 false 时只刷新标志
     */
    public final void toggleItemSelection(ImageView flag, int position, boolean isButtonEdit) {
        // Callers pass a position inside the list, and selectedItems is created by
        // setSelectMode(true) before this runs.
        if (position < 0 || position >= alarmList.size()) {
            return;
        }
        try {
            boolean isSelected = false;
            // Four cases: unchecked with a tap adds the entry and checks it; unchecked without a
            // tap stays unchecked; checked with a tap removes it; checked without a tap keeps it
            // checked.
            AlarmPicVideoInfo alarmInfo = selectedItems.get(position);
            if (alarmInfo == null) {
                if (isButtonEdit) {
                    alarmInfo = alarmList.get(position);
                    selectedItems.put(position, alarmInfo);
                    isSelected = true;
                }
            } else {
                if (isButtonEdit) {
                    selectedItems.remove(position);
                } else {
                    isSelected = true;
                }
            }
            if (isSelected) {
                setFlagIconSelectedView(flag);
            } else {
                // Every unchecked result clears allSelected, including plain redraws of unchecked
                // rows during binding.
                allSelected = false; // 取消全选状态
                setFlagIconNormal(flag);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (listener != null) {
            // The listener is told whether every row is checked by comparing counts; 3 checked out
            // of 3 rows gives true.
            listener.onSelectModeChanged(selectedItems.size() == alarmList.size());
        }
    }

    /**
     * 设置选中的标志
     */
    public final void setFlagIconSelectedView(ImageView flag) {
        if (flag == null) {
            return;
        }
        // A checked row in select mode gets the tick icon; outside select mode the current row
        // gets the position icon. Both are 16 dp, against 10 dp for the normal icon.
        flag.setImageResource(selectMode ? R.drawable.correct_sel : R.drawable.ic_alarm_pic_video_position_sel);
        ViewGroup.LayoutParams params = flag.getLayoutParams();
        if (params != null) {
            params.width = DeviceUtils.dpToPx(flag.getContext(), 16);
            params.height = DeviceUtils.dpToPx(flag.getContext(), 16);
        }
        // The new size only applies after a layout pass.
        flag.requestLayout();
    }



    /**
     * 设置未选中的标志
     */
    public final void setFlagIconNormal(ImageView flag) {
        if (flag == null) {
            return;
        }
        flag.setImageResource(R.drawable.ic_alarm_pic_video_position_nor);
        ViewGroup.LayoutParams params = flag.getLayoutParams();
        if (params != null) {
            params.width = DeviceUtils.dpToPx(flag.getContext(), 10);
            params.height = DeviceUtils.dpToPx(flag.getContext(), 10);
        }
        flag.requestLayout();
    }

    @Override
    public void onThumbLoaded(boolean success, String key, Bitmap bmp, int type, int position) {
        // Failed loads change nothing.
        if (success) {
            ImageView iv = null;
            // The view is found by the tag binding set for this position. If the row has scrolled
            // away or now shows another position, the search finds nothing and the bitmap is not
            // placed; a type other than 1 or 2 is ignored.
            if (type == 2) {
                iv = recyclerView.findViewWithTag("pic_thumb:" + position);
            } else if (type == 1) {
                iv = recyclerView.findViewWithTag("video_thumb:" + position);
            }
            if (iv != null && bmp != null && !bmp.isRecycled()) {
                iv.setImageBitmap(bmp);
            }
        }
    }

    /**
     * Holds both halves of a row and routes their taps back into the adapter's state through
     * getAdapterPosition.
     */
    public class AlarmViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout dateFlagLayout;
        public TextView dateFlagText;

        public ItemViews picHolder;
        public ItemViews videoHolder;

        public AlarmViewHolder(@NonNull View itemView) {
            super(itemView);
            dateFlagText = (TextView) itemView.findViewById(R.id.tv_date_flag);
            dateFlagLayout = (LinearLayout) itemView.findViewById(R.id.ll_date_flag);

            // The picture half uses rightPanel, while the video half uses rightFrame. It never
            // sets the view-picture button, play icon, progress bar or progress text, and binding
            // touches them only for video rows.
            picHolder = new ItemViews();
            picHolder.clickLayout = (RelativeLayout) itemView.findViewById(R.id.layout_alarm_pic_video_pic);
            picHolder.timeText = (TextView) itemView.findViewById(R.id.tv_item_alarm_pic_video_pic_time);
            picHolder.msgText = (TextView) itemView.findViewById(R.id.tv_item_alarm_pic_video_pic_msg);
            picHolder.thumbView = (ImageView) itemView.findViewById(R.id.iv_item_alarm_pic_video_pic_thumb);
            picHolder.bottomLine = (ImageView) itemView.findViewById(R.id.iv_item_alarm_pic_video_pic_line_bottom);
            picHolder.leftLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_alarm_pic_video_pic_left);
            picHolder.rightPanel = (FrameLayout) itemView.findViewById(R.id.rl_item_alarm_pic_video_pic_right);
            picHolder.circleView = (ImageView) itemView.findViewById(R.id.iv_item_alarm_pic_video_pic_circle);
            picHolder.deleteButton = itemView.findViewById(R.id.iv_pic_item_alarm_msg_delete);
            picHolder.itemLayout = itemView.findViewById(R.id.rl_pic_item);
            picHolder.swipeLayout = (SwipeMenuLayout) itemView.findViewById(R.id.sl_pic_item);
            picHolder.channelText = itemView.findViewById(R.id.tv_item_alarm_pic_video_pic_chn);
            picHolder.lowPowerIcon = itemView.findViewById(R.id.iv_item_alarm_pic_video_pic_low_power_alarm_ic);
            picHolder.batteryView = itemView.findViewById(R.id.iv_item_batteryView);
            picHolder.birdText = itemView.findViewById(R.id.tv_bird);
            picHolder.birdNameText = (TextView) itemView.findViewById(R.id.tv_item_alarm_pic_video_pic_bird);

            videoHolder = new ItemViews();
            videoHolder.clickLayout = (RelativeLayout) itemView.findViewById(R.id.layout_alarm_pic_video_video);
            videoHolder.timeText = (TextView) itemView.findViewById(R.id.tv_item_alarm_pic_video_video_time);
            videoHolder.msgText = (TextView) itemView.findViewById(R.id.tv_item_alarm_pic_video_video_msg);
            videoHolder.thumbView = (ImageView) itemView.findViewById(R.id.iv_item_alarm_pic_video_video_thumb);
            videoHolder.bottomLine = (ImageView) itemView.findViewById(R.id.iv_item_alarm_pic_video_video_line_bottom);
            videoHolder.leftLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_alarm_pic_video_video_left);
            videoHolder.rightFrame = (FrameLayout) itemView.findViewById(R.id.rl_item_alarm_pic_video_video_right);
            videoHolder.circleView = (ImageView) itemView.findViewById(R.id.iv_item_alarm_pic_video_video_circle);
            videoHolder.deleteButton = itemView.findViewById(R.id.iv_video_item_alarm_msg_delete);
            videoHolder.itemLayout = itemView.findViewById(R.id.rl_video_item);
            videoHolder.swipeLayout = (SwipeMenuLayout) itemView.findViewById(R.id.sl_video_item);
            videoHolder.viewPicButton = itemView.findViewById(R.id.btn_video_item_view_pic);
            videoHolder.channelText = itemView.findViewById(R.id.tv_item_alarm_pic_video_video_chn);
            videoHolder.playIcon = itemView.findViewById(R.id.iv_video_play);
            videoHolder.progressBar = itemView.findViewById(R.id.pb_video_download);
            videoHolder.downloadProgressText = itemView.findViewById(R.id.tv_download_progress);
            videoHolder.lowPowerIcon = itemView.findViewById(R.id.iv_item_alarm_pic_video_video_low_power_ic);
            videoHolder.batteryView = itemView.findViewById(R.id.iv_item_video_batteryView);
            videoHolder.birdText = itemView.findViewById(R.id.tv_video_bird);
            videoHolder.birdNameText = (TextView) itemView.findViewById(R.id.tv_item_alarm_pic_video_video_bird);

            // Taps on the outer layouts are passed to the inner item layouts through performClick,
            // so each half has one tap handler.
            picHolder.clickLayout.setOnClickListener(v -> onPicLayoutClick(v));
            picHolder.itemLayout.setOnClickListener(v -> onPicItemClick(v));
            videoHolder.clickLayout.setOnClickListener(v -> onVideoLayoutClick(v));
            videoHolder.itemLayout.setOnClickListener(v -> onVideoItemClick(v));

            // Long presses are passed the same way. The inner handler below enters edit mode only
            // with delete permission and outside select mode, and returns true only then,
            // consuming the press.
            picHolder.clickLayout.setOnLongClickListener(v -> onPicLongClick(v));
            picHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!canDelete) {
                        return false;
                    }
                    if (!selectMode) {
                        listener.onEditModeChanged(true);
                        return true;
                    }
                    return false;
                }
            });
            videoHolder.clickLayout.setOnLongClickListener(v -> onVideoLongClick(v));
            videoHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!canDelete) {
                        return false;
                    }
                    if (!selectMode) {
                        listener.onEditModeChanged(true);
                        return true;
                    }
                    return false;
                }
            });

            // The delete button reports the row's entry through the listener's onItemPlayClick.
            // The swipe menu closes even when that call throws, as it does for a position of -1.
            picHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = getAdapterPosition();
                        AlarmPicVideoInfo alarmInfo = alarmList.get(position);
                        listener.onItemPlayClick(v, alarmInfo, position);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    picHolder.swipeLayout.closeMenu();
                }
            });
            videoHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = getAdapterPosition();
                        AlarmPicVideoInfo alarmInfo = alarmList.get(position);
                        listener.onItemPlayClick(v, alarmInfo, position);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    videoHolder.swipeLayout.closeMenu();
                }
            });
            // Reports the row position to the listener's onPageSelected and then closes the swipe
            // menu.
            videoHolder.viewPicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        listener.onPageSelected(getAdapterPosition());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    videoHolder.swipeLayout.closeMenu();
                }
            });
            // Tapping the bird label opens the linked page for a bird or animal entry.
            picHolder.birdText.setOnClickListener(v -> onPicBirdClick(v));
            videoHolder.birdText.setOnClickListener(v -> onVideoBirdClick(v));
        }

        private void onPicLayoutClick(View v) {
            picHolder.itemLayout.performClick();
        }

        /**
         * In select mode the tap checks or unchecks the row. Otherwise the old current flag is
         * reset, this row becomes current and type 2 is reported, but only when a listener is set.
         * Either way every row is redrawn.
         */
        private void onPicItemClick(View v) {
            int position = getAdapterPosition();
            if (position < 0 || position >= alarmList.size()) {
                return;
            }
            if (selectMode) { // 选中模式
                ImageView flag = recyclerView.findViewWithTag("pic_flag:" + position);
                toggleItemSelection(flag, position, true);
            } else {
                if (listener != null) {
                    // The old flag is looked up by tag because the view at selectedIndex may
                    // belong to another holder or be off screen.
                    ImageView flag = recyclerView.findViewWithTag("pic_flag:" + selectedIndex);
                    if (flag != null) {
                        setFlagIconNormal(flag);
                    }
                    selectedIndex = position;
                    listener.onItemClick(v, 2, selectedIndex);
                }
            }
            notifyDataSetChanged();
        }

        private void onVideoLayoutClick(View v) {
            videoHolder.itemLayout.performClick();
        }

        /**
         * Same flow as onPicItemClick, with "video_flag:" tags and type 1.
         */
        private void onVideoItemClick(View v) {
            int position = getAdapterPosition();
            if (position < 0 || position >= alarmList.size()) {
                return;
            }
            if (selectMode) { // 选中模式
                ImageView flag = recyclerView.findViewWithTag("video_flag:" + position);
                toggleItemSelection(flag, position, true);
            } else {
                if (listener != null) {
                    ImageView preFlag = recyclerView.findViewWithTag("video_flag:" + selectedIndex);
                    if (preFlag != null) {
                        setFlagIconNormal(preFlag);
                    }
                    selectedIndex = position;
                    listener.onItemClick(v, 1, selectedIndex);
                    // This holder's flag is set at once; the redraw that follows binds it again
                    // from selectedIndex.
                    setFlagIconSelectedView(videoHolder.circleView);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Passes the long press on to the inner layout's handler and returns its result.
         */
        private boolean onPicLongClick(View view){
            return picHolder.itemLayout.performLongClick();
        }

        private boolean onVideoLongClick(View view){
            return videoHolder.itemLayout.performLongClick();
        }

        private void onPicBirdClick(View view) {
            int position = getAdapterPosition();
            // Checks for position -1 and the list bounds, like the item click handlers.
            if (position < 0 || position >= alarmList.size()) {
                return;
            }
            // Bird is checked before animal, matching the labels set in binding.
            AlarmPicVideoInfo info = alarmList.get(position);
            if (isBirdAlarm(info)) {
                openWebPage(context, getBirdWikiUrl(info), "bird");
            } else if (isAnimalAlarm(info)){
                openWebPage(context, getAnimalWikiUrl(info), "hunting");
            }
        }

        /**
         * Same as onPicBirdClick for the video half.
         */
        private void onVideoBirdClick(View view) {
            int position = getAdapterPosition();
            if (position < 0 || position >= alarmList.size()) {
                return;
            }
            AlarmPicVideoInfo info = alarmList.get(position);
            if (isBirdAlarm(info)) {
                openWebPage(context, getBirdWikiUrl(info), "bird");
            } else if (isAnimalAlarm(info)){
                openWebPage(context, getAnimalWikiUrl(info), "hunting");
            }
        }
    }

    /**
     * Plain holder for one half's views; a field stays null when that half's layout has no such
     * view.
     */
    public class ItemViews {
        public TextView timeText;
        public TextView msgText;// 消息详情
        public ImageView thumbView; // 缩略图
        public ImageView bottomLine; // 底部是分割线
        public RelativeLayout clickLayout;
        public RelativeLayout leftLayout;
        public FrameLayout rightFrame;
        public FrameLayout rightPanel;
        public ImageView circleView;
        public BtnColorBK viewPicButton;
        public BtnColorBK deleteButton;
        public RelativeLayout itemLayout;
        public SwipeMenuLayout swipeLayout;
        public TextView channelText; // 通道号
        public ImageView playIcon;
        public ProgressBar progressBar;
        public TextView downloadProgressText; // 下载进度
        public ImageView lowPowerIcon;
        public BatteryView batteryView;
        public TextView birdText;
        public TextView birdNameText;
    }

    // ========================== 低电量 ===========================
    public final void bindLowBattery(ItemViews holder, AlarmPicVideoInfo alarmInfo) {
        // The thumbnail becomes the low-power background, and the battery drawing shows only when
        // the ext info gives a level from 0 to 100.
        holder.thumbView.setImageResource(R.drawable.low_power_bg);
        int deviceBattest = parseElectricity(alarmInfo.getAlarmInfo().getExtInfo());
        Log.d("devElectricity", "onBindViewHolder: devElectricity:" + deviceBattest);
        if (deviceBattest >= 0) {
            holder.batteryView.setShowPercent(true);
            holder.batteryView.setPercent(deviceBattest);
            holder.batteryView.setVisibility(VISIBLE);
        } else {
            holder.batteryView.setVisibility(GONE);
        }
    }

    /**
     * Returns -1 for null, unparsable JSON, a missing "Electricity" key, or a value outside 0 to
     * 100. Example: {"Electricity":85} gives 85, {"Electricity":120} gives -1.
     */
    public final int parseElectricity(String extInfo) {
        if (extInfo == null) return -1;
        try {
            JSONObject jsonObject = JSON.parseObject(extInfo);
            if (jsonObject == null) return -1;
            Integer devElectricity = jsonObject.getInteger("Electricity");
            devElectricity = (devElectricity != null && devElectricity <= 100 && devElectricity >= 0) ? devElectricity : -1;
            return devElectricity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * True only when the parsed bird field is exactly "yes", case included.
     */
    public final boolean isBirdAlarm(AlarmPicVideoInfo info) {
        BirdAlarmInfo birdAlarmInfo = parseBirdInfo(info);
        return birdAlarmInfo != null && "yes".equals(birdAlarmInfo.getBird());
    }

    /**
     * Same test on the animal field.
     */
    public final boolean isAnimalAlarm(AlarmPicVideoInfo info) {
        AnimalAlarmInfo animalAlarmInfo = parseAnimalInfo(info);
        return animalAlarmInfo != null && "yes".equals(animalAlarmInfo.getAnimal());
    }

    /**
     * Returns null when the entry, its alarm info or its ext info is null, or when parsing throws.
     * The JSON is parsed again on each call.
     */
    public final BirdAlarmInfo parseBirdInfo(AlarmPicVideoInfo alarmPicVideoInfo) {
        BirdAlarmInfo info = null;
        if (alarmPicVideoInfo != null && alarmPicVideoInfo.getAlarmInfo() != null && alarmPicVideoInfo.getAlarmInfo().getExtInfo() != null) {
            try {
                info = JSON.parseObject(alarmPicVideoInfo.getAlarmInfo().getExtInfo(), BirdAlarmInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Returns an empty string unless the entry is a bird with a non-empty name; underscores become
     * spaces, so "Blue_Jay" gives "Blue Jay".
     */
    public final String getBirdName2(AlarmPicVideoInfo alarmPicVideoInfo) {
        BirdAlarmInfo birdAlarmInfo = parseBirdInfo(alarmPicVideoInfo);
        String name = "";
        if (birdAlarmInfo != null && "yes".equals(birdAlarmInfo.getBird()) && birdAlarmInfo.getBirdInfo() != null
                && !TextUtils.isEmpty(birdAlarmInfo.getBirdInfo().getBirdName())) {
            if (birdAlarmInfo.getBirdInfo().getBirdName() == null) {
                return "";
            }
            name = birdAlarmInfo.getBirdInfo().getBirdName().replace("_", " ");
        }
        return name;
    }

    /**
     * Returns null unless the entry is a bird with a non-empty link; openWebPage then does
     * nothing.
     */
    public final String getBirdWikiUrl(AlarmPicVideoInfo alarmPicVideoInfo) {
        BirdAlarmInfo birdAlarmInfo = parseBirdInfo(alarmPicVideoInfo);
        if (birdAlarmInfo != null && "yes".equals(birdAlarmInfo.getBird()) && birdAlarmInfo.getBirdInfo() != null
                && !TextUtils.isEmpty(birdAlarmInfo.getBirdInfo().getWikiUrl())) {
            return birdAlarmInfo.getBirdInfo().getWikiUrl();
        }
        return null;
    }

    /**
     * Same as parseBirdInfo, read into AnimalAlarmInfo.
     */
    public final AnimalAlarmInfo parseAnimalInfo(AlarmPicVideoInfo alarmPicVideoInfo) {
        AnimalAlarmInfo info = null;
        if (alarmPicVideoInfo != null && alarmPicVideoInfo.getAlarmInfo() != null && alarmPicVideoInfo.getAlarmInfo().getExtInfo() != null) {
            try {
                info = JSON.parseObject(alarmPicVideoInfo.getAlarmInfo().getExtInfo(), AnimalAlarmInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Same rules as getBirdName2 for animals.
     */
    public final String getAnimalName2(AlarmPicVideoInfo alarmPicVideoInfo) {
        AnimalAlarmInfo animalAlarmInfo = parseAnimalInfo(alarmPicVideoInfo);
        String name = "";
        if (animalAlarmInfo != null && "yes".equals(animalAlarmInfo.getAnimal()) && animalAlarmInfo.getAnimalInfo() != null
                && !TextUtils.isEmpty(animalAlarmInfo.getAnimalInfo().getAnimalName())) {
            if (animalAlarmInfo.getAnimalInfo().getAnimalName() == null) {
                return "";
            }
            name = animalAlarmInfo.getAnimalInfo().getAnimalName().replace("_", " ");
        }
        return name;
    }

    /**
     * Same rules as getBirdWikiUrl for animals.
     */
    public final String getAnimalWikiUrl(AlarmPicVideoInfo alarmPicVideoInfo) {
        AnimalAlarmInfo animalAlarmInfo = parseAnimalInfo(alarmPicVideoInfo);
        if (animalAlarmInfo != null && "yes".equals(animalAlarmInfo.getAnimal()) && animalAlarmInfo.getAnimalInfo() != null
                && !TextUtils.isEmpty(animalAlarmInfo.getAnimalInfo().getWikiUrl())) {
            return animalAlarmInfo.getAnimalInfo().getWikiUrl();
        }
        return null;
    }

}
