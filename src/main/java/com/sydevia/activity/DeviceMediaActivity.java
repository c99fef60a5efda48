/*
 * Lists the device pictures found for one day and channel and opens a tapped picture in
 * DeviceMediaViewActivity. searchFiles fills a new H264_DVR_FINDINFO through fillFindInfo and
 * starts FunSDK.DevFindFile. The reply arrives in OnFunSDKResult, which parses the file records
 * into fileDataList, sorts them newest first and refreshes the adapter that shares that list. The
 * date and channel come from the intent, the calendar dialog (onDateConfirmed) and the list's
 * pull-to-refresh and load-more listener. All of these change the shared calendar and channelId
 * fields before they search again.
 */
package com.sydevia.activity;

import app.ui.adapter.FileThumbnailAdapter;
import app.errors.ErrorManager;
import app.util.MediaNameUtils;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.DevSetBaseActivity;
import com.sydevia.dialog.CalendarDialog;
import com.sydevia.widget.MyListView;

import bytes.ByteUtils;

import common.DeviceUtils;
import common.PreferenceHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DeviceMediaActivity extends DevSetBaseActivity implements ButtonCheck.ButtonCheckListener, XTitleBar.RightClickListener, CalendarDialog.DateSelectListener {

    /**
     * Passed unchanged as st_1_nFileType in every search.
     */
    public int fileType = 10;
    public XTitleBar titleBar;
    public MyListView pictureListView;
    public FileThumbnailAdapter adapter;
    public H264_DVR_FINDINFO findInfo;
    public Calendar calendar;
    public List<H264_DVR_FILE_DATA> fileDataList;
    /**
     * End time of the oldest file in the last result, which onLoadMore uses as the end of its next
     * search; it stays null until a search returns at least one file.
     */
    public SDK_SYSTEM_TIME lastFileTime;
    public int channelId;

    @Override
    public boolean onDateConfirmed(int calendarId, Date date, String time, int channel) {
        // Picking the date and channel already shown returns without a new search.
        if (calendar.getTime().compareTo(date) == 0
                && channelId == channel) {
            return true;
        }
        channelId = channel;
        calendar.setTime(date);
        // seq 0 searches the whole selected day, and its reply replaces the list rather than
        // appending to it.
        searchFiles(calendar.getTime(), 0);
        if(adapter != null)
        {
            adapter.setChannel(channelId);
        }
        return true;
    }

    @Override
    public void onDeviceOnline(boolean calendarChannel) {
        // Repeats the search for the current calendar date and channel.
        searchFiles(calendar.getTime(), 0);
    }

    public RelativeLayout editBottomLayout;
    public ButtonCheck shareButton;
    public ButtonCheck cancelButton;
    public ButtonCheck selectButton;
    public ButtonCheck downloadButton;

	@Override
	public void onInitContent() {
        setContentView(R.layout.activity_device_media);
        // The calendar starts at the current time and keeps it when the intent has no searchTime
        // extra, which reads as 0.
        calendar = Calendar.getInstance();
        initViews();
        initListeners();
        Intent intent = getIntent();
        long time = intent.getLongExtra("searchTime", 0);
        // With no chnId extra the channel is -1, and that value is used by fillFindInfo and the
        // adapter.
        channelId = intent.getIntExtra("chnId", -1);
        if (time != 0) {
            calendar.setTimeInMillis(time);
        }
        // initViews has already created the adapter, so the channel is passed to it here.
        if (adapter != null) {
            adapter.setChannel(channelId);
        }
	}

    public boolean isRefreshing = false;
    public boolean isLoadingMore = false;
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The refresh and load-more flags are cleared and the list animations stopped before any
        // other handling, so that an error reply also ends them.
        if (isRefreshing) {
            isRefreshing = false;
            pictureListView.stopRefresh();
        }
        if (isLoadingMore) {
            isLoadingMore = false;
            pictureListView.stopLoadMore();
        }
        // Hides the progress helper that searchFiles showed.
        getHelper().dismiss();
        // A negative arg1 is an error code, and only three kinds are handled: -70153 shows the
        // "no_sd" text and closes the screen, -400010 empties the list and shows the empty view,
        // and every other code goes to ErrorManager.
        if (msg.arg1 < 0) {
            if (msg.arg1 == -70153) {
                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("no_sd"), Toast.LENGTH_SHORT).show();
                finish();
            } else if (msg.arg1 == -400010) {
                fileDataList.clear();
                adapter.refresh();
                findViewById(R.id.dev_album_empty).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.dev_album_empty).setVisibility(View.GONE);
                ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            }
            return 0;
        }

        switch (msg.what) {
            case 5101:
                // A reply with seq 0 replaces the list, while other seq values append to it, which
                // matches the load-more search that passes seq 1.
                if (fileDataList != null && msgContent.seq == 0) fileDataList.clear();
                // On success arg1 is the number of records, and ByteUtils.parseFileData fills that
                // many preallocated structures from pData.
                int fileCount = msg.arg1;
                H264_DVR_FILE_DATA[] files = new H264_DVR_FILE_DATA[fileCount];
                for (int i = 0; i < files.length; i++) {
                    files[i] = new H264_DVR_FILE_DATA();
                }
                ByteUtils.parseFileData(files, msgContent.pData);
                for (int i = 0; i < files.length; i++) {
                    Log.e(BaseActivity.TAG, files[i].toString());
                    fileDataList.add(files[i]);
                }
                // Sorts newest first by st_3_beginTime. When two begin times are equal, the
                // integer that MediaNameUtils.parseBracketInt reads from each decoded name breaks
                // the tie, larger first: if f1 gives 3 and f2 gives 5, compare returns 5 - 3 = 2,
                // so f2 comes first.
                Collections.sort(fileDataList, new Comparator<H264_DVR_FILE_DATA>() {
                    @Override
                    public int compare(H264_DVR_FILE_DATA f1, H264_DVR_FILE_DATA f2) {
                        if (f2.st_3_beginTime.getTime().compareTo(f1.st_3_beginTime.getTime()) == 0) {
                            int num2 = MediaNameUtils.parseBracketInt(ByteUtils.decodeName(f2.st_2_fileName), 1);
                            int num1 = MediaNameUtils.parseBracketInt(ByteUtils.decodeName(f1.st_2_fileName), 1);
                            return num2 - num1;
                        }
                        return f2.st_3_beginTime.getTime().compareTo(f1.st_3_beginTime.getTime());
                    }
                });
                //得到数据后再保存进adapter
                adapter.refresh();
                if (fileDataList.isEmpty()) {
                    Toast.makeText(DeviceMediaActivity.this, String.format(FunSDK.TS("No_Find_Pic"), DeviceUtils.formatDate("yyyy/MM/dd", calendar.getTime())), Toast.LENGTH_LONG).show();
                    findViewById(R.id.dev_album_empty).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.dev_album_empty).setVisibility(View.GONE);
                    // After the descending sort the last entry is the oldest, and its end time
                    // becomes the limit for the next load-more search.
                    lastFileTime = fileDataList.get(fileDataList.size() - 1).st_4_endTime;
                }
                break;
        }
        return 0;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        // Stops the device picture search when the screen is no longer visible.
        FunSDK.StopDevSearchPic(getFunSdkId(), getDevId(), 0);
        super.onStop();
    }

    public final void initListeners() {
        pictureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions at or past the end of fileDataList are ignored.
                if (position >= fileDataList.size()) {
                    return;
                }
                // Fast repeated taps are dropped, so only one viewer opens.
                if (DeviceUtils.isFastClick()) return;
                H264_DVR_FILE_DATA fileData = fileDataList.get(position);
                Intent intent = new Intent(DeviceMediaActivity.this, DeviceMediaViewActivity.class);
                // The viewer reads the record from the "fileData" extra and receives the list
                // index as "item".
                intent.putExtra("item", position);
                intent.putExtra("fileData", fileData);
                startActivity(intent);
            }
        });
        pictureListView.setXListViewListener(listViewListener);
    }

    public MyListView.RefreshListener listViewListener = new MyListView.RefreshListener() {
        // Time of the last refresh that went through; it starts at 0, so the first pull always
        // searches.
        long time = 0;

        @Override
        public void onRefresh() {
            long currentTime = System.currentTimeMillis();
            // A pull within 10 seconds of the last accepted one is ended at once when no refresh
            // is running. For example, pulls at 0 s and 5 s give only one search, and a pull at 11
            // s searches again.
            if (currentTime - time <= 10 * 1000 && !isRefreshing) {
                pictureListView.stopRefresh();//小于10秒就return,并且刷新结束
                return;
            }
            // While a refresh is running, its animation is left to OnFunSDKResult to stop.
            if (isRefreshing) return;

            this.time = currentTime;

            isRefreshing = true;
            // Any running picture search is stopped before the day is searched again from the
            // start.
            FunSDK.StopDevSearchPic(getFunSdkId(), getDevId(), 0);
            searchFiles(calendar.getTime(), 0);
        }

        @Override
        public void onLoadMore() {
            if (isLoadingMore || lastFileTime == null) {
                pictureListView.stopLoadMore();
                return;
            }
            isLoadingMore = true;
            // Rebuilds the calendar from lastFileTime. The record's month counts from 1 and
            // Calendar's from 0, hence the -1. This changes the shared calendar, so later
            // refreshes and the dialog use that day.
            calendar.set(lastFileTime.st_0_year,
                    lastFileTime.st_1_month - 1,
                    lastFileTime.st_2_day,
                    lastFileTime.st_4_hour,
                    lastFileTime.st_5_minute,
                    lastFileTime.st_6_second);
            // Moving back one second puts the search end just before the oldest file's end time.
            // An end time of 14:30:00 becomes 14:29:59, and with seq 1 the search covers 00:00:00
            // to 14:29:59 of that day.
            long lastFileTimeInMillis = calendar.getTimeInMillis() - 1000;
            calendar.setTimeInMillis(lastFileTimeInMillis);
            searchFiles(calendar.getTime(), 1);
        }
    };

    public final void fillFindInfo(H264_DVR_FINDINFO findInfo, Date date, int channel, int seq) {
        // The range always starts at midnight of the given day. Calendar months count from 0, so 1
        // is added to give months counted from 1.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        findInfo.st_2_startTime.st_0_dwYear = c.get(Calendar.YEAR);
        findInfo.st_2_startTime.st_1_dwMonth = c.get(Calendar.MONTH) + 1;
        findInfo.st_2_startTime.st_2_dwDay = c.get(Calendar.DAY_OF_MONTH);
        findInfo.st_2_startTime.st_3_dwHour = 0;
        findInfo.st_2_startTime.st_4_dwMinute = 0;
        findInfo.st_2_startTime.st_5_dwSecond = 0;
        findInfo.st_3_endTime.st_0_dwYear = c.get(Calendar.YEAR);
        findInfo.st_3_endTime.st_1_dwMonth = c.get(Calendar.MONTH) + 1;
        findInfo.st_3_endTime.st_2_dwDay = c.get(Calendar.DAY_OF_MONTH);
        // seq 0 searches to 23:59:59 of the day, while any other seq ends at the given date's own
        // time, which is how load-more limits its search to older files.
        if (seq == 0) {
            findInfo.st_3_endTime.st_3_dwHour = 23;
            findInfo.st_3_endTime.st_4_dwMinute = 59;
            findInfo.st_3_endTime.st_5_dwSecond = 59;
        } else {
            findInfo.st_3_endTime.st_3_dwHour = c.get(Calendar.HOUR_OF_DAY);
            findInfo.st_3_endTime.st_4_dwMinute = c.get(Calendar.MINUTE);
            findInfo.st_3_endTime.st_5_dwSecond = c.get(Calendar.SECOND);
        }
        findInfo.st_0_nChannelN0 = channel;
    }

    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.device_media_title);
        editBottomLayout = (RelativeLayout) findViewById(R.id.device_edit_bottom);
        shareButton = (ButtonCheck) findViewById(R.id.edit_share);
        cancelButton = (ButtonCheck) findViewById(R.id.edit_cancle);
        selectButton = (ButtonCheck) findViewById(R.id.edit_select);
        downloadButton = (ButtonCheck) findViewById(R.id.edit_download);
        shareButton.setOnButtonClick(this);
        cancelButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
        downloadButton.setOnButtonClick(this);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(this);

        pictureListView = (MyListView) findViewById(R.id.devPicture);
        pictureListView.setDivider(null);
        pictureListView.setPullLoadEnable(false);
        pictureListView.setPullRefreshEnable(true);
        // The adapter keeps this same list, so later changes to fileDataList show only after
        // adapter.refresh().
        fileDataList = new ArrayList<>();
        adapter = new FileThumbnailAdapter(this, pictureListView, fileDataList);
        //选择模式
        boolean isFish = PreferenceHelper.getInstance(this)
                .getBoolean("is_fish" + getDevId() + getChannelNumber(), false);
        // The select mode comes from the stored "is_fish" flag for this device and channel number,
        // which is false when it was never stored.
        adapter.setSelectMode(isFish);

        pictureListView.setAdapter(adapter);
    }
    /**
     * 搜索图片
     */
    public final void searchFiles(Date date, int seq) {
        // Shows the progress helper, which OnFunSDKResult hides. Each search builds a new find
        // structure, serializes it with ByteUtils.toBytes and passes seq through to DevFindFile.
        getHelper().show();
        findInfo = new H264_DVR_FINDINFO();
        findInfo.st_1_nFileType = fileType;
        fillFindInfo(findInfo, date, channelId, seq);
        FunSDK.DevFindFile(getFunSdkId(), getDevId(), ByteUtils.toBytes(findInfo), 1000, 10000, seq);
    }

    /**
     * 编辑按钮的相关事件
     */
    @Override
    public boolean onButtonCheckChanged(ButtonCheck button, boolean flag) {
        button.getId();
        return false;
    }

    @Override
    public void onPageEvent(int id) {

    }

    @Override
    public void onRightClick() {
        // Opens the calendar on the currently searched date and channel, and onDateConfirmed
        // receives the choice.
        CalendarDialog dialog = new CalendarDialog(this, calendar, getDevId(), "jpg", 0, -1, false);
        dialog.setChannel(channelId);
        dialog.haveTv.setText(FunSDK.TS("Have_Picture"));
        dialog.noTv.setText(FunSDK.TS("No_Picture"));
        dialog.setDateListener(this);
        dialog.showDialog();
    }

}
