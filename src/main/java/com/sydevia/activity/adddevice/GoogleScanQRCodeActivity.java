/*
 * Runs a camera QR-scanning screen for adding devices. It sets its layout from the "Add_Dev_Type"
 * intent extra, then either hands the decoded text back to the caller or routes IoT sensor codes
 * to the IoT add screens. Granting the camera permission installs a BarcodeProcessor on the
 * CameraSource and moves the view model to DETECTING. The view model's workflowState LiveData then
 * starts or stops the preview, and its detectedBarcode LiveData feeds onScanResult. Images picked
 * from the gallery (request code 2) are decoded inside an Rx Observable and reach the same
 * onScanResult. The field detectionState is shared by the lifecycle callbacks, the permission
 * callback and the state observer, and it decides whether a state emission is acted on.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import camera.AlarmIntervalPresenter;
import camera.CameraSource;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.qrcode.camera.CameraSourcePreview;
import com.qrcode.camera.GraphicOverlay;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.qrcode.zxing.QRCodeView;
import com.sydevia.devset.iot.view.AddIOTActivity;
import com.sydevia.devset.iot.view.AddIOTGuideActivity;
import com.sydevia.devset.iot.view.SelectWbsAddIOTActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.fragment.device.IotGatewayManager;

import bytes.ByteUtils;

import app.errors.BaseActivity3;

import common.DeviceUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import permission.DeviceInfo;

import processor.BarcodeProcessor;

import app.scanner.ScannerPrefs;

import app.util.DeviceFeatures;
import app.util.JsonMapParser;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Live camera detections and gallery decodes both end in onScanResult from
 * QRCodeView.OnScanListener. The activity finishes after a result is handled there, except when
 * openIotFlow rejects the code or shows the base-station tip dialog.
 */
public class GoogleScanQRCodeActivity extends BaseActivity3 implements QRCodeView.OnScanListener {
    public ButtonCheck flashButton;
    public CameraSourcePreview cameraPreview;
    public GraphicOverlay graphicOverlay;
    public CameraSource cameraSource;
    /**
     * Obtained through ViewModelProvider, so it is scoped to this activity and survives
     * configuration changes. It owns the isScanning flag that startDetection and stopDetection
     * check.
     */
    public AlarmIntervalPresenter viewModel;
    /**
     * Holds the last workflow state this activity acted on. onWorkflowStateChanged ignores any
     * emission equal to it, so it is reset to NOT_STARTED in onStop and on camera permission
     * grant; the next DETECTING is then treated as a change.
     */
    public AlarmIntervalPresenter.State detectionState;
    /**
     * Mode read from the "Add_Dev_Type" extra, defaulting to 0. It picks the layout branch in
     * initViews, the btn_next action in onPageEvent and the routing in onScanResult and
     * openIotFlow. Any non-zero value also makes back and the title-bar back button close
     * snAddDevActivity.
     */
    public int addDevType;
    public TextView tipsText;

    public LinearLayout bottom4GLayout;
    public ButtonCheck flash4GButton;
    public ButtonCheck album4GButton;
    public LinearLayout forgetPwdLayout;

    public TextView notFoundQrText;
    public BtnColorBK nextButton;

    public TextView fromImgText;
    public LinearLayout bottomAddDeviceLayout;
    public XTitleBar titleBar;

    /**
     * Subscription for the gallery decode in onActivityResult. It is disposed and cleared as soon
     * as its one Bundle arrives.
     */
    public Disposable disposable;
    /**
     * Copied from the static SnAddDevActivity.instance in initActivity. It may be null, so every
     * use is guarded.
     */
    public SnAddDevActivity snAddDevActivity = null;
    /**
     * The sample views are measured in onResume to feed ScannerPrefs.setPreviewBounds.
     * addWithSampleLayout is only made visible in mode 7.
     */
    public View sampleLayout;
    public View scanTipsInsideSample;
    public ButtonCheck flashInsideSampleButton;
    public View addWithSampleLayout;


    @Override
    public void initActivity(Bundle savedInstanceState) {
        // The layout must be inflated before initViews, because every findViewById there depends
        // on it.
        setContentView(com.cz.czeye.R.layout.activity_scan_qrcode_google);
        snAddDevActivity = SnAddDevActivity.instance;
        initViews();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // SDK messages are not acted on here; the method only returns 0.
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Camera permission is requested on every start. Detection is actually (re)started from
        // onPermissionGranted, so coming back from the background goes through the same grant
        // path.
        requestCameraPermission();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resetting before stopping means the DETECTING state posted on the next grant differs
        // from detectionState and is not skipped as a repeat.
        detectionState = AlarmIntervalPresenter.State.NOT_STARTED;
        stopDetection();
    }

