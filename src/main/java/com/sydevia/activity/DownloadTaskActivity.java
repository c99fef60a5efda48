/*
 * Lists the download tasks held by DataCenter, sorted by recording start time, and keeps each
 * row's progress and state current from broadcasts. Row taps drive VideoDownLoadService. Delete
 * and stop send the task with a stop flag, restart sends it again after a reset, and a task in
 * state 3 opens in LocalVideoActivity. The list object is shared with DataCenter, so sorting and
 * removal here change it for every other reader, and broadcast lookups index into it directly. A
 * wake lock is taken during setup and released in onDestroy.
 */
package com.sydevia.activity;

import app.ui.adapter.DownloadFileAdapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.widget.ListDividerDecoration;
import com.sydevia.widget.SwipeMenuRecyclerView;

import app.util.CallbackManager;
import app.util.FileUtils2;
import app.util.Logger;

import listener.ItemClickListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the shared download list from DataCenter, keeps each row's progress current from
 * "com.sydevia.video_download" broadcasts, and holds a screen-bright wake lock until the activity
 * is destroyed.
 */
public class DownloadTaskActivity extends BaseActivity implements ItemClickListener{

    public SwipeMenuRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public DownloadFileAdapter adapter;
    /**
     * Same object as DataCenter's download list, since the cast does not copy it, so edits made
     * here are visible there.
     */
    public ArrayList<DownloadInfo> downloadList;
    public DownloadReceiver receiver;
    /**
     * Null whenever no lock is held; releaseWakeLock relies on this to avoid a second release.
     */
    public PowerManager.WakeLock wakeLock = null;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_download_task);
        // initView must run before initDownloadList, because the adapter is built around
        // recyclerView and layoutManager.
        initView();
        initDownloadList();
        acquireWakeLock();
    }

    public final void initView(){
        XTitleBar titleBar = findViewById(R.id.download_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        layoutManager= new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The list is built in code and swapped in for the layout placeholder: it takes the
        // placeholder's layout params and goes in at child index 1 of layoutRoot, and then the
        // placeholder is removed.
        recyclerView = new SwipeMenuRecyclerView(this);
        ViewGroup.LayoutParams devListParams = findViewById(R.id.file_download_list).getLayoutParams();
        recyclerView.setLayoutParams(devListParams);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOpenInterpolator(new BounceInterpolator());
        recyclerView.setCloseInterpolator(new BounceInterpolator());
        //添加分隔线
        recyclerView.addItemDecoration(new ListDividerDecoration(
                this, layoutManager.getOrientation()));
        ((RelativeLayout)findViewById(R.id.layoutRoot)).addView(recyclerView,1);
        recyclerView.setSwipeDirection(1);
        ((RelativeLayout)findViewById(R.id.layoutRoot)).removeView(findViewById(R.id.file_download_list));
    }

    public final void initDownloadList(){
        // The guard keeps a repeated call from registering a second receiver; onDestroy nulls the
        // field after unregistering.
        if (receiver == null){
            receiver = new DownloadReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.sydevia.video_download");
            // From Android 13 the receiver is registered as not exported, so only the app itself
            // can deliver these updates; older versions have no such flag.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                DownloadTaskActivity.this.registerReceiver(receiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
            }else{
                DownloadTaskActivity.this.registerReceiver(receiver,intentFilter);
            }
        }
        downloadList = (ArrayList<DownloadInfo>) DataCenter.getInstance().getDownloads();
        // A null list leaves nothing to show, so the activity closes.
        if (downloadList != null){
            // Sorts in place by each task's start time; every entry's getObj() must be an
            // H264_DVR_FILE_DATA or the cast throws. Because the shared list itself is reordered,
            // positions from findPositionByFileName match adapter positions.
            Collections.sort(downloadList, (t, t1) ->
                    ((H264_DVR_FILE_DATA)t.getObj()).getStartTimeOfDay().compareTo(((H264_DVR_FILE_DATA)t1.getObj()).getStartTimeOfDay()));
            adapter = new DownloadFileAdapter(this,downloadList,recyclerView,layoutManager);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            // Each row is refreshed once so that progress recorded before this screen opened shows
            // at once.
            for (int i=0;i<downloadList.size();i++){
                adapter.updateItemProgress(i);
            }
            // The empty image is only hidden here; deleteTask shows it again when the last task is
            // removed.
            if (!downloadList.isEmpty()){
                setViewVisibility2(R.id.iv_empty,View.GONE);
            }
        }else{
            finish();
        }
    }

    /**
     * Broadcasts carry no position, so the row is found by file name. A name that is not found
     * gives -1 and fails the range check. Example: progress 40 for the file in the second row sets
     * that entry's progress to 40 and redraws row 1.
     */
    public class DownloadReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String fileName = intent.getStringExtra("download_fileName");
            int position = findPositionByFileName(fileName);
            Logger.logInfo(TAG,"position:"+position);
            if (position>= 0 && position<downloadList.size()){
                int downLoadStatus = intent.getIntExtra("download_status",0);
                int process = intent.getIntExtra("download_progress",0);
                downloadList.get(position).setProgress(process);
                downloadList.get(position).setDownloadState(downLoadStatus);
                // State 3 also notifies the second CallbackManager listener with code 1 and the
                // file name.
                if (downLoadStatus == 3){
                    CallbackManager.getInstance().notifySecondListener(1,fileName);
                }
                adapter.updateItemProgress(position);
            }
        }
    }

    /**
     * Walks DataCenter's list while holding that list's lock and returns the index of the first
     * entry whose name StringUtils.contrast matches, or -1. Example: names a, b, c and the name b
     * give 1. The lock only excludes other code that synchronizes on the same list.
     */
    public static int findPositionByFileName(String fileName){
        int position = 0;
        synchronized (DataCenter.getInstance().getDownloads()){
            for (DownloadInfo downloadInfo : DataCenter.getInstance().getDownloads()) {
                if (StringUtils.contrast(downloadInfo.getFileName(),fileName)){
                    return position;
                }
                position++;
            }
        }
        return -1;
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {
        final PowerManager powerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while this page is open.
        // ON_AFTER_RELEASE resets the screen timeout on release, so the screen does not go dark at
        // once. acquire has no timeout, so the lock is held until releaseWakeLock runs.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "DownloadTaskActivity");
        wakeLock.acquire();
    }

    public final void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onPageEvent(int maskId) {

    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // When a new intent brings the activity back, every row's progress is re-read and then the
        // whole list is redrawn.
        for (int i=0;i<downloadList.size();i++){
            adapter.updateItemProgress(i);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching the adapter after
        // the activity is gone.
        unregisterReceiver(receiver);
        receiver = null;
        releaseWakeLock();
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onItemClick(View view, int adapterPosition) {
        // The adapter passes in the clicked view and the row position; the view's id picks the
        // action.
        if (view.getId() == R.id.btDelete) {
            deleteTask(adapterPosition);
        } else if (view.getId() == R.id.iv_download_ctrl) {
            // States 6, 7 and 4 restart the task, and stopTask sets 4. State 3 opens the saved
            // file. Any other state stops the download.
            if (downloadList.get(adapterPosition).getDownloadState() == 6
                    || downloadList.get(adapterPosition).getDownloadState() == 7
                    || downloadList.get(adapterPosition).getDownloadState() == 4) {
                restartTask(adapterPosition);
            } else if (downloadList.get(adapterPosition).getDownloadState() == 3) {
                String fileName = downloadList.get(adapterPosition).getFileName();
                Logger.logInfo(TAG, "FileName:"+fileName);
                // An .mp4 opens directly when FunSDK.MediaGetDecParam returns null; otherwise it
                // must have a nonzero length. An .fvideo always needs a nonzero length. Other
                // extensions do nothing.
                if (fileName.endsWith(".mp4")){
                    if (FunSDK.MediaGetDecParam(fileName) == null){
                        Intent intent = new Intent(this, LocalVideoActivity.class);
                        intent.putExtra("filePath", fileName);
                        startActivity(intent);
                    }else{
                        if (FileUtils2.getFileLength(fileName) > 0){
                            Intent intent = new Intent(this, LocalVideoActivity.class);
                            intent.putExtra("filePath", fileName);
                            startActivity(intent);
                        }else{
                            Toast.makeText(this,FunSDK.TS("File_Not_Exist"),Toast.LENGTH_SHORT).show();
                        }
                    }
                }else if (fileName.endsWith(".fvideo")){
                    if (FileUtils2.getFileLength(fileName)>0){
                        Intent intent = new Intent(this, LocalVideoActivity.class);
                        intent.putExtra("filePath", fileName);
                        startActivity(intent);
                    }else{
                        Toast.makeText(this,FunSDK.TS("File_Not_Exist"),Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                stopTask(adapterPosition);
            }
        }
    }

    /**
     * The service gets the task with the stop flag before the row is dropped from the shared list.
     * A full data-set refresh follows because every later position shifts.
     */
    public final void deleteTask(int adapterPosition) {
        Intent intent = new Intent(this, VideoDownLoadService.class);
        intent.putExtra("download_info",downloadList.get(adapterPosition));
        intent.putExtra("download_stop",true);
        startService(intent);
        downloadList.remove(adapterPosition);
        adapter.notifyDataSetChanged();
        if (downloadList.isEmpty()){
            setViewVisibility2(R.id.iv_empty,View.VISIBLE);
        }
        Toast.makeText(this, FunSDK.TS("Delete_S"),Toast.LENGTH_SHORT).show();
    }

    /**
     * State -1 and progress 0 are set on the same object that goes to the service, so the row
     * redraws as a fresh start.
     */
    public final void restartTask(int adapterPosition) {
        DownloadInfo downloadInfo = downloadList.get(adapterPosition);
        if (downloadInfo != null){
            downloadInfo.setDownloadState(-1);
            downloadInfo.setProgress(0);
            Intent intent = new Intent(this, VideoDownLoadService.class);
            intent.putExtra("download_info",downloadInfo);
            startService(intent);
            adapter.updateItemProgress(adapterPosition);
        }
    }

    /**
     * The stop request goes to the service first. The row then shows state 4 with progress 0, so
     * the next click on it restarts the task.
     */
    public final void stopTask(int adapterPosition) {
        Intent intent = new Intent(this, VideoDownLoadService.class);
        intent.putExtra("download_info",downloadList.get(adapterPosition));
        intent.putExtra("download_stop",true);
        startService(intent);
        DownloadInfo downloadInfo = downloadList.get(adapterPosition);
        if (downloadInfo != null){
            downloadInfo.setDownloadState(4);
            downloadInfo.setProgress(0);
            adapter.updateItemProgress(adapterPosition);
        }
    }

}
