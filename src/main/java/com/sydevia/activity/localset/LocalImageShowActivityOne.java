/*
 * Shows a single image file in a square, zoomable view and lets the user share it, copy it into
 * the record folder, or save it to the phone gallery. onCreateContent inflates the layout, finds
 * the views, wires the listeners, then calls readIntentData. readIntentData validates the intent
 * path and computes currentPath and savePath once. It also chooses between the save button and the
 * share/delete bar, sizes the view, and loads the image through showImage. The button handlers and
 * onPageEvent only read these two paths afterwards.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.errors.BaseActivity3;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.DisplayImageView;

import common.DeviceUtils;
import permission.DeviceInfo;
import settings.StorageManager;
import app.util.CallbackManager;
import app.util.FileUtils2;
import app.util.ShareHelper;

import listener.PermissionCallback;

import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;

// 本地图片查看Activity
public class LocalImageShowActivityOne extends BaseActivity3{
    public XTitleBar titleBar;
    public LinearLayout bottomLayout;
    public ButtonCheck shareButton;
    public ButtonCheck deleteButton;
    public DisplayImageView imageView;
    public ProgressBar progressBar;
    /**
     * Created lazily in showImage. The null check there keeps a single attacher for the view.
     */
    public PhotoViewAttacher photoViewAttacher;
    /**
     * Set once in readIntentData to the validated intent path.
     */
    public String currentPath;
    /**
     * The record-folder copy target, derived from currentPath in readIntentData. Its existence
     * decides whether save is offered.
     */
    public String savePath;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // findViewById needs the inflated layout, and readIntentData relies on the views and
        // listeners that the earlier calls set up.
        setContentView(R.layout.activity_local_image_view_one);
        initViews();
        initListeners();
        readIntentData();
    }

    public final void initViews() {
        bottomLayout        = findViewById(R.id.ll_bottom);

        imageView           = (DisplayImageView) findViewById(R.id.iv_qrcode);
        progressBar         = (ProgressBar) findViewById(R.id.pb_qrcode);
        titleBar            = (XTitleBar) findViewById(R.id.local_image_title);
        shareButton         = findViewById(R.id.btn_share);
        deleteButton        = findViewById(R.id.btn_delete);

        // Hidden from the start. When isShowSave is false, the bar shows only share.
        deleteButton.setVisibility(View.GONE);
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // This only requests the permission. onPermissionGranted then saves currentPath to
                // the gallery. From API 33 (TIRAMISU) on, READ_MEDIA_IMAGES is requested instead
                // of WRITE_EXTERNAL_STORAGE.
                requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ?
                                new String[]{Manifest.permission.READ_MEDIA_IMAGES} :
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });

        shareButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonCheck(ButtonCheck baseButton, boolean isChecked) {
                // Sharing runs only when the callback gets a non-null result marked granted. This
                // keeps it apart from the gallery save in onPermissionGranted.
                requestPermissionWithCallback(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
                    @Override
                    public void onResult(DeviceInfo deviceInfo) {
                        if (deviceInfo != null && deviceInfo.granted) {
                            ShareHelper.getInstance(LocalImageShowActivityOne.this)
                                    .shareImage(currentPath);
                        }
                    }
                }, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ?
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES} :
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                return false;
            }
        });

        deleteButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonCheck(ButtonCheck baseButton, boolean isChecked) {
                // Cancel passes a null listener. On confirm, the file is deleted and the activity
                // closes, since there is nothing left to show.
                AppDialogs.showConfirmCancelDismissDialog(LocalImageShowActivityOne.this, FunSDK.TS("Be_Sure_To_Delete"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FileUtils2.deleteFile(currentPath);
                        finish();
                    }
                }, null);
                return false;
            }
        });

        // Image taps also reach the activity's listener, but onPageEvent acts only on the save_btn
        // id.
        imageView.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK messages are handled here.
        return 0;
    }

    @Override
    public void onPermissionGranted(DeviceInfo dev) {
        // The confirmation dialog appears only when a non-empty gallery path is returned.
        String imgUpPath = StorageManager.saveImageToGallery(LocalImageShowActivityOne.this, currentPath);
        if (!StringUtils.isStringNULL(imgUpPath)) {
            AppDialogs.showSimpleConfirmDialog(LocalImageShowActivityOne.this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
        }
    }

    @Override
    public void onPermissionDenied(DeviceInfo dev) {

    }

    @Override
    public void onPermissionResult(boolean allPermissionsGranted, DeviceInfo dev) {

    }

    @Override
    public void onPageEvent(int viewId) {
        if (viewId == R.id.save_btn){
            // If a copy already exists at savePath, only a toast is shown. Otherwise the copy is
            // made. On success, savePath goes to the first registered listener with code 0 and the
            // activity finishes.
            if (FileUtils2.isFilePath(savePath)) {
                // 图片已保存
                Toast.makeText(LocalImageShowActivityOne.this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
            } else {
                if (FileUtils2.copyFile(currentPath, savePath)) {
                    Toast.makeText(LocalImageShowActivityOne.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    CallbackManager.getInstance().notifyFirstListener(0, savePath);
                    finish();
                } else {
                    Toast.makeText(LocalImageShowActivityOne.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public final void readIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // The extra key is spelled "iamgePath". A value that is not an existing file closes the
        // screen before any views are filled.
        String iamgePath = intent.getStringExtra("iamgePath");
        if (!FileUtils2.isFilePath(iamgePath)) {
            finish();
            return;
        }

        // 检查存储目录是否存在，不存在创建
        File cDir = new File(MyApplication.getRecordPath());
        if (!cDir.exists()) {
            cDir.mkdirs();
        }

        // Defaults to showing save; the share/delete bar shows only when isShowSave is false.
        boolean isShowSave = intent.getBooleanExtra("isShowSave", true);
        bottomLayout.setVisibility(isShowSave ? View.GONE : View.VISIBLE);

        currentPath = iamgePath;

        // The save folder is per-device when getDevId is non-empty, and the general record path
        // otherwise. For example, "<cachePath>/a.jpg" becomes "<recordPath>/a.jpg". The path is
        // unchanged if it does not contain cachePath.
        if (!StringUtils.isStringNULL(getDevId())){
            savePath = iamgePath.replace(MyApplication.cachePath, MyApplication.buildRecordPath(getDevId()));
        }else {
            savePath = iamgePath.replace(MyApplication.cachePath, MyApplication.getRecordPath());
        }

        // The spinner is hidden only by a successful showImage, so it stays visible if loading is
        // refused.
        progressBar.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams ll = imageView.getLayoutParams();
        // The view is made square at screen width. For example, a 1080-pixel-wide screen gives a
        // 1080×1080 view.
        ll.width = ll.height = DeviceUtils.getScreenWidth(this);
        imageView.setLayoutParams(ll);

        showImage(iamgePath);
        // Save shows only when isShowSave asked for it and no copy exists yet.
        findViewById(R.id.save_btn).setVisibility(isShowSave && !FileUtils2.isFilePath(savePath) ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns false, leaving the view empty and the spinner showing, when DeviceUtils rejects the
     * path or the file does not exist. Otherwise it loads the image, turns on gestures, and
     * attaches zoom support.
     */
    public final boolean showImage(String fn) {
        if (!DeviceUtils.isValidPath(fn)){
            return false;
        }

        File file = new File(fn);
        if (!file.exists()){
            return false;
        }
        progressBar.setVisibility(View.GONE);
        imageView.setImagePath(fn);
        imageView.setHasGestureOperate(true);

        if (photoViewAttacher == null) {
            // The attacher wraps the inner view from getGeneralImageView, not the DisplayImageView
            // itself.
            photoViewAttacher = new PhotoViewAttacher(imageView.getGeneralImageView());
        }
        return true;
    }
}
