/*
 * Shows the alarm pictures of one device channel, taken from the launching intent, as a
 * three-column thumbnail grid, and lets the user select pictures to download or delete. The
 * adapter owns the thumbnails, the selection and the select-mode flag. The presenter fills the
 * adapter, downloads or deletes the selected records, and answers through updateScrollState for
 * download progress and setRefreshing for delete results. While a download runs, thumbnail loading
 * is paused, and a progress dialog counts down the pictures still to fetch.
 */
package com.sydevia.activity.alarm.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.alarm.AlarmPicViewActivity;

import alarm.AlarmThumbAdapter;
import soldevia.AlarmPicDownloader;
import app.alarm.picture.AlarmPicView;
import app.util.AppConfig;
import app.dialog2.DialogHelper;
import executor.TaskExecutor;
import records.AlarmRecord;
import selectable.SelectableAdapter;
import records.SimpleAlarmRecord;

import java.util.List;

public class AlarmPicShowActivity extends BaseActivity implements AlarmPicView, ButtonCheck.ButtonCheckListener {
    public XTitleBar titleBar;
    public RecyclerView recyclerView;
    public View editBottomBar;
    public ButtonCheck downloadButton;
    public ButtonCheck cancelButton;
    public ButtonCheck selectButton;
    public ButtonCheck shareButton;
    public ButtonCheck deleteButton;
    /**
     * Tracks the select-all toggle: false means the next select-all press selects everything.
     * setEditMode resets it to false each time it runs.
     */
    public boolean editMode;

    public AlarmThumbAdapter picAdapter;
    public AlarmPicDownloader presenter;

