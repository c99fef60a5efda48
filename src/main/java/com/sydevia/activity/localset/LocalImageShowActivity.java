/*
 * Shows a list of image files one page at a time in a swipeable viewer, with a "current/total"
 * title, and lets the user share the current image, copy it into the record folder, or save it to
 * the phone gallery. onCreateContent inflates the layout, finds the views, wires the listeners,
 * and then calls readIntentData. readIntentData fills imagePaths and position from the launching
 * intent and passes them to LooperImageView. Each page the viewer selects goes through showPage,
 * which updates position and currentPath. The share, delete, save and gallery actions all act on
 * those two fields.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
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
import com.sydevia.widget.LooperImageView;

import permission.DeviceInfo;
import settings.StorageManager;
import app.util.CallbackManager;
import app.util.FileUtils2;
import app.util.ShareHelper;

import listener.PermissionCallback;

import java.io.File;
import java.util.ArrayList;

public class LocalImageShowActivity extends BaseActivity3{
    public XTitleBar titleBar;
    public LinearLayout bottomLayout;
    public ButtonCheck shareButton;
    public ButtonCheck deleteButton;
    public ProgressBar progressBar;
    public LooperImageView imageView;

    // 当前图片路径
    public String currentPath;
    // 位置
    public int position = 0;
    /**
     * Read from the "isLocal" extra. When true, showPage shows share and hides save. When false,
     * it does the reverse.
     */
    public boolean isLocal = false;
    /**
     * Filled once in readIntentData, either from a single path or from the "imageList" extra. Both
     * position and the viewer's index refer to this list.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The order matters: findViewById needs the inflated layout, and readIntentData runs last
        // because it fills views that initViews has already found.
        setContentView(R.layout.activity_local_image_view);
        initViews();
        initListeners();
        readIntentData();
    }

    public final void initViews() {
        bottomLayout = findViewById(R.id.ll_bottom);

        imageView = (LooperImageView) findViewById(R.id.looperImageView);
        progressBar = (ProgressBar) findViewById(R.id.pb_qrcode);
        titleBar = (XTitleBar) findViewById(R.id.local_image_title);
        shareButton = findViewById(R.id.btn_share);
        deleteButton = findViewById(R.id.btn_delete);
        // The bottom bar stays visible with the delete button hidden. showPage then switches
        // between the share and save buttons.
        bottomLayout.setVisibility(View.VISIBLE);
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
                // This only requests the permission. The gallery save itself happens in
                // onPermissionGranted on currentPath. From API 33 (TIRAMISU) on, READ_MEDIA_IMAGES
                // is requested instead of WRITE_EXTERNAL_STORAGE.
                requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ?
                                new String[]{Manifest.permission.READ_MEDIA_IMAGES} :
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });

        shareButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonCheck(ButtonCheck baseButton, boolean isChecked) {
                // The callback form keeps sharing separate from the gallery save. The image is
                // shared only when the result is non-null and marked granted.
                requestPermissionWithCallback(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
                    @Override
                    public void onResult(DeviceInfo deviceInfo) {
                        if (deviceInfo != null && deviceInfo.granted) {
                            ShareHelper.getInstance(LocalImageShowActivity.this)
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
                // Cancel passes a null listener, so nothing happens. On confirm, currentPath is
                // deleted and the activity closes, because the displayed image no longer exists.
                AppDialogs.showConfirmCancelDismissDialog(LocalImageShowActivity.this, FunSDK.TS("Be_Sure_To_Delete"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FileUtils2.deleteFile(currentPath);
                        finish();
                    }
                }, null);
                return false;
            }
        });

        // The activity itself is the click listener. onPageEvent matches save clicks by their id.
        findViewById(R.id.save_btn).setOnClickListener(this);

        // Every selection from the viewer goes through showPage, so position and currentPath
        // always match the page on screen.
        imageView.setSelectCallBack((index) -> {
            showPage(index);
        });
    }

    /**
     * The index is zero-based but the title is one-based. For example, index 2 with 5 paths gives
     * "3/5". An index outside imagePaths makes get throw.
     */
    private void showPage(int index){
        position = index;
        currentPath = imagePaths.get(index);
        if (isLocal) {
            findViewById(R.id.save_btn).setVisibility(View.GONE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.save_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.GONE);
        }
        titleBar.setTitleText((index + 1) + "/"+ imagePaths.size());
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK messages are handled here.
        return 0;
    }

    @Override
    public void onPermissionGranted(DeviceInfo dev) {
        // The confirm dialog appears only when saveImageToGallery returns a non-empty path. A
        // failed save shows nothing.
        String imgUpPath = StorageManager.saveImageToGallery(LocalImageShowActivity.this, currentPath);
        if (!StringUtils.isStringNULL(imgUpPath)) {
            AppDialogs.showSimpleConfirmDialog(LocalImageShowActivity.this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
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
        // If a file already exists at the target path, the user only gets a toast. Otherwise the
        // image is copied. On success, the new path goes to the first registered listener with
        // code 0 and the activity finishes.
        if (viewId == R.id.save_btn){
            String saveImgPath = getSavePath();
            if (FileUtils2.isFilePath(saveImgPath)) {
                // 图片已保存
                Toast.makeText(LocalImageShowActivity.this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
            } else {
                if (FileUtils2.copyFile(currentPath, saveImgPath)) {
                    Toast.makeText(LocalImageShowActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    CallbackManager.getInstance().notifyFirstListener(0, saveImgPath);
                    finish();
                } else {
                    Toast.makeText(LocalImageShowActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * The target path comes from imagePaths.get(position) by swapping MyApplication.cachePath for
     * a record folder. That folder is the per-device one from buildRecordPath when getDevId is
     * non-empty, and getRecordPath otherwise. For example, "<cachePath>/a.jpg" becomes
     * "<recordPath>/a.jpg". String.replace changes every match and returns the path unchanged when
     * cachePath is absent.
     */
    public final String getSavePath(){
        String imgPath = imagePaths.get(position);

        if (!StringUtils.isStringNULL(getDevId())){
            return imgPath.replace(MyApplication.cachePath, MyApplication.buildRecordPath(getDevId()));
        }
        return imgPath.replace(MyApplication.cachePath, MyApplication.getRecordPath());
    }

    public final void readIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        isLocal = intent.getBooleanExtra("isLocal", false);
        String iamgePath = intent.getStringExtra("iamgePath");
        // A non-empty "iamgePath" extra (spelled that way) takes precedence over the list. It must
        // name an existing file, or the activity finishes.
        if (!android.text.TextUtils.isEmpty(iamgePath)){
            if (!FileUtils2.isFilePath(iamgePath)) {
                finish();
                return;
            }
            imagePaths.add(iamgePath);
            position = 0;
        }else {
            // Without a single path, the list and its start index come from "imageList" and
            // "position", with position defaulting to 0.
            ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("imageList");
            imagePaths.addAll(stringArrayListExtra);
            position = intent.getIntExtra("position", 0);
        }

        // A start index past the end closes the screen before anything is shown. For example,
        // position 3 with 3 paths, or position 0 with an empty list.
        if(imagePaths.size() <= position){
            finish();
            return;
        }

        progressBar.setVisibility(View.GONE);

        // 检查存储目录是否存在，不存在创建
        File cDir = new File(MyApplication.getRecordPath());
        if (!cDir.exists()) {
            cDir.mkdirs();
        }
        imageView.setImages(imagePaths, position);
    }
}
