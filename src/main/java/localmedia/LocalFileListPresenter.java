/*
 * Lists local photo and video files for a file-list view, and opens, filters and removes them.
 * loadItems scans a root folder on an io thread and keeps files whose names end in one of the
 * given extensions. Each kept file becomes a SimpleAlarmRecord through createItem, which reads the
 * JPEG EXIF head to mark playable and software fish-eye items. Results come back on the scheduler
 * from MainScheduler.main(). reloadFiles clears the stored filters and loads both roots together,
 * while applyFilter reloads one root with a device map and a day and keeps them so matchesFilter
 * judges later files by the same rules.
 */
package localmedia;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.localset.LocalVideoActivity;

import app.util.FileUtils2;

import common.DeviceUtils;

import scanner.FileScanner;

import loading.LoadingDialog;

import io.reactivex.schedulers.Schedulers;

import schedulers.MainScheduler;

import filelist.FileListPresenter;
import filelist.FileListView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import records.AlarmRecord;
import records.SimpleAlarmRecord;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalFileListPresenter implements FileListPresenter {
    /**
     * Receives loaded lists and removals and supplies the activity, context and adapter; every
     * callback here dereferences it, so it must be non-null.
     */
    public FileListView view;

    /**
     * Photo filter keyed by file name; null means no device filter. It is set by applyFilter with
     * datatype 2 and cleared by reloadFiles.
     */
    public HashMap<String, String> photoFilters;
    /**
     * Photo day filter in milliseconds; 0 means no date filter.
     */
    public long photoTime;
    /**
     * Video counterpart of photoFilters, set by applyFilter with datatype 1.
     */
    public HashMap<String, String> videoFilters;
    /**
     * Video day filter in milliseconds; 0 disables it.
     */
    public long videoTime;

    public LocalFileListPresenter(FileListView view) {
        this.view = view;
    }

    /**
     * 是否在过滤内，不在则返回 null
     */
    @Override
    public AlarmRecord matchesFilter(String filePath, String fileName, String lastModified, int type) {
        // Type 2 uses the photo filters and type 1 the video filters; any other type skips both
        // checks and always yields a record.
        if (type == 2) {
            //设备是否在过滤内
            if (photoFilters != null && !photoFilters.containsKey(fileName)) {
                // A non-null map acts as an allow list: a name that is not a key is rejected, and
                // an empty map rejects every file.
                return null;
            }
            //时间范围是否在过滤内
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Only the day of the stored time is compared, formatted as yyyy-MM-dd in the default
            // time zone; the file passes when StringUtils.contrast matches this string against
            // lastModified.
            String time = photoTime != 0 ? format.format(photoTime) : null;
            if (time != null && !StringUtils.contrast(time, lastModified)) {
                return null;
            }
        } else if (type == 1) {
            //设备是否在过滤内
            if (videoFilters != null && !videoFilters.containsKey(fileName)) {
                // Same allow-list rule as for photos, using the video map.
                return null;
            }
            //时间范围是否在过滤内
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Same day check as for photos, using videoTime.
            String time = videoTime != 0 ? format.format(videoTime) : null;
            if (time != null && !StringUtils.contrast(time, lastModified)) {
                return null;
            }
        }

        // Passing files are built by createItem, so they get the same EXIF-based flags as scanned
        // items.
        return createItem(filePath);
    }

    @Override
    public void reloadFiles() {
        // The dialog cannot be cancelled, so the observer below dismisses it on success, error and
        // completion.
        LoadingDialog.getInstance(view.getActivity()).show(FunSDK.TS("Waiting2"));
        LoadingDialog.getInstance(view.getActivity()).setCancelable(false);

        /** 加载本地数据 **/
        photoFilters = null;
        // Clearing all four filter fields makes matchesFilter accept any device and any day until
        // applyFilter sets them again.
        photoTime = 0;
        videoFilters = null;
        videoTime = 0;
        // The record path is scanned for jpg and fyuv as the photo list, and the snapshot path for
        // mp4, fvideo and fyuv as the video list; null filters and time 0 are handed on to
        // FileScanner.scan.
        Observable<List<AlarmRecord>> observable1 = loadItems(MyApplication.getRecordPath(), null, 0, "jpg", "fyuv");
        Observable<List<AlarmRecord>> observable2 = loadItems(MyApplication.getSnapshotPath(), null, 0, "mp4", "fvideo", "fyuv");

        // zip waits until both lists have arrived and then calls onFilesLoaded once with the pair;
        // if either load fails, onError runs and the view gets no list.
        Observable.zip(observable1, observable2, new BiFunction<List<AlarmRecord>, List<AlarmRecord>, Object>() {
            @Override
            public Object apply(List<AlarmRecord> photos, List<AlarmRecord> videos) throws Exception {
                view.onFilesLoaded(photos, videos);
                return 1;
            }
        }).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object aObj) {
                // Runs after onFilesLoaded has returned, on the same scheduler as the zip
                // function.
                view.onLoadSucceeded();
                LoadingDialog.getInstance(view.getActivity()).dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                LoadingDialog.getInstance(view.getActivity()).dismiss();
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance(view.getActivity()).dismiss();
            }
        });
    }

    /**
     * 删除已下载已删除的设备
     */
    @Override
    public void onPhotoRemoved(int index, String deletedDevices) {
        // Null or empty paths are ignored, as are paths outside the record root checked next.
        if (StringUtils.isStringNULL(deletedDevices)) {
            return;
        }
        if (deletedDevices.startsWith(MyApplication.getRecordPath())) {
            // 删除已下载的失效设备的图像文件
            try {
                // The device and group are the first two segments under the root. Example: root /r
                // and path /r/ABC/g1/x.jpg give ABC/g1/x.jpg, split into ABC, g1 and x.jpg; device
                // is ABC only if DeviceUtils.isValidDeviceId accepts it, and group is g1.
                String deletedDevicePath = MyApplication.getRecordPath() + File.separator;
                String relativePath = deletedDevices.replace(deletedDevicePath, "");
                String device = null;
                String group = null;
                // split treats the separator as a regular expression; with "/" that is a literal
                // split.
                String[] paths = relativePath.split(File.separator);
                if (paths.length >= 1 && DeviceUtils.isValidDeviceId(paths[0])) {
                    device = paths[0];
                }
                if (paths.length >= 2) {
                    group = paths[1];
                }
                // device can be null while group is set, when the first segment is not a valid id.
                this.view.removePhotoRecord(deletedDevices, device, group);
            } catch (Exception ex) {
                // Failures are printed and not rethrown, so the caller carries on.
                ex.printStackTrace();
            }
        }
    }

    /**
     * 删除已下载已删除的设备
     */
    @Override
    public void onVideoRemoved(int index, String deletedDevices) {
        if (StringUtils.isStringNULL(deletedDevices)) {
            return;
        }
        // Same parsing as onPhotoRemoved, but under the snapshot root and reported through
        // removeVideoRecord.
        if (deletedDevices.startsWith(MyApplication.getSnapshotPath())) {
            // 删除已下载的失效设备的视频文件
            try {
                String deletedDevicePath = MyApplication.getSnapshotPath() + File.separator;
                String relativePath = deletedDevices.replace(deletedDevicePath, "");

                String device = null;
                String group = null;
                String[] paths = relativePath.split(File.separator);
                if (paths.length >= 1 && DeviceUtils.isValidDeviceId(paths[0])) {
                    device = paths[0];
                }
                if (paths.length >= 2) {
                    group = paths[1];
                }
                this.view.removeVideoRecord(deletedDevices, device, group);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onItemSelected(View view, AlarmRecord ad, int position, boolean edit) {
        // Selection mode is set to the opposite of edit, and the chosen record is marked checked
        // in both cases; only its row is redrawn. The cast holds for records built by createItem.
        this.view.setSelectionMode(this.view.getAdapter(), !edit);
        ((SimpleAlarmRecord) ad).checked = true;
        this.view.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void openItem(View itemView, List<AlarmRecord> data, int position, boolean selectionMode) {
        // In selection mode a tap opens nothing.
        if (selectionMode) {
            return;
        }

        String path = data.get(position).getPath();
        //查看图片
        if (isJpg(path)) {
            // A JPEG carrying an EXIF head opens in LocalVideoActivity like the video formats, not
            // in the image viewer.
            if (isJpegWithExif(path)) {
                //查看全景视频
                Intent intent = new Intent(this.view.getContext(), LocalVideoActivity.class);
                intent.putExtra("filePath", path);
                this.view.getActivity().startActivity(intent);
            } else {//查看图片
                // The viewer gets every non-empty path in data except EXIF JPEGs, so its pages
                // skip items that open as video.
                ArrayList<String> imagePathList = new ArrayList<>();
                for (AlarmRecord record : data) {
                    String scrImagePath = record.getPath();
                    if (!TextUtils.isEmpty(scrImagePath)) {
                        if (!isJpegWithExif(scrImagePath)) {
                            imagePathList.add(scrImagePath);
                        }
                    }
                }
                // position2 is the clicked path's index in the filtered list. Example: data a.jpg
                // (EXIF), b.jpg, d.jpg with d.jpg clicked gives the list b.jpg, d.jpg and
                // position2 1; it stays 0 if the path is not found.
                int position2 = 0;
                for (int i = 0; i < imagePathList.size(); i++) {
                    String scrImagePath = imagePathList.get(i);
                    if (path.equals(scrImagePath)) {
                        position2 = i;
                        break;
                    }
                }
                Intent intent = new Intent(this.view.getActivity(), LocalImageShowActivity.class);
                intent.putExtra("imageList", imagePathList);
                intent.putExtra("isLocal", true);
                intent.putExtra("position", position2);
                this.view.getActivity().startActivity(intent);
            }
        } else {//播放视频
            // Non-JPEG items go to openFile, which picks the player by extension.
            openFile(itemView, data.get(position), position, selectionMode);
        }
    }


    @Override
    public boolean onButtonCheck(ButtonCheck item, boolean checked) {
        // The returned flag is whatever the view's handleButtonCheck gives.
        return this.view.handleButtonCheck(item, checked);
    }

    public boolean isJpegWithExif(String scrImagePath) {
        // The suffix test runs first, so the EXIF read happens only for .jpg paths; the match is
        // case-sensitive, so .JPG does not count.
        return scrImagePath.endsWith(".jpg") && FunSDK.JPGHead_Read_Exif(scrImagePath) != null;
    }

    public final boolean isJpg(String scrImagePath) {
        // Null or empty paths count as not JPEG.
        return !TextUtils.isEmpty(scrImagePath) && scrImagePath.endsWith(".jpg");
    }

    public final AlarmRecord createItem(String item) {
        // Every local record gets type 0.
        SimpleAlarmRecord record = new SimpleAlarmRecord(item);
        record.setType(0);

        // The EXIF head is read for every path, whatever its extension; among images, only a .jpg
        // with a non-null head is playable.
        SDK_FishEyeFrame head = FunSDK.JPGHead_Read_Exif(record.getPath());
        record.playable = false;
        // mp4, fyuv and fvideo files are playable with or without a head.
        if (record.getPath().endsWith(".mp4") || record.getPath().endsWith(".fyuv") || record.getPath().endsWith(".fvideo")) {
            record.playable = true;
        } else if (record.getPath().endsWith(".jpg") && head != null) {
            record.playable = true;
        }
        record.softwareFishEye = false;
        // Only the SDK_FishEyeFrameSW subtype sets softwareFishEye; other head types leave it
        // false.
        if (head != null && head instanceof SDK_FishEyeFrameSW) {
            record.softwareFishEye = true;
        }
        return record;
    }

    public final Observable<List<AlarmRecord>> loadItems(String folder, final HashMap<String, String> fileNames, final long lastModified, final String... ext) {
        ArrayList<AlarmRecord> aList = new ArrayList<AlarmRecord>();
        // A null or missing folder yields a stream holding an empty list, so zip and the observers
        // still receive a list.
        if (folder == null) {
            return Observable.just(aList);
        }
        File fFile = new File(folder);
        if (!fFile.exists()) {
            return Observable.just(aList);
        }

        // A root that is not a directory, or that has no entries, lets nothing through, and toList
        // then emits an empty list.
        return Observable.just(fFile).filter(new Predicate<File>() { // check file path
            @Override
            public boolean test(File aDirectory) throws Exception {
                File[] lSubFiles;
                return aDirectory.isDirectory() && (lSubFiles = aDirectory.listFiles()) != null && lSubFiles.length > 0;
            }
        }).flatMap(new Function<File, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(File folder) throws Exception {
                // The device map and time are handed on to FileScanner.scan, which supplies the
                // files.
                return Observable.wrap(FileScanner.scan(folder, fileNames, lastModified));
            }
        }).filter(new Predicate<File>() {
            @Override
            public boolean test(File aFile) throws Exception { // check ext names
                // Extensions are matched as plain suffixes with no dot, so "jpg" accepts any path
                // ending in those letters; directories are dropped.
                if (aFile.isFile()) {
                    String filePath = aFile.getPath();
                    for (int iNdx = 0; iNdx < ext.length; iNdx++) {
                        String ext1 = ext[iNdx];
                        if (filePath.endsWith(ext1)) {
                            return true;
                        }
                    }
                    return false;
                }
                return false; // skip subfolder
            }
        }).map(new Function<File, AlarmRecord>() {
            @Override
            public AlarmRecord apply(File file) throws Exception {
                // Records are built on the io scheduler, since subscribeOn below applies upstream.
                // toList then gathers them into one list, observeOn hands it to
                // MainScheduler.main(), and cache lets later subscribers reuse the list without
                // rescanning.
                return createItem(file.getPath()); // map to SimpleAlarmRecord
            }
        }).toList().toObservable().subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.main()).cache();
    }


    //region handle video file

    /**
     * 打开视频文件
     *
     * @param itemView      视图对象
     * @param file          视频文件
     * @param position      位置
     * @param selectionMode 是否选择模式
     */
    public void openFile(View itemView, AlarmRecord file, int position, boolean selectionMode) {
        // Same selection-mode guard as openItem, for direct callers.
        if (selectionMode) {
            return;
        }

        String videoPath = file.getPath();
        try {
            //播放有fishEye或无fishEye的mp4
            if (videoPath.endsWith(".mp4")) {
                // Only an mp4 with a size above 0 opens; otherwise a File_Not_Exist toast is
                // shown.
                long size = FileUtils2.getFileSizeByPath(videoPath);
                if (size > 0) {
                    Intent intent = new Intent(this.view.getContext(), LocalVideoActivity.class);
                    intent.putExtra("filePath", videoPath);
                    this.view.getActivity().startActivity(intent);
                } else {
                    Toast.makeText(this.view.getContext().getApplicationContext(), FunSDK.TS("File_Not_Exist"), Toast.LENGTH_SHORT).show();
                }
            } else if (videoPath.endsWith(".fvideo") || videoPath.endsWith(".fyuv") || videoPath.endsWith(".jpg") && FunSDK.JPGHead_Read_Exif(videoPath) != null) {// 播放.fvideo、.fyuv和包含exif的.jpg
                // && binds tighter than ||, so the EXIF check applies only to .jpg; fvideo and
                // fyuv open without any check.
                Intent intent = new Intent(this.view.getContext(), LocalVideoActivity.class);
                intent.putExtra("filePath", videoPath);
                this.view.getActivity().startActivity(intent);
            } else if (isJpg(videoPath)) { //查看不包含Exif的图片
                // A JPEG without EXIF opens as a single image under the iamgePath extra; other
                // extensions fall through and nothing opens.
                Intent intent = new Intent(this.view.getActivity(), LocalImageShowActivity.class);
                intent.putExtra("iamgePath", videoPath);
                this.view.getActivity().startActivity(intent);
            }
        } catch (Exception ex) {
            // Any exception is printed and not rethrown.
            ex.printStackTrace();
        }
    }

    //endregion

    @Override
    public void applyFilter(HashMap<String, String> files, long time, int datatype) {
        LoadingDialog.getInstance(this.view.getActivity()).show(FunSDK.TS("Waiting2"));
        LoadingDialog.getInstance(this.view.getActivity()).setCancelable(false);

        /** 加载本地数据 **/
        Observable<List<AlarmRecord>> observable = null;
        // The filter is stored before loading, so matchesFilter applies the same device map and
        // day afterwards.
        if (datatype == 2) {
            this.photoFilters = files;
            this.photoTime = time;
            observable = loadItems(MyApplication.getRecordPath(), files, time, "jpg", "fyuv");

        } else if (datatype == 1) {
            this.videoFilters = files;
            this.videoTime = time;
            observable = loadItems(MyApplication.getSnapshotPath(), files, time, "mp4", "fvideo", "fyuv");
        }
        // Other datatype values load nothing and return here.
        if (observable == null) {
            return;
        }
        observable.map(new Function<List<AlarmRecord>, Object>() {
            @Override
            public Object apply(List<AlarmRecord> alarmRecords) throws Exception {
                // Only the reloaded list is passed; the other argument is null.
                if (datatype == 2) {
                    view.onFilesLoaded(alarmRecords, null);
                } else if (datatype == 1) {
                    view.onFilesLoaded(null, alarmRecords);
                }
                return 1;
            }
        }).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object aObj) {
                // As in reloadFiles, success is reported after onFilesLoaded, then the dialog is
                // closed.
                view.onLoadSucceeded();
                LoadingDialog.getInstance(view.getActivity()).dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                LoadingDialog.getInstance(view.getActivity()).dismiss();
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance(view.getActivity()).dismiss();
            }
        });
    }
}
