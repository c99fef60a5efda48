/*
 * Drives a strip of recording thumbnails in which each row is a SquareProgressBar showing a start
 * time and an image read from a local photo file or, when that is absent, downloaded from the
 * device or the cloud. getView tags each bar with its position, and selectItem, stopDownload,
 * setItemTitle and toggleItemChecked find the bar through listView.findViewWithTag, so they only
 * change rows currently laid out. Thumbnails flow through the handler: loadThumbs marks items and
 * posts requests, handleMessage decodes a file or starts a download, and OnFunSDKResult
 * re-requests a finished item so its saved file is decoded.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.MyApplication;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.data.PercentStyle;

import common.DeviceUtils;
import executor.TaskExecutor;
import app.util.FileNameBuilder;
import app.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordThumbAdapter extends BitmapCacheAdapter implements AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener, IFunSDKResult {

    public RecordThumbAdapter.OnThumbClickListener clickListener;// 监听图片点击事件
    public AdapterView.OnItemSelectedListener selectedListener;//监听ITEM获取选择事件
    public SquareProgressBar.ProgressListener speedPlayBtnListener;

    public List<H264_DVR_FILE_DATA> dataList;
    /**
     * -1 means no item. Within this class selectedPos is assigned only in onItemSelected, while
     * playingPos is set by selectItem when autoPlay is true and reset to -1 by stopDownload.
     */
    public int selectedPos = -1, playingPos = -1;// 当前选择Item位置和当前播放位置


    public LayoutInflater inflater;
    public int itemHeight, itemWidth;
    /**
     * In edit mode (1) rows show check buttons driven by checkedMap and are never expanded, and
     * selectItem and setItemTitle do nothing.
     */
    public int selectMode = 0;// 默认是0，是选择模式，1编辑模式

    /**
     * downloadHandle holds the handle of the latest download started by the handler, and 0 when
     * there is none. downloadType 0 routes downloads through FunSDK to the device, and 1 routes
     * them to CloudDirectory.
     */
    public int downloadHandle, downloadType;// 下载句柄和下载类型
    /**
     * Filled by updateVisibleRange; visibleSpan comes from computeVisibleSpan and stays 0 until
     * that is called.
     */
    public int firstVisible, visibleCount, visibleSpan;// 当前可见的位置和需要预加载的个数
    public String devId;// 当前设备ID
    public int channel;// 当前通道信息

    public boolean autoScroll = false;// 是否需要自由滚动

    /**
     * Maps a position to its button value, 1 for checked and 0 for unchecked; positions missing
     * from the map count as unchecked. It is created in initFunSdk.
     */
    public HashMap<Integer, Integer> checkedMap;
    public int funSdkHandle;


    public Context context;
    public PercentStyle percentStyle;
    public View listView;

    public RecordThumbAdapter(Context context, List<H264_DVR_FILE_DATA> list, View listView) {
        this.context = context;
        this.dataList = list;
        this.inflater = LayoutInflater.from(context);
        this.percentStyle = new PercentStyle(Paint.Align.CENTER, 80, true);
        this.listView = listView;

        itemHeight = DeviceUtils.dpToPx(80, this.context);
        // Gives a 16:9 shape; for example, if dpToPx returns 240 px, itemWidth is 426 px.
        itemWidth = (int) (itemHeight * 1.7777777778f);

        // Only a Gallery gets this adapter registered as its selection and click listener; for
        // other view types these callbacks are not wired here.
        if (listView instanceof Gallery) {
            ((Gallery) listView).setOnItemSelectedListener(this);
            ((Gallery) listView).setOnItemClickListener(this);
        }
        // Runs in the constructor because it registers for SDK results and creates checkedMap,
        // which getView in edit mode and the check methods dereference.
        initFunSdk();
    }

    public void setOnThumbClickListener(final RecordThumbAdapter.OnThumbClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemSelectedListener2(AdapterView.OnItemSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setOnSpeedPlayBtnClickListener2(SquareProgressBar.ProgressListener listener) {
        this.speedPlayBtnListener = listener;
    }

    /**
     * 设置类型
     *
     * @param type
     */
    public void setDownloadType(int type) {
        downloadType = type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        if (dataList == null) return 0;
        else return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        if (dataList == null) return null;
        else return dataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbHolder holder;
        if (convertView == null) {
            holder = new ThumbHolder();
            convertView = inflater.inflate(R.layout.item_download_by_file_list_new, parent, false);
            holder.bar = (SquareProgressBar) convertView.findViewById(R.id.iv_file_list_image);
            holder.bar.setImageResource(R.color.thumbnail_bg_color);
            holder.bar.setClearOnHundred(true);
            holder.bar.setColor("#C9C9C9");
            holder.bar.setShowProgress(false);
            holder.bar.resetProgress();
            holder.bar.showTexts();
            holder.bar.setPercentStyle(percentStyle);
            holder.bar.setWidth(0);
            holder.bar.setOnSpeedPlayBtnClickListener(speedPlayBtnListener);
            convertView.setTag(holder);
        } else holder = (ThumbHolder) convertView.getTag();

        // Guards against positions beyond a list that has shrunk; such rows are only collapsed.
        if (dataList.size() > position) {
            H264_DVR_FILE_DATA data = dataList.get(position);
            // A null entry is drawn as a live slot with no start-time title.
            if (data == null) holder.bar.setBottomText(FunSDK.TS("Live"));
            else {
                holder.bar.setTitleName(data.getStartTimeOfDay());
                holder.bar.setBottomText(FunSDK.TS("PlayBack"));
            }

            // The Integer tag lets findViewWithTag(position) locate this bar later; a recycled bar
            // is retagged to its new position here.
            holder.bar.setTag(position);

            Bitmap bitmap = getBitmap(position);
            // Shows the cached bitmap when one exists. Otherwise the default background is shown
            // until the thumbnail is loaded.
            if (bitmap != null && !bitmap.isRecycled()) holder.bar.setImageBitmap(bitmap);
            else holder.bar.setImageResource(R.color.thumbnail_bg_color);

            // In selection mode a bar is expanded when it is the selected item and shows playback
            // controls when it is the playing item.
            if(selectMode == 0) {
                holder.bar.getPlayBtn().setBackgroundResource(R.drawable.playback_play_sel);

                applyBarState(holder.bar, selectedPos == position, playingPos == position, false);
            }else {
                holder.bar.getPlayBtn().setNormalBg(R.drawable.correct_nor);
                holder.bar.getPlayBtn().setSelectedBg(R.drawable.correct_sel);
                // In edit mode the button value mirrors checkedMap and defaults to unchecked.
                if(checkedMap.containsKey(position)) {
                    holder.bar.getPlayBtn().setBtnValue(checkedMap.get(position));
                }else {
                    holder.bar.getPlayBtn().setBtnValue(0);
                }
                applyBarState(holder.bar, false, false, false);
            }
        } else applyBarState(holder.bar, false, false, false);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicking the item that is already playing passes autoPlay false and changes no state;
        // any other item is expanded and becomes playingPos.
        boolean isStart = playingPos != position;
        if (clickListener != null) clickListener.onThumbClick(view, position, isStart);

        if (isStart) selectItem(position, true, false);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Selecting the same position again skips the state change but still forwards the event to
        // selectedListener.
        if (selectedPos != position) {
            selectItem(position, playingPos == position, false);// 设置选择ITEM的状态，是选择状态（展开状态下的播放按钮不变），还是非选择状态（只有折叠状态显示播放按钮）
            updateVisibleRange(position); // 更新当前可见的范围
            selectedPos = position; // 记录选择位置
        }

        if (selectedListener != null) selectedListener.onItemSelected(adapterView, view, position, id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public void setSelectMode(int selectMode){
        this.selectMode = selectMode;
        // Checks from the previous mode are discarded on every mode change.
        checkedMap.clear();
        notifyDataSetChanged();
    }

    public int getSelectMode(){
        return selectMode;
    }

    /**
     * 全选
     */
    public void checkAll(boolean value){
        for(int i = 0; i < dataList.size(); i ++){
            // Writes an explicit 0 or 1 for every current index, so unchecking all leaves entries
            // with value 0 rather than an empty map.
            checkedMap.put(i, value ? 1 : 0);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选择情况
     * @return
     */
    public List<Integer> getCheckedPositions(){
        List<Integer> positions = new ArrayList<>();
        for(Map.Entry<Integer, Integer> item : checkedMap.entrySet()){
            // Only value 1 counts, so entries written as 0 by checkAll or toggleItemChecked are
            // skipped. The result is ascending; for example, keys {5, 2, 9} give [2, 5, 9].
            if(item.getValue() == 1){
                positions.add(item.getKey());
            }
        }
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1 - o2;
            }
        });
        return positions;
    }

    /**
     * 选中当前选择的ITEM
     */
    public void checkSelected(){
        // Nothing is checked when there is no selection (-1) or the list has shrunk, but the list
        // is still refreshed.
        if(selectedPos >= 0 && selectedPos < dataList.size()) {
            checkedMap.put(selectedPos, 1);
        }
        notifyDataSetChanged();
    }

    /**
     * 是否需要自动滚动
     *
     * @param autoScroll
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * 取消下载
     */
    public void stopDownload() {
        // Collapses the selected bar if it is on screen; otherwise findViewWithTag yields null,
        // which applyBarState ignores.
        applyBarState((SquareProgressBar) listView.findViewWithTag(selectedPos), false, false, false); // 将当前选择的ITEM设置为默认状态
        if (downloadHandle != 0) {
            // The cancel call follows the current downloadType, and only the single stored handle
            // is cancelled.
            if (downloadType == 0) FunSDK.CancelDownloadRecordImage(devId, downloadHandle);
            else if (downloadType == 1) CloudDirectory.StopDownloadThumbnail();

            downloadHandle = 0;
        }
        playingPos = -1;

        clearCache();
    }

    /**
     * 切换设备通道
     *
     * @param devId
     * @param channel
     */
    public void setDevice(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
        notifyDataSetChanged();
    }

    /**
     * 切换ITEM选择状态
     *
     * @param position
     */
    public void toggleItemChecked(int position) {
        // Works only for a row currently laid out; for any other row neither the map nor the
        // button changes.
        SquareProgressBar bar = (SquareProgressBar) listView.findViewWithTag(position);
        if (bar != null) {
            // Flips the button value: 0 becomes checked, and any other value becomes unchecked.
            boolean checked = bar.getPlayBtn().getBtnValue() == 0;
            checkedMap.put(position, checked ? 1 : 0);
            bar.getPlayBtn().setBtnValue(checked ? 1 : 0);
        }
    }

    /**
     * @param bar
     * @param selectedIndex 是否是当前选择，用来切换当前选择的ITEM（折叠/展开）状态
     * @param playingIndex  是否是当前播放，用来切换当前正在播放的折叠状态下的按钮切换（播放/暂停）
     * @param autoScroll
     */
    public final void applyBarState(SquareProgressBar bar, boolean selectedIndex, boolean playingIndex, boolean autoScroll) {
        if (bar != null && bar.getLayoutParams() != null) {
            ViewGroup.LayoutParams param = bar.getLayoutParams();
            // Selected bars get full size. Other bars get 3/4 of it and lose progress and speed
            // buttons; for example, 426 x 240 becomes 319 x 180 with integer division.
            if (selectedIndex) {
                param.width = itemWidth;
                param.height = itemHeight;
            } else {
                param.width = itemWidth * 3 / 4;
                param.height = itemHeight * 3 / 4;
                bar.hideProgress();
                bar.hideSpeedButtons();
            }

            // Runs after the size step, so a bar that is playing but not selected is drawn small
            // yet still shows progress and speed controls instead of the play button.
            if (playingIndex) {
                bar.showProgress();
                bar.showSpeedButtons();
                bar.hidePlayBtn();
            } else bar.showPlayBtn();

            // showOnScreen is requested only through the autoScroll argument, not through the
            // field of the same name.
            if (autoScroll) bar.showOnScreen();

            bar.requestLayout();
        }
    }

    /**
     * 选择ITEM
     *
     * @param position
     * @param autoPlay 是否需要自动播放
     */
    public void selectItem(int position, boolean autoPlay, boolean autoScroll) {
        if(selectMode == 0) {
            // Collapses the previous selection first and restores its start-time title, which
            // replaces any title set through setItemTitle.
            if (selectedPos != position) {
                SquareProgressBar bar = (SquareProgressBar) listView.findViewWithTag(selectedPos);
                applyBarState(bar, false, false, autoScroll); // 将上一个选择的ITEM设置为默认状态
                if (selectedPos >= 0 && selectedPos < dataList.size()) {
                    H264_DVR_FILE_DATA data = dataList.get(selectedPos);
                    if (data != null && bar != null) bar.setTitleName(data.getStartTimeOfDay());
                }
            }
            SquareProgressBar bar = (SquareProgressBar) listView.findViewWithTag(position);
            applyBarState(bar, true, autoPlay, autoScroll); // 展开选择ITEM，并且播放按钮根据是否播放来调整

            // playingPos is left unchanged when autoPlay is false, so the earlier playing item
            // keeps that role.
            if (autoPlay) playingPos = position;
        }
    }

    /**
     * 设置ITEM标题
     *
     * @param position
     * @param title
     */
    public void setItemTitle(int position, String title) {
        if(selectMode == 0) {
            SquareProgressBar bar = (SquareProgressBar) listView.findViewWithTag(position);
            if (bar != null) bar.setTitleName(title);
        }
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the adapter, so the decoding
     * and view updates below run there even when requestThumb is called from the task in
     * updateVisibleRange.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.arg1 is the item position; if its bar is not laid out the message is dropped, so
            // off-screen rows get no decode or download.
            SquareProgressBar bar = (SquareProgressBar) listView.findViewWithTag(msg.arg1);
            if (bar == null) return;
            switch (msg.what) {
                case 1:// 显示默认背景
                    if (bar != null) bar.setImageResource(R.color.thumbnail_bg_color);
                    break;
                case 0:// 加载或下载缩略图
                    if (dataList == null || msg.arg1 >= dataList.size()) break;
                    final H264_DVR_FILE_DATA data = dataList.get(msg.arg1);
                    if (data == null) {
                        if (bar != null) bar.setImageResource(R.color.thumbnail_bg_color);
                    } else {
                        // The two candidate file names differ only in the boolean passed to
                        // buildRecordFileName; the first is preferred, and the second is used when
                        // only it has content.
                        String imgPath = MyApplication.photoPath + File.separator + devId + channel + FileNameBuilder.buildRecordFileName(data, 1, true);
                        String oldPath = MyApplication.photoPath + File.separator + devId + channel + FileNameBuilder.buildRecordFileName(data, 1, false);
                        long imgLength = FileUtils2.getFileLength(imgPath);
                        long oldLength = FileUtils2.getFileLength(oldPath);
                        if (imgLength <= 0 && oldLength > 0)
                            imgPath = oldPath;
                        if (imgLength > 0 || oldLength > 0) {
                            Bitmap bitmap = getBitmap(msg.arg1);
                            // A cached bitmap for the position is reused before the file is
                            // decoded.
                            if (bitmap == null) bitmap = BitmapFactory.decodeFile(imgPath);
                            //防止图片不能正确加载到手机上，造成崩溃
                            if (bitmap != null && !bitmap.isRecycled()) {
                                data.downloadStatus = 3;
                                putBitmap(msg.arg1, bitmap);
                                if (bar != null) bar.setImageBitmap(bitmap);
                            } else {// 文件损坏或加载失败
                                // Deletes the path that was actually tried, which may be the
                                // fallback name, so a later request can download again if the
                                // status allows.
                                FileUtils2.deleteFile(imgPath);
                            }
                        } else {// 找不到图片 从设备/云端下载
                            // Downloads start only for items that loadThumbs marked -1. After a
                            // result the status is 3, so a missing file is not fetched again until
                            // loadThumbs marks the item again.
                            if (data.downloadStatus == -1) {
                                int startTime = FunSDK.ToTimeType(new int[]{data.st_3_beginTime.st_0_year,
                                        data.st_3_beginTime.st_1_month, data.st_3_beginTime.st_2_day,
                                        data.st_3_beginTime.st_4_hour, data.st_3_beginTime.st_5_minute,
                                        data.st_3_beginTime.st_6_second});
                                int endTime = FunSDK.ToTimeType(new int[]{data.st_4_endTime.st_0_year,
                                        data.st_4_endTime.st_1_month, data.st_4_endTime.st_2_day,
                                        data.st_4_endTime.st_4_hour, data.st_4_endTime.st_5_minute,
                                        data.st_4_endTime.st_6_second});
                                if (downloadType == 0) {
                                    // The position goes in as the last argument and comes back as
                                    // msgContent.seq in OnFunSDKResult.
                                    downloadHandle = FunSDK.DownloadRecordBImage(funSdkHandle,
                                            devId, channel, startTime, imgPath, 0, msg.arg1);
                                } else if (downloadType == 1) {
                                    downloadHandle = CloudDirectory.DownloadThumbnailByTime(
                                            funSdkHandle, devId, imgPath, "Main", "MSG_ALARM_VIDEO_QUERY_REQ",
                                            channel, startTime, endTime,
                                            160, 90, 0, msg.arg1);
                                }
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent msgContent) {
        switch (msg.what) {
            case 5535:
            case 6204: {// 缩略图下载结果，重新加载
                // A result that arrives after stopDownload has zeroed the handle is ignored;
                // otherwise the item is marked done and re-requested so the saved file gets
                // decoded.
                if (downloadHandle != 0 && msgContent.seq < dataList.size()) {
                    dataList.get(msgContent.seq).downloadStatus = 3;
                    requestThumb(msgContent.seq);
                }
                break;
            }
            case 5534: {// 显示默认背景
                // Posted to the handler rather than touching views here, so the view change
                // happens on the handler's looper.
                Message thumbMsg = Message.obtain();
                thumbMsg.what = 1;
                thumbMsg.arg1 = msgContent.seq;
                handler.sendMessage(thumbMsg);
            }
            break;
        }
        return 0;
    }

    public final void initFunSdk() {
        // Pairs with UnRegUser in release; funSdkHandle is passed to every download so that
        // results come back to OnFunSDKResult.
        funSdkHandle = FunSDK.RegUser(this);
        checkedMap = new HashMap<>();
    }

    /**
     * 从设备或者云端获取IFRAME
     *
     * @param position
     */
    public final void requestThumb(int position) {
        // Out-of-range positions are dropped here, and the handler checks the range again because
        // the list can change before the message is handled.
        if (position >= 0 && position < dataList.size()) {
            Message message = Message.obtain();
            message.what = 0;
            message.arg1 = position;
            handler.sendMessage(message);
        }
    }

    public final void loadThumbs(int first, int visible) {
        if (this.dataList == null || this.dataList.isEmpty()) return;
        for (int i = first; i < first + visible; i++) {
            if (i < dataList.size()) {
                // Resetting the status to -1 allows a new download for items whose earlier attempt
                // had finished.
                dataList.get(i).downloadStatus = -1;
                requestThumb(i);
            }
        }
    }

    public void release() {
        if (funSdkHandle != 0) FunSDK.UnRegUser(funSdkHandle);
    }

    public void updateVisibleRange(final int position) {
        if (!autoScroll) return;
        // Centers the window on position. For example, visibleSpan 12 and position 10 give first 4
        // and count 12 (items 4 to 15). Position 3 gives -3, so first becomes 0 and count becomes
        // 7. With visibleSpan 0 nothing loads.
        firstVisible = position - visibleSpan / 2;
        if (firstVisible >= 0) visibleCount = visibleSpan;
        else {
            visibleCount = visibleSpan / 2 + 1;
            firstVisible = 0;
        }

        // 在后台线程中加载可见范围的缩略图
        final int first = firstVisible, count = visibleCount;
        // loadThumbs in this task only writes statuses and posts messages; the decoding and
        // downloading happen on the handler's looper.
        TaskExecutor.getInstance().execute(new Thread() {
            @Override
            public void run() {
                loadThumbs(first, count);
                super.run();
            }
        });
    }

    public void computeVisibleSpan(int width) {
        // Adds a margin of 10 to the count of items that fit; for example, width 1080 and
        // itemWidth 426 give 2 + 10 = 12.
        visibleSpan = (width / itemWidth) + 10;
    }

    public class ThumbHolder {
        public SquareProgressBar bar;
    }

    public interface OnThumbClickListener {
        void onThumbClick(View v, int pos, boolean autoPlay);
    }
}
