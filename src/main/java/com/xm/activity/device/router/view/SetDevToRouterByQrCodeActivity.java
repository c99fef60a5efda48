/*
 * Shows a network-setup QR code that the presenter builds, and reports the setup outcome as a long
 * toast. onCreate finds the views, makes the back button finish the screen, and shows the
 * presenter's bitmap once. If there is no bitmap, the failure toast appears at once. showResult
 * receives the final result and ignores the device info passed with it.
 */
package com.xm.activity.device.router.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.xm.activity.base.BaseActivity;
import com.xm.ui.widget.XTitleBar;

import app.devices.DeviceInfoHolder;
import qrcode.QrCodePresenter;
import qrcodeview.QrCodeView;
import res.Id;
import res.Layout;
import res.StringRes;

/**
 * 二维码配网
 */

public class SetDevToRouterByQrCodeActivity extends BaseActivity<QrCodePresenter> implements QrCodeView {
    public XTitleBar titleBar;
    public ImageView qrImageView;

    /**
     * 显示配网结果
     */
    @Override
    public void showResult(boolean result, DeviceInfoHolder devInfo) {
        if (result) {
            showToast(getString(StringRes.config_success), Toast.LENGTH_LONG);
        } else {
            showToast(getString(StringRes.config_failed), Toast.LENGTH_LONG);
        }
    }

    @Override
    public QrCodePresenter createPresenter() {
        return new QrCodePresenter(this);
    }

    public final void showQrCode() {
        Bitmap bitmap = presenter.getBitmap();
        // A null bitmap reuses the failure message and leaves the image view empty.
        if (bitmap != null) {
            qrImageView.setImageBitmap(bitmap);
        } else {
            showToast(getString(StringRes.config_failed), Toast.LENGTH_LONG);
        }
    }

    public final void setupTitleBar() {
        // Back only finishes the screen; no result is passed to the caller.
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    public final void initViews() {
        titleBar = findViewById(Id.qr_code_title_bar);
        qrImageView = findViewById(Id.qr_code_image);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_set_dev_to_router_by_qr_code);
        initViews();
        setupTitleBar();
        // Needs qrImageView from initViews. The bitmap is fetched only here, once.
        showQrCode();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