    @Override
    public boolean onButtonClick(ButtonCheck btnCheck, boolean value) {
        switch (btnCheck.getId()) {
            case R.id.edit_download:/*下载*/
                if (picAdapter.isSelectMode()) {// 勾选模式
                    List<AlarmRecord> downLoadList = picAdapter.getSelectedList();
                    if (downLoadList != null && !downLoadList.isEmpty()) {
                        // The selected count is both the dialog's maximum progress and its first
                        // "remain" text, e.g. 5 selected gives "remain:5" with max 5.
                        int remain = downLoadList.size();
                        DialogHelper.showDefault(AlarmPicShowActivity.this,
                                FunSDK.TS("wnd_download"),
                                FunSDK.TS("wnd_download") + ":" + remain,
                                FunSDK.TS("remain") + ":" + remain,
                                FunSDK.TS("wnd_cancel"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogHelper.dismissInstance();
                                    }
                                },
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Whenever the progress dialog closes, including by its
                                        // cancel button, the presenter's download is stopped and
                                        // thumbnail loading resumes.
                                        presenter.stop();
                                        picAdapter.resumeLoad();
                                    }
                                });
                        DialogHelper.setMaxProgress(remain);

                        // The download runs through TaskExecutor rather than on the UI thread.
                        // Thumbnail loading is paused first and stays paused until the dialog
                        // closes or updateScrollState sees completion.
                        TaskExecutor.getInstance().execute(new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        picAdapter.pauseLoad();
                                        presenter.loadAlarmPictures(picAdapter.getSelectedList());
                                    }
                                }
                        ));
                    } else {
                        Toast.makeText(this, FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.edit_cancle:/*取消*/
                setEditMode(picAdapter, false);
                break;

            case R.id.edit_select:/*全选*/
                // Select-all toggles: with editMode false it selects all, sets the button to 1 and
                // flips editMode to true, and the next press clears everything again.
                picAdapter.selectAll(!editMode);
                selectButton.setBtnValue(editMode ? 0 : 1);
                editMode = !editMode;
                break;

            case R.id.edit_delete:/*删除*/
                // The wait dialog is shown before deleting. If the presenter reports 0 files
                // removed, it is closed here with a tip. Otherwise it stays up until setRefreshing
                // dismisses it.
                getHelper().show();
                int removeSize = presenter.deleteMediaFiles(picAdapter.getSelectedList());
                if (removeSize == 0) {
                    getHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("delete_pic_tip"), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void updateScrollState(boolean loading, int max, int progress) {
        // Posts to the main looper so the UI work runs there even when this is called from the
        // download thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (max == 0) {
                    Toast.makeText(AlarmPicShowActivity.this, FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT).show();
                } else if (max == progress) {
                    DialogHelper.dismissInstance();
                    setEditMode(picAdapter, false);
                    Toast.makeText(AlarmPicShowActivity.this, FunSDK.TS("download_completed"), Toast.LENGTH_SHORT).show();
                    picAdapter.resumeLoad();
                } else {
                    DialogHelper.setTip(FunSDK.TS("remain") + ":" + (max - progress));
                    DialogHelper.setProgress(max - progress);
                }
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_show);
        findViews();
        bindListeners();
        initData();
    }

    public final void initData() {
        // Without an intent the activity finishes before the adapter and presenter are created.
        // The channel defaults to 0.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        final String devId = intent.getStringExtra("devId");
        final int channelNo = intent.getIntExtra("chnId", 0);

        // This runs after findViews, so the permission check decides the final delete-button
        // visibility, even showing a button findViews hid.
        if (DataCenter.getInstance().hasDeleteAlarmPermission(devId)) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // Each cell's width is the list's width inside its start padding, applied on both sides,
        // split across three columns, e.g. (1080 - 2*12) / 3 = 352.
        int picWidth = (screenWidth - 2 * recyclerView.getPaddingStart()) / 3;

        picAdapter = new AlarmThumbAdapter(devId, picWidth, this);
        recyclerView.setAdapter(picAdapter);

        presenter = new AlarmPicDownloader(this);
        // The presenter gets its device and channel before loadAlarmList fills the adapter.
        presenter.initDevice(devId);
        presenter.setChannelNo(channelNo);
        presenter.loadAlarmList(picAdapter);

        picAdapter.setItemListener(new SelectableAdapter.SelectionListener() {
            @Override
            public void onItemLongClick(View itemView, AlarmRecord record, int position, boolean oldSelected) {
                // Select mode becomes the opposite of the pressed item's old selection state. The
                // record is marked selected either way and redrawn, so records must be
                // SimpleAlarmRecord instances.
                setEditMode(picAdapter, !oldSelected);
                ((SimpleAlarmRecord) record).selected = true;
                picAdapter.notifyItemChanged(position);
            }

            @Override
            public void onItemClick(View itemView, List<AlarmRecord> alarms, int position, boolean edit) {
                // Taps are ignored in select mode or for a stale position. The viewer opens only
                // for an alarm that has a picture and an id.
                if (edit || alarms == null || position >= alarms.size()) {
                    return;
                }
                AlarmInfo alarmInfo = (AlarmInfo) alarms.get(position).getData();
                if (alarmInfo == null || !alarmInfo.isHavePic() || alarmInfo.getId() == null) {
                    Toast.makeText(AlarmPicShowActivity.this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(AlarmPicShowActivity.this, AlarmPicViewActivity.class);
                intent.putExtra("alarm", alarmInfo);
                intent.putExtra("devId", devId);
                intent.putExtra("chnId", channelNo);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setRefreshing(boolean success) {
        getHelper().dismiss();
        if (success) {
            int copyCount = presenter.removeAlarms(picAdapter.getSelectedList());
            picAdapter.removeItems(picAdapter.getSelectedList());
            if (copyCount == 0) {
                Intent intent = new Intent();
                intent.putExtra("isDeleteAllMsg", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        Toast.makeText(this, FunSDK.TS(success ? "Delete_S" : "Delete_F"), Toast.LENGTH_LONG).show();
        setEditMode(picAdapter, false);
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                AlarmPicShowActivity.this.finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // The title-bar right icon toggles select mode. All five bottom buttons go to
                // onButtonClick.
                setEditMode(picAdapter, !picAdapter.isSelectMode());
            }
        });
        downloadButton.setOnButtonClick(this);
        cancelButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
        shareButton.setOnButtonClick(this);
        deleteButton.setOnButtonClick(this);
    }

    public final void findViews() {
        titleBar = findViewById(R.id.alarm_mess_pic_title);
        recyclerView = findViewById(R.id.rv_alarm_pic_show);

        editBottomBar = findViewById(R.id.media_edit_bottom);
        downloadButton = findViewById(R.id.edit_download);
        cancelButton = findViewById(R.id.edit_cancle);
        selectButton = findViewById(R.id.edit_select);
        shareButton = findViewById(R.id.edit_share);
        shareButton.setVisibility(View.GONE);
        deleteButton = findViewById(R.id.edit_delete);
        // 三列网格
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);

        // Delete is hidden when AppConfig disables it, though initData may show it again.
        if (!AppConfig.isDeleteEnabled(this)) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * A null adapter only skips the adapter update, so the bars still change. Entering select mode
     * slides the bottom bar in and sets the title button to 1. Leaving it hides the bar and resets
     * the title and select-all buttons to 0.
     */
    public final void setEditMode(SelectableAdapter adapter, boolean selectAble) {
        if (adapter != null) {
            adapter.setSelectMode(selectAble);
        }
        if (selectAble) {
            editBottomBar.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            editBottomBar.startAnimation(animation);
            titleBar.setRightBtnValue(1);
        } else {
            editBottomBar.setVisibility(View.GONE);
            titleBar.setRightBtnValue(0);
            selectButton.setBtnValue(0);
        }

        // Reset in both directions so that the first select-all press after any mode change
        // selects everything.
        editMode = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running download and frees the adapter's resources.
        presenter.stop();
        picAdapter.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        picAdapter.pauseLoad();
    }

    @Override
    public void onPageEvent(int event) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Loading stays paused while the download dialog is still showing, since a running
        // download keeps it paused.
        if (!DialogHelper.isInstanceShowing()) {
            picAdapter.resumeLoad();
        }
    }
}
