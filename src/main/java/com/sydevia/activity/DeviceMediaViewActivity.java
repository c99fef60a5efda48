/*
 * Shows one device picture, named by the H264_DVR_FILE_DATA in the intent, and lets the user save
 * it to the device's record folder. initViews first tries a local copy at sourcePath, then one at
 * savePath, and otherwise starts a download from the device to sourcePath. OnFunSDKResult handles
 * the download: message 5116 shows the progress bar, and message 5117 displays the file or deletes
 * it and closes. onPageEvent saves sourcePath to savePath and then notifies the first registered
 * callback listener.
 */
package com.sydevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.ErrorManager;
import app.util.BitmapUtils;
import app.util.CallbackManager;
import app.util.FileNameBuilder;
import app.util.FileUtils2;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.DisplayImageView;

import bytes.ByteUtils;

import common.DeviceUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;

public class DeviceMediaViewActivity extends BaseActivity {

    public XTitleBar titleBar;
    public DisplayImageView imageView;
    public PhotoViewAttacher photoViewAttacher;
    public ProgressBar progressBar;
    public H264_DVR_FILE_DATA fileData;
    public TextView describeText;
    public String savePath;
    public String sourcePath;

    @Override
    public void onPageEvent(int id) {
        if (id == R.id.save_btn) {
            if (DataCenter.getInstance().isOemDevice(this, getDevId())) {
                // For OEM devices the picture is decoded sampled to at most 2880 by 1616 and
                // written again. If decoding returns null, nothing is saved and no message is
                // shown.
                Bitmap bitmap = DeviceUtils.decodeSampledBitmap(sourcePath, 2880, 1616);
                if (bitmap != null) {
                    if (BitmapUtils.saveBitmap(bitmap, savePath)) {
                        Toast.makeText(this, FunSDK.TS("Save_Success"),
                                Toast.LENGTH_SHORT).show();
                        //发出消息，通知界面更新
                        CallbackManager.getInstance().notifyFirstListener(0, savePath);

                        finish();
                    } else {
                        Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                //照片文件的含义是把手机sd卡中的照片copy到指定文件夹中
                if (FileUtils2.copyFile(sourcePath, savePath)) {
                    Toast.makeText(this, FunSDK.TS("Save_Success"),
                            Toast.LENGTH_SHORT).show();
                    //发出消息，通知界面更新
                    CallbackManager.getInstance().notifyFirstListener(0, savePath);
                    finish();
                } else {
                    Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public final boolean loadImage(String path) {
        // Succeeds only for a non-empty path to a file that exists, and otherwise leaves the
        // progress bar and image as they are.
        if (DeviceUtils.isNotEmpty(path) && new File(path).exists()) {
            progressBar.setVisibility(View.GONE);
            imageView.setImagePath(path);
            imageView.setHasGestureOperate(true);
            // The zoom attacher is created once and kept for later loads.
            if (photoViewAttacher == null) {
                photoViewAttacher = new PhotoViewAttacher(imageView.getGeneralImageView());
            }
            return true;
        }
        return false;
    }
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any negative result is passed to ErrorManager and disables saving, since no usable file
        // may exist.
        if (msg.arg1 < 0) {
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            findViewById(R.id.save_btn).setEnabled(false);
            return 0;
        }
        switch (msg.what) {
            case 5117:
                if (loadImage(sourcePath)) {
                    findViewById(R.id.save_btn).setEnabled(true);
                } else {
                    // The downloaded file could not be shown, so it is deleted before the screen
                    // closes.
                    FileUtils2.deleteFile(sourcePath);
                    Toast.makeText(this, FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case 5116:
                progressBar.setVisibility(View.VISIBLE);
                break;
        }
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_media_view);
        fileData = (H264_DVR_FILE_DATA) getIntent().getSerializableExtra("fileData");
        // finish() does not return by itself, so the method returns here without a file.
        if (fileData == null) {
            finish();
            return;
        }

        imageView = (DisplayImageView) findViewById(R.id.iv_qrcode);
        progressBar = (ProgressBar) findViewById(R.id.pb_qrcode);
        titleBar = (XTitleBar) findViewById(R.id.device_media_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        describeText = (TextView) findViewById(R.id.photo_describe);
        //如果某些手机不存在文件夹，则创建
        File dir = new File(MyApplication.getRecordPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The same built name is used for the caption and for both paths, so the local copies are
        // found by name alone. The size shown is st_1_size followed by the "KB" text.
        String file = FileNameBuilder.buildRecordFileName(fileData, 1, false);
        String fileSize = FunSDK.TS("Size") + fileData.st_1_size + FunSDK.TS("KB");
        describeText.setText(file + fileSize);
        //原图
        sourcePath = MyApplication.photoPath + File.separator + file;
        //目标地址
        savePath = MyApplication.buildRecordPath(getDevId()) + File.separator + file;
        progressBar.setVisibility(View.VISIBLE);
        //从相册中加载
        if (!loadImage(sourcePath) && !loadImage(savePath)) {
            //从设备中下载
            FunSDK.DevDowonLoadByFile(getFunSdkId(), getDevId(), ByteUtils.toBytes(fileData), sourcePath, 0);
            findViewById(R.id.save_btn).setEnabled(false);
        } else {  //如果文件存在则可以保存
            // Saving is enabled only when the source file exists. A picture loaded only from
            // savePath is already in the record folder, so its button stays disabled.
            findViewById(R.id.save_btn).setEnabled(new File(sourcePath).exists());
        }
        imageView.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Makes the image view square, with each side equal to the screen width.
        lp.height = lp.width = DeviceUtils.getScreenWidth(this);
        imageView.setLayoutParams(lp);
    }
}