    public final void initViews() {
        Intent intent = getIntent();
        // An intent without the extra yields 0, which falls to the default branch of the mode
        // switch below.
        addDevType = intent.getIntExtra("Add_Dev_Type", 0);
        flashButton = findViewById(com.cz.czeye.R.id.capture_flash);
        addWithSampleLayout = findViewById(com.cz.czeye.R.id.layout_scan_add_with_sample);
        scanTipsInsideSample = findViewById(com.cz.czeye.R.id.tv_qr_scan_tips_inside_sample);
        sampleLayout = findViewById(com.cz.czeye.R.id.cl_sample);
        flashInsideSampleButton = findViewById(com.cz.czeye.R.id.capture_flash_inside_sample);
        // onSampleClick has an empty body, so tapping the sample area does nothing.
        sampleLayout.setOnClickListener(GoogleScanQRCodeActivity::onSampleClick);
        flash4GButton = findViewById(com.cz.czeye.R.id.capture_flash_1);

        // A true checkState sets the flash to off and false sets torch mode. It returns true once
        // the mode is set and false if setFlashMode throws, including the NullPointerException
        // after a failed preview start has set cameraSource to null.
        flash4GButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck btn, boolean checkState) {
                try {
                    if (checkState) {
                        cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    } else {
                        cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // This only sets the starting visibility. The mode switch further down overrides
        // flashButton for most modes.
        if (getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            // this device has a flash
            flashButton.setVisibility(View.VISIBLE);
            flash4GButton.setVisibility(View.VISIBLE);
        } else {
            // this device does not have a flash, disable it.
            flashButton.setVisibility(View.GONE);
            flash4GButton.setVisibility(View.GONE);
        }
        // Same toggle logic as the 4G flash button: a true checkState turns the flash off, false
        // turns torch mode on, and an exception returns false.
        flashButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck btn, boolean checkState) {
                try {
                    if (checkState) {
                        cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    } else {
                        cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Third copy of the toggle for the flash button shown inside the sample layout.
        // stopDetection resets all three buttons together.
        flashInsideSampleButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck btn, boolean checkState) {
                try {
                    if (checkState) {
                        cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    } else {
                        cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        titleBar = findViewById(com.cz.czeye.R.id.xb_qr_scan_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Closing also finishes the SnAddDevActivity screen underneath when a mode is set,
                // matching onBackPressed.
                finish();
                if (addDevType != 0) {
                    if (null != snAddDevActivity) {
                        snAddDevActivity.finish();
                    }
                }
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // In mode 2 the right button opens QuickConfigResultActivity with addDevType 10.
                // In other modes it requests image-read permission, and the grant callback opens
                // the picker. API 33 and above use READ_MEDIA_IMAGES; older versions use
                // READ_EXTERNAL_STORAGE.
                String[] permissions = {Manifest.permission.READ_MEDIA_IMAGES};
                if (addDevType == 2) {
                    Intent intent = new Intent(GoogleScanQRCodeActivity.this, QuickConfigResultActivity.class);
                    intent.putExtra("addDevType", 10);
                    startActivity(intent);
                } else {
                    if (Build.VERSION.SDK_INT >= 33) {
                        GoogleScanQRCodeActivity.this.requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), permissions);
                    } else {
                        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                        GoogleScanQRCodeActivity.this.requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), permissions);
                    }
                }

            }
        });
        cameraPreview = findViewById(com.cz.czeye.R.id.camera_preview);
        graphicOverlay = findViewById(com.cz.czeye.R.id.camera_preview_graphic_overlay);
        // The activity is the click listener for the overlay, btn_next, tv_from_img,
        // tv_not_found_qrcode and iv_add_device. onPageEvent below switches on these ids.
        graphicOverlay.setOnClickListener(this);
        // Created once here and released in onDestroy. It has no processor until the camera
        // permission grant calls setProcessor.
        cameraSource = new CameraSource(this, graphicOverlay);
        tipsText = findViewById(com.cz.czeye.R.id.tv_qr_scan_tips);
        bottom4GLayout = findViewById(com.cz.czeye.R.id.ll_bottom_4G);
        album4GButton = findViewById(com.cz.czeye.R.id.album_4G);
        // Same permission-then-picker flow as the title-bar right button, without the mode 2
        // shortcut.
        album4GButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck btn, boolean checkState) {
                String[] permissions = {Manifest.permission.READ_MEDIA_IMAGES};
                if (Build.VERSION.SDK_INT >= 33) {
                    GoogleScanQRCodeActivity.this.requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), permissions);
                } else {
                    permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                    GoogleScanQRCodeActivity.this.requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), permissions);
                }
                return true;
            }
        });
        nextButton = findViewById(com.cz.czeye.R.id.btn_next);
        nextButton.setOnClickListener(this);
        forgetPwdLayout = findViewById(com.cz.czeye.R.id.ll_forget_pwd_fun);
        bottomAddDeviceLayout = findViewById(com.cz.czeye.R.id.ll_bottom_add_device);
        fromImgText = findViewById(com.cz.czeye.R.id.tv_from_img);
        notFoundQrText = findViewById(com.cz.czeye.R.id.tv_not_found_qrcode);
        fromImgText.setOnClickListener(this);
        notFoundQrText.setOnClickListener(this);
        ImageView ivAddDevice = findViewById(com.cz.czeye.R.id.iv_add_device);
        ivAddDevice.setOnClickListener(this);
        // Modes 1, 4 and 5 keep the XML defaults and the flash visibility set above. Mode 0 and
        // any unlisted value take the default branch, with an empty title and the 4G bottom bar.
        switch (addDevType) {
            case 3:
                titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_Share"));
                nextButton.setVisibility(View.GONE);
                bottom4GLayout.setVisibility(View.GONE);
                flashButton.setVisibility(View.VISIBLE);
                // The button text is set although the button is hidden in this mode.
                nextButton.setText(FunSDK.TS("TR_Input"));
                tipsText.setText(FunSDK.TS("qr_scan_tips"));
                titleBar.setRightVisible(View.VISIBLE);
                break;
            case 1:
            case 4:
            case 5:
                break;
            case 2:
                // Mode 2 sets the same tip string that onResume recognises and partially colours.
                // The right button gets the quick-config icon and, per onRightClick, opens
                // QuickConfigResultActivity.
                titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_4G"));
                nextButton.setVisibility(View.GONE);
                bottom4GLayout.setVisibility(View.VISIBLE);
                flashButton.setVisibility(View.GONE);
                tipsText.setText(FunSDK.TS("TR_Scan_Code_By_4G"));
                titleBar.setRightVisible(View.VISIBLE);
                titleBar.getRightBtn().setBackgroundResource(com.cz.czeye.R.drawable.quick_config_scan);
                titleBar.setRightBtnBg(com.cz.czeye.R.drawable.quick_config_scan);
                break;
            case 6:
                // Modes 6 and 8 differ only in the title. In both, btn_next opens
                // SearchDevActivity through onPageEvent.
                titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_Station"));
                nextButton.setText(FunSDK.TS("TR_Can_Not_Find_Qr_Code"));
                tipsText.setText(FunSDK.TS("TR_Scan_Code_By_4G"));
                nextButton.setVisibility(View.VISIBLE);
                bottom4GLayout.setVisibility(View.GONE);
                flashButton.setVisibility(View.VISIBLE);
                titleBar.setRightVisible(View.GONE);
                break;
            case 8:
                titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_DVR_NVR"));
                nextButton.setText(FunSDK.TS("TR_Can_Not_Find_Qr_Code"));
                tipsText.setText(FunSDK.TS("TR_Scan_Code_By_4G"));
                nextButton.setVisibility(View.VISIBLE);
                bottom4GLayout.setVisibility(View.GONE);
                flashButton.setVisibility(View.VISIBLE);
                titleBar.setRightVisible(View.GONE);
                break;
            case 9:
                // In mode 9, btn_next leads to manual IoT entry, and a scan that is not an IoT
                // code is rejected in onScanResult.
                titleBar.setTitleText(FunSDK.TS("TR_Add_IOT"));
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(FunSDK.TS("TR_Add_Manually"));
                tipsText.setText(FunSDK.TS("TR_Add_IOT_Tips"));
                bottom4GLayout.setVisibility(View.GONE);
                flashButton.setVisibility(View.VISIBLE);
                titleBar.setRightVisible(View.VISIBLE);
                forgetPwdLayout.setVisibility(View.GONE);
                break;
            case 7:
                // Mode 7 hides the usual controls and shows the sample layout. onResume also
                // enables the live viewport in ScannerPrefs only for this mode.
                titleBar.setTitleText(FunSDK.TS("TR_Scan_QR_code"));
                nextButton.setVisibility(View.GONE);
                bottom4GLayout.setVisibility(View.GONE);
                flashButton.setVisibility(View.GONE);
                tipsText.setVisibility(View.GONE);
                titleBar.setRightVisible(View.GONE);
                forgetPwdLayout.setVisibility(View.GONE);
                TextView tvNotFoundTip = findViewById(com.cz.czeye.R.id.tv_not_found_dev_tip);
                StringBuilder tipsSb = new StringBuilder();
                // Two line breaks are put before the tip so it sits below the existing text in the
                // view.
                tipsSb.append("\n\n").append(FunSDK.TS("TR_Scan_QRCode_Tips"));
                tvNotFoundTip.setText(tipsSb);
                addWithSampleLayout.setVisibility(View.VISIBLE);
                break;
            default:
                titleBar.setTitleText("");
                nextButton.setVisibility(View.GONE);
                bottom4GLayout.setVisibility(View.VISIBLE);
                flashButton.setVisibility(View.GONE);
                break;
        }
        // This runs last because the observers can call startDetection, which uses cameraPreview
        // and graphicOverlay found above.
        initViewModel();
    }

    public final void initViewModel() {
        viewModel = new ViewModelProvider(this)
                .get(AlarmIntervalPresenter.class);
        // With the activity as lifecycle owner, LiveData delivers these callbacks only while the
        // activity is at least started and removes them on destroy.
        viewModel.workflowState.observe(this, this::onWorkflowStateChanged);
        viewModel.detectedBarcode.observe(this, this::onDetectedResult);
    }

    private void onWorkflowStateChanged(AlarmIntervalPresenter.State state) {
        // Null states and repeats of the last handled state are ignored. Intrinsics.areEqual is a
        // null-safe equals, so the first emission after detectionState is null still counts.
        if (state != null && !Intrinsics.areEqual(detectionState, state)) {
            detectionState = state;
            Log.d(BaseActivity.TAG, "Current workflow state: " + detectionState.name());
            // DETECTING and CONFIRMING keep the camera running, while SEARCHING, DETECTED and
            // SEARCHED stop it. States not listed, such as NOT_STARTED, cause no action.
            switch (detectionState) {
                case DETECTING:
                    startDetection();
                    break;
                case CONFIRMING:
                    startDetection();
                    break;
                case SEARCHING:
                    stopDetection();
                    break;
                case DETECTED:
                case SEARCHED:
                    stopDetection();
                    break;
            }
        }
    }

    private void onDetectedResult(s7.a_2 barcode) {
        // A null barcode is skipped, so clearing the LiveData does not produce an empty scan
        // result.
        if (barcode != null) {
            onScanResult(barcode.f());
        }
    }

    public final void startDetection() {
        // The view model's isScanning flag stops a second start while already scanning. If
        // cameraSource was dropped after an IOException, nothing is started.
        if (!viewModel.isScanning()) {
            if (cameraSource != null) {
                viewModel.startScanning();
                startCameraPreview();
            }
        }
    }

    public final void startCameraPreview() {
        if (cameraSource != null) {
            try {
                if (cameraPreview == null) {
                    Log.d(BaseActivity.TAG, "resume: Preview is null");
                }
                if (graphicOverlay == null) {
                    Log.d(BaseActivity.TAG, "resume: graphOverlay is null");
                }
                // The preview binds the source to the overlay. The null checks above only log and
                // do not stop this call.
                cameraPreview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                Log.e(BaseActivity.TAG, "Unable to start camera source.", e);
                // Dropping the source makes later startDetection and onDestroy calls skip it.
                cameraSource = null;
            }
        }
    }

    public final void stopDetection() {
        // Stopping is skipped when nothing is scanning, so onStop, a state change and the
        // shared-info dialog can all call this safely in any order.
        if (viewModel != null && viewModel.isScanning()) {
            viewModel.stopScanning();
            // The flash buttons are reset because stopping the preview turns the torch off.
            flashButton.setBtnValue(0);
            flash4GButton.setBtnValue(0);
            flashInsideSampleButton.setBtnValue(0);
            cameraPreview.stop();
        }
    }

    public final void requestCameraPermission() {
        // The outcome comes back through onPermissionGranted, which starts detection for CAMERA.
        requestPermission(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
    }

    public final void openImagePicker() {
        // Request code 2 is matched in onActivityResult. Below API 19 only the MIME type is set;
        // from 19 the data is the external MediaStore images URI, plus two extras.
        Intent targetIntent = new Intent(Intent.ACTION_GET_CONTENT);
        if (Build.VERSION.SDK_INT < 19) {
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            targetIntent.setAction(Intent.ACTION_GET_CONTENT);
            targetIntent.setType("image/*");
        } else {
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            targetIntent.putExtra("oneshot", 0);
            targetIntent.putExtra("configchange", 0);
            targetIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        startActivityForResult(targetIntent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, and the camera flow is left as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Decode the QR code from the picked image
                    disposable = Observable.<Bundle>create(emitter -> {
                        try {
                            v7.a_2 imageSource = v7.a_2.b(GoogleScanQRCodeActivity.this, data.getData());
                            q7.c_2.a()
                                    .J0(imageSource)
                                    .addOnSuccessListener(new OnSuccessListener<List<s7.a_2>>() {
                                        @Override
                                        public void onSuccess(List<s7.a_2> barcodes) {
                                            Bundle bundle = new Bundle();
                                            if (barcodes != null && !barcodes.isEmpty()) {
                                                // Only the first entry of the list is used. For
                                                // example, an image holding two codes passes just
                                                // index 0 onward.
                                                bundle.putString("content", barcodes.get(0).f());
                                                bundle.putBoolean("detect_result", true);
                                            } else {
                                                bundle.putBoolean("detect_result", false);
                                            }
                                            emitter.onNext(bundle);
                                            emitter.onComplete();
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("detect_result", false);
                                            emitter.onNext(bundle);
                                            emitter.onComplete();
                                        }
                                    });
                        } catch (Exception e) {
                            // If the image source cannot be built, it is reported as no
                            // barcode found.
                            e.printStackTrace();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("detect_result", false);
                            emitter.onNext(bundle);
                            emitter.onComplete();
                        }
                    })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Bundle>() {
                                @Override
                                public void accept(Bundle bundle) throws Exception {
                                    // Only one Bundle is ever emitted, so the subscription is
                                    // released on the first value.
                                    if (null != disposable) {
                                        disposable.dispose();
                                        disposable = null;
                                    }
                                    if (bundle.getBoolean("detect_result")) {
                                        onScanResult(bundle.getString("content"));
                                    } else {
                                        // A failed decode is not handled separately; onScanResult
                                        // receives an empty string.
                                        onScanResult("");
                                    }
                                }
                            });
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String src = tipsText.getText().toString();
        // Only the tip string used by modes 2, 6 and 8 gets a coloured prefix.
        if (FunSDK.TS("TR_Scan_Code_By_4G").equals(src)) {
            int keyWordLength = 0;
            // Text is split on the full-width comma. For "AB，CD", the first part "AB" has length
            // 2, so keyWordLength is 3 and characters 0–3 (including the comma) are coloured.
            String[] codeWordSplit = src.split("，");
            if (codeWordSplit.length > 1) {
                keyWordLength = codeWordSplit[0].length() + 1;
            }
            int other = src.contains("Check the manual") ? 17 : 0;
            int start = 0;
            // Without a full-width comma, the span end comes from the fixed "other" count, and 0
            // gives an empty span that colours nothing.
            int end = keyWordLength == 0 ? other : keyWordLength;
            SpannableStringBuilder stipsText = new SpannableStringBuilder(src);
            stipsText.setSpan(new ForegroundColorSpan(getResources().getColor(com.cz.czeye.R.color.theme_color)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsText.setText(stipsText);
        }

        // After a 500 ms delay in mode 3, valid stored shared-device info stops the camera and
        // asks the user. Confirm scans the stored info and then clears it; cancel clears it and
        // restarts detection.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (addDevType == 3 && isDeviceInfoValid()) {
                    stopDetection();

                    AppDialogs.showConfirmCancelCancelableDialog(GoogleScanQRCodeActivity.this,
                            FunSDK.TS("TR_Detect_Add_Device_Info_Tips"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The stored info is read before it is cleared, so it has to
                                    // be passed to onScanResult first.
                                    onScanResult(DeviceUtils.getSharedDevInfo(GoogleScanQRCodeActivity.this));
                                    DeviceUtils.clearSharedDevInfo(GoogleScanQRCodeActivity.this);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DeviceUtils.clearSharedDevInfo(GoogleScanQRCodeActivity.this);
                                    startDetection();
                                }
                            },
                            false);
                }
            }
        }, 500);

        // Posting defers the read until after layout, when getBottom and getTop hold measured
        // positions rather than 0.
        scanTipsInsideSample.post(new Runnable() {
            @Override
            public void run() {
                Log.d("ScanQRCode", "mClSample.getTop()=" + sampleLayout.getTop()
                        + ",mAddInsideTip.getBottom()=" + scanTipsInsideSample.getBottom());
                // The preview bounds run from the bottom of the inside tip to the top of the
                // sample area.
                ScannerPrefs.setPreviewBounds(scanTipsInsideSample.getBottom(), sampleLayout.getTop());
            }
        });
        // This is set on every resume, so leaving mode 7 for another instance turns the viewport
        // off again.
        ScannerPrefs.setLiveViewportEnabled(addDevType == 7);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The null guard covers both a failed preview start and a repeated destroy.
        if (null != cameraSource) {
            cameraSource.release();
            cameraSource = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPermissionResult(boolean bEnable, DeviceInfo mUser) {

    }

    @Override
    public void onPermissionDenied(DeviceInfo mUser) {

    }

    @Override
    public void onScanStatusChanged(boolean bGrant) {

    }

    private void finishWithResultCode(View v) {
        // Result code 3 is the same code openIotFlow sets when it hands off to the IoT screens.
        setResult(3);
        finish();
    }

    @Override
    public void onPermissionGranted(DeviceInfo user) {
        // Both image-read permissions lead to the picker. Which one is asked for depends on the
        // API level check where it is requested.
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(user.permission) ||
                Manifest.permission.READ_MEDIA_IMAGES.equals(user.permission)) {
            openImagePicker();
        } else if (Manifest.permission.CAMERA.equals(user.permission)) {
            try {
                if (null != viewModel) {
                    // Scanning is stopped first so that startDetection's isScanning guard lets the
                    // DETECTING state restart the camera.
                    viewModel.stopScanning();
                    detectionState = AlarmIntervalPresenter.State.NOT_STARTED;
                    // A new BarcodeProcessor is installed on each grant, wiring the overlay and
                    // the view model into the camera frames.
                    cameraSource.setProcessor(new BarcodeProcessor(this, graphicOverlay, viewModel));
                    // Setting DETECTING triggers onWorkflowStateChanged, which calls
                    // startDetection.
                    viewModel.setState(AlarmIntervalPresenter.State.DETECTING);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onSampleClick(View v) {
    }

    /**
     * The stored info must be non-empty, decode through FunSDK.DecDevInfo, split into at least
     * five comma-separated fields and have a valid serial in the first field. For example,
     * "SN,a,b,c,d" gives five fields and is checked on "SN". Any exception counts as invalid.
     */
    public final boolean isDeviceInfoValid() {
        String deviceInfo = DeviceUtils.getSharedDevInfo(this);
        if (!TextUtils.isEmpty(deviceInfo)) {
            try {
                deviceInfo = FunSDK.DecDevInfo(deviceInfo);
                String[] deviceInfoSplits = deviceInfo.split(",");
                if (deviceInfoSplits.length >= 5 && DeviceUtils.isValidSn(deviceInfoSplits[0])) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public final void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds to confirm a handled scan.
        vibrator.vibrate(200);
    }

    // 接收到扫描结果
    @Override
    public void onScanResult(String content) {
        // The scan is reported with the current mode before the content is parsed, so rejected
        // codes are counted too.
        new AnalyticsEvent(TrackEvent.SCAN_QRCODE_RET)
                .putParam("type", addDevType + "")
                .report();
        // Only the Cn, Co, XMIot, EM, ES and DE keys of the parsed map are read here.
        HashMap<String, String> mContentMap = JsonMapParser.parse(content);
        String conTypeStr = mContentMap.get("Cn");
        int conTypeNum = 0;
        if (conTypeStr != null) {
            conTypeNum = ByteUtils.parseInt(conTypeStr);
        }
        // IoT routing needs Cn of 5, 6 or 8, Co or XMIot, and EM, ES and DE. For example, Cn "6"
        // with Co, EM, ES and DE goes to openIotFlow, while Cn "3" or a missing DE falls to the
        // else branch.
        if (conTypeStr != null && (conTypeNum == 5 || conTypeNum == 6 || conTypeNum == 8) &&
                (mContentMap.get("Co") != null || mContentMap.get("XMIot") != null) && mContentMap.get("EM") != null
                && mContentMap.get("ES") != null && mContentMap.get("DE") != null) {
            openIotFlow(mContentMap);
        } else {
            // Mode 9 accepts only IoT codes, so anything else shows an invalid-code toast and
            // closes the screen.
            if (addDevType == 9) {
                Toast.makeText(GoogleScanQRCodeActivity.this, FunSDK.TS("TR_Invalid_QR_code_information") + " " +
                                FunSDK.TS("TR_Add_IOT_Tips"),
                        Toast.LENGTH_LONG).show();
                finish();

                vibrateDevice();
            } else {
                Intent intent = new Intent();
                // The raw content and the mode are returned so the caller can handle it by mode.
                intent.putExtra("Scan_QrCode_Result", content);
                intent.putExtra("Add_Dev_Type", addDevType);
                setResult(RESULT_OK, intent);
                finish();

                vibrateDevice();
            }
        }
    }


    public final void openIotFlow(HashMap<String, String> mContentMap) {

        String conTypeStr = mContentMap.get("Cn");
        // Co takes priority, and XMIot is used only when Co is missing.
        String brandStr = mContentMap.get("Co");
        if (brandStr == null) {
            brandStr = mContentMap.get("XMIot");
        }
        String typeStr = mContentMap.get("EM");
        String sensorStr = mContentMap.get("ES");
        String modelStr = mContentMap.get("DE");

        // When a required field is missing, a toast is shown and the activity stays open.
        if (brandStr == null || typeStr == null || sensorStr == null || modelStr == null) {
            Toast.makeText(GoogleScanQRCodeActivity.this, FunSDK.TS("TR_Invalid_QR_code_information") + " " +
                            FunSDK.TS("TR_Add_IOT_Tips"),
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (addDevType == 9) {
            // Mode 9 goes straight to the IoT guide without choosing a base station. Each numeric
            // field is passed through ByteUtils.parseInt and convertInt, and Cn is first mapped by
            // IotGatewayManager.toSensorIconIndex.
            Intent intent = new Intent(GoogleScanQRCodeActivity.this, AddIOTGuideActivity.class);
            int conType = ByteUtils.parseInt(conTypeStr);
            intent.putExtra("conType", ByteUtils.convertInt(IotGatewayManager.toSensorIconIndex(conType)));
            intent.putExtra("brand", ByteUtils.convertInt(ByteUtils.parseInt(brandStr)));
            intent.putExtra("type", ByteUtils.convertInt(ByteUtils.parseInt(typeStr)));
            intent.putExtra("sensor", ByteUtils.convertInt(ByteUtils.parseInt(sensorStr)));
            intent.putExtra("model", ByteUtils.convertInt(ByteUtils.parseInt(modelStr)));
            intent.putExtra("sceneName", IotGatewayManager.getDeviceTypeName(typeStr, sensorStr));
            startActivityForResult(intent, 1);
            setResult(3);
            finish();
            vibrateDevice();
            overridePendingTransition(com.cz.czeye.R.anim.quick_right_in, com.cz.czeye.R.anim.quick_left_out);
        } else {
            // Other modes count devices that are online, have an extended type code and allow
            // config changes. onlineBasedDevice ends up as the last match, which only matters when
            // exactly one qualifies.
            List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
            int onlineBasedNum = 0;
            SDBDeviceInfo onlineBasedDevice = null;
            for (SDBDeviceInfo sdbDeviceInfo : devices) {
                if (sdbDeviceInfo.isOnline && DeviceFeatures.isExtendedCode(sdbDeviceInfo.st_7_nType)
                        && sdbDeviceInfo.hasPermissionModifyConfig()) {
                    onlineBasedNum++;
                    onlineBasedDevice = sdbDeviceInfo;
                }
            }
            // With no qualifying device, a tip dialog asks for a base station, and confirming it
            // finishes with result code 3.
            if (onlineBasedNum == 0) {
                AppDialogs.showTipDialog(GoogleScanQRCodeActivity.this,
                        FunSDK.TS("TR_Please_Add_Base_Station"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finishWithResultCode(view);
                            }
                        });
            } else if (onlineBasedNum == 1) {
                // With exactly one qualifying device, it becomes the current device so the guide
                // screen works against that station.
                DataCenter.getInstance().setCurrentDeviceId(onlineBasedDevice.getSN());
                Intent intent = new Intent(GoogleScanQRCodeActivity.this, AddIOTGuideActivity.class);
                int conType = ByteUtils.parseInt(conTypeStr);
                intent.putExtra("conType", ByteUtils.convertInt(IotGatewayManager.toSensorIconIndex(conType)));
                intent.putExtra("brand", ByteUtils.convertInt(ByteUtils.parseInt(brandStr)));
                intent.putExtra("type", ByteUtils.convertInt(ByteUtils.parseInt(typeStr)));
                intent.putExtra("sensor", ByteUtils.convertInt(ByteUtils.parseInt(sensorStr)));
                intent.putExtra("model", ByteUtils.convertInt(ByteUtils.parseInt(modelStr)));
                intent.putExtra("sceneName", IotGatewayManager.getDeviceTypeName(typeStr, sensorStr));
                startActivityForResult(intent, 1);
                setResult(3);
                finish();
                vibrateDevice();
                overridePendingTransition(com.cz.czeye.R.anim.quick_right_in, com.cz.czeye.R.anim.quick_left_out);
            } else {
                // With two or more qualifying devices, SelectWbsAddIOTActivity receives the same
                // extras so the user can pick one. For example, two online qualifying stations
                // lead here.
                Intent intent = new Intent(GoogleScanQRCodeActivity.this, SelectWbsAddIOTActivity.class);
                int conType = ByteUtils.parseInt(conTypeStr);
                intent.putExtra("conType", ByteUtils.convertInt(IotGatewayManager.toSensorIconIndex(conType)));
                intent.putExtra("brand", ByteUtils.convertInt(ByteUtils.parseInt(brandStr)));
                intent.putExtra("type", ByteUtils.convertInt(ByteUtils.parseInt(typeStr)));
                intent.putExtra("sensor", ByteUtils.convertInt(ByteUtils.parseInt(sensorStr)));
                intent.putExtra("model", ByteUtils.convertInt(ByteUtils.parseInt(modelStr)));
                intent.putExtra("sceneName", IotGatewayManager.getDeviceTypeName(typeStr, sensorStr));
                startActivity(intent);
                setResult(3);
                finish();
                vibrateDevice();
                overridePendingTransition(com.cz.czeye.R.anim.quick_right_in, com.cz.czeye.R.anim.quick_left_out);
            }
        }
    }

    @Override
    public void onPageEvent(int eventId) {
        // Click handling is keyed by view id, and btn_next behaves differently per mode.
        switch (eventId) {
            case com.cz.czeye.R.id.btn_next: {
                switch (addDevType) {
                    // In modes 1 and 2 the button does nothing, and other unlisted modes also fall
                    // out of the inner switch.
                    case 1:
                    case 2:
                        break;
                    case 3: {
                        finish();
                    }
                    break;
                    case 6: {
                        startPage(SearchDevActivity.class);
                    }
                    break;
                    case 8: {
                        startPage(SearchDevActivity.class);
                    }
                    break;
                    case 9: {
                        // Mode 9 switches to manual IoT entry and closes the scanner.
                        Intent intent1 = new Intent(GoogleScanQRCodeActivity.this, AddIOTActivity.class);
                        startActivity(intent1);
                        finish();
                        vibrateDevice();
                        overridePendingTransition(com.cz.czeye.R.anim.quick_right_in, com.cz.czeye.R.anim.quick_left_out);
                    }
                    break;
                }
            }
            break;
            case com.cz.czeye.R.id.tv_from_img:
                // Same image-permission flow as the album and title-bar buttons; the picker opens
                // from onPermissionGranted.
                String[] permissions = {Manifest.permission.READ_MEDIA_IMAGES};
                if (Build.VERSION.SDK_INT >= 33) {
                    GoogleScanQRCodeActivity.this.requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), permissions);
                } else {
                    permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                    GoogleScanQRCodeActivity.this.requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), permissions);
                }
                break;
            case com.cz.czeye.R.id.tv_not_found_qrcode:
            case com.cz.czeye.R.id.iv_add_device:
                // Both entries open the Wi-Fi base-station add screen and leave this scanner open
                // underneath.
                Intent intent1 = new Intent(GoogleScanQRCodeActivity.this, AddDeviceWithWifiBaseStationActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Like the title-bar back button, a non-zero mode also closes the SnAddDevActivity screen
        // below this one.
        if (addDevType != 0) {
            if (null != snAddDevActivity) {
                snAddDevActivity.finish();
            }
        }
    }
}
