/*
 * Lists a device's alarms, downloads each alarm's picture and copies it into the device's record
 * folder, reporting progress to an AlarmPicView. initDevice must run first: it stores the device
 * id and creates the AlarmPicLoader that startPicLoader and loadAlarmPictures use. loadAlarmList
 * fills an AlarmThumbAdapter from DataCenter and keeps that list in alarmInfos, which removeAlarms
 * then shrinks. loadAlarmPictures starts a batch whose alarmItems, itemCount and savedCount it
 * shares with savePicture. savePicture is reached from each request's callback and from
 * onPicLoaded, the callback registered in initDevice. deleteMediaFiles sends record ids to the
 * server through MpsClient.
 */
package soldevia;

import android.graphics.Bitmap;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import app.alarm.picture.AlarmPicView;
import app.util.FileUtils2;
import alarm.AlarmThumbAdapter;
import alarm.push.AlarmPicLoader;
import common.TimeFormatter;
import records.AlarmRecord;
import records.SimpleAlarmRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmPicDownloader implements AlarmPicLoader.PicDownloadCallback, IFunSDKResult {
    public AlarmPicLoader picLoader;
    public AlarmPicView view;
    public String deviceId;
    public int channelNo;
    public int sdkId;
    /**
     * The running batch. savePicture indexes into it, and each request's callback compares it by
     * reference to drop results from a replaced or stopped batch.
     */
    public List<AlarmRecord> alarmItems;
    public List<AlarmInfo> alarmInfos;
    /**
     * itemCount is the batch size and savedCount counts savePicture calls since the batch began.
     * Both go to view.updateScrollState as progress, e.g. 3 of 10.
     */
    public int itemCount;
    public int savedCount;

    public AlarmPicDownloader(AlarmPicView view) {
        this.view = view;
        // sdkId is still 0 when passed here. The id GetId returns, with this object as its
        // IFunSDKResult, is the one later given to MpsClient.DeleteMediaFile.
        this.sdkId = FunSDK.GetId(this.sdkId, this);
    }

    /**
     * Static bridge through which the anonymous per-request callback reaches savePicture.
     */
    public static void handlePicResult(AlarmPicDownloader downloader, boolean success, String picPath, int index) {
        downloader.savePicture(success, picPath, index);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 6012:
                // A non-negative arg1 turns the view's refreshing state on and a negative one
                // turns it off; other messages are ignored, and 0 is returned in every case.
                if (msg.arg1 >= 0) {
                    this.view.setRefreshing(true);
                } else {
                    this.view.setRefreshing(false);
                }
                break;
        }
        return 0;
    }

    public void startPicLoader() {
        // picLoader is created in initDevice, so this must come after it.
        this.picLoader.setActive(true);
    }

    /** Ends the running batch: its pictures still to come are dropped unreported, and the next batch runs. */
    public void stop() {
        this.alarmItems = null;
        this.itemCount = 0;
    }

    @Override
    public void onPicLoaded(boolean ret, String path, Bitmap bitmap, int chnNo, int index) {
        // Unlike the per-request callback, this path passes the loader's path on and does not
        // check which batch is running; the bitmap is ignored.
        savePicture(ret, path, index);
    }

    /**
     * alarmInfos must already be set by loadAlarmList, because the final size() call reads it even
     * for an empty argument. Each record removes one equal entry, e.g. 5 infos minus 2 present
     * ones returns 3.
     */
    public int removeAlarms(List<AlarmRecord> items) {
        if (!(items == null || items.isEmpty())) {
            for (AlarmRecord item : items) {
                if (item != null) {
                    AlarmInfo info = (AlarmInfo) item.getData();
                    if (info != null && this.alarmInfos.contains(info)) {
                        this.alarmInfos.remove(info);
                    }
                }
            }
        }
        return this.alarmInfos.size();
    }

    public final void savePicture(boolean success, String picPath, int index) {
        String fileName;
        if (this.alarmItems != null) {
            if (index >= 0 && index < this.alarmItems.size()) {
                AlarmRecord item = this.alarmItems.get(index);
                if (item != null) {
                    AlarmInfo info = (AlarmInfo) item.getData();
                    if (info != null) {
                        // Without a path, the source is the default cache file
                        // <cachePath>/<deviceId>_<alarm id>.jpg.
                        if (picPath == null) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(MyApplication.cachePath);
                            stringBuilder.append(File.separator);
                            stringBuilder.append(this.deviceId);
                            stringBuilder.append("_");
                            stringBuilder.append(info.getId());
                            stringBuilder.append(".jpg");
                            picPath = stringBuilder.toString();
                        }
                        String baseFolder = MyApplication.buildRecordPath(this.deviceId);
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append(baseFolder);
                        stringBuilder2.append(File.separator);
                        // Spaces and colons are replaced with underscores in the file's own name.
                        stringBuilder2.append(info.getId().replace(" ", "_").replace(":", "_"));
                        stringBuilder2.append(".jpg");
                        fileName = stringBuilder2.toString();
                        // The copy is skipped when FileUtils2.isFilePath accepts the destination,
                        // so an existing record file is not copied again.
                        if (!FileUtils2.isFilePath(fileName)) {
                            FileUtils2.copyFile(picPath, fileName);
                        }
                    }
                }
            }
        }
        // Runs on every call, including out-of-range indexes and skipped copies, so savedCount
        // counts reports, not copied files. An empty batch reports (false, 0, 1).
        this.view.updateScrollState(success, this.itemCount, ++this.savedCount);
    }

    // Deletes the records on the server in batches of up to 50 ids
    public int deleteMediaFiles(List<AlarmRecord> ar) {
        if (ar != null && !ar.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            ArrayList<String> recordIds = new ArrayList();
            for (int i = 0; i < ar.size(); i++) {
                AlarmRecord item = ar.get(i);
                if (item != null) {
                    AlarmInfo info = (AlarmInfo) item.getData();
                    if (info != null) {
                        sb.append(info.getId());
                        sb.append(";");
                        if (!StringUtils.isStringNULL(sb.toString())) {
                            // Ids are joined with ";" and flushed every 50 items counted by list
                            // position, including null items, so a batch can hold fewer than 50
                            // ids. For example, 120 valid items give batches of 50, 50 and 20. Ids
                            // left after the last flush are sent as one final batch.
                            if ((i + 1) % 50 == 0) {
                                recordIds.add(sb.toString());
                                sb = new StringBuffer();
                            }
                        }
                    }
                }
            }
            // Ids collected after the last 50-item flush.
            if (sb.length() > 0) {
                recordIds.add(sb.toString());
            }
            // If every item or its data was null, no request is sent.
            if (recordIds.isEmpty()) {
                return 0;
            }
            for (int i2 = 0; i2 < recordIds.size(); i2++) {
                // The last argument is 1 only for the final batch, e.g. 0, 0, 1 for three batches.
                // The method returns the number of batches sent.
                MpsClient.DeleteMediaFile(this.sdkId, this.deviceId, "MSG", recordIds.get(i2), i2 + 1 == recordIds.size() ? 1 : 0);
            }
            return recordIds.size();
        } else {
            return 0;
        }
    }

    public int loadAlarmPictures(List<AlarmRecord> ar) {
        // An empty or null list clears the batch and reports one failed save, so the view still
        // receives a progress update.
        if (ar == null || ar.isEmpty()) {
            this.alarmItems = null;
            this.itemCount = 0;
            this.savedCount = 0;
            savePicture(false, null, 0);
            return 0;
        } else {
            this.alarmItems = ar;
            this.itemCount = ar.size();
            this.savedCount = 0;
            for (int i = 0; i < this.itemCount; i++) {
                AlarmRecord item = ar.get(i);
                if (item == null) {
                    // Null items and items without data count as failed saves at once, keeping
                    // savedCount able to reach itemCount.
                    savePicture(false, null, i);
                } else {
                    AlarmInfo info = (AlarmInfo) item.getData();
                    if (info == null) {
                        savePicture(false, null, i);
                    } else {
                        // Requests use the list position as index, which the callback passes back
                        // so savePicture finds the same record.
                        this.picLoader.downloadPicture(info, 2, 0, 0, i, new AlarmPicLoader.PicDownloadCallback() {
                            @Override
                            public void onPicLoaded(boolean ret, String path, Bitmap bitmap, int chnNo, int index) {
                                if (ar != alarmItems) {
                                    return; // a batch that stop() ended
                                }
                                // A non-null bitmap counts as success. The loader's path is not
                                // passed on, so savePicture uses the default cache path.
                                if (bitmap != null) {
                                    AlarmPicDownloader.handlePicResult(AlarmPicDownloader.this, true, null, index);
                                } else {
                                    AlarmPicDownloader.handlePicResult(AlarmPicDownloader.this, false, null, index);
                                }
                            }
                        });
                    }
                }
            }
            // Returns the batch size, not the number of pictures saved.
            return this.itemCount;
        }
    }

    public void loadAlarmList(AlarmThumbAdapter alarmThumbAdapter) {
        // A null adapter leaves alarmInfos unchanged.
        if (alarmThumbAdapter != null) {
            this.alarmInfos = DataCenter.getInstance().getAlarmInfos();
            if (this.alarmInfos != null) {
                for (AlarmInfo alarmMsg : this.alarmInfos) {
                    if (alarmMsg != null) {
                        AlarmRecord item = new SimpleAlarmRecord(null);
                        Calendar cal = TimeFormatter.toCalendar(alarmMsg.getStartTime());
                        // Alarms whose start time does not parse get no record. Calendar months
                        // are 0-based, so MONTH 2 is stored as 3.
                        if (cal != null) {
                            item.setTime(new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)});
                            item.setData(alarmMsg);
                            alarmThumbAdapter.addRecord(item);
                        }
                    }
                }
                // Called once after the loop, even if no record was added; records are appended
                // without clearing the adapter.
                alarmThumbAdapter.notifyDataChanged();
            }
        }
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public void initDevice(String devId) {
        this.deviceId = devId;
        this.picLoader = new AlarmPicLoader(this.view.getActivity(), devId);
        // Registers this object, so onPicLoaded receives the loader's callback results.
        this.picLoader.setCallback(this);
    }
}
