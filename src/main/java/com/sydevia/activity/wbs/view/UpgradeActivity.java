/*
 * Shows a device's current and offered firmware and runs the upgrade through FunSDK after a
 * confirm dialog. startUpgrade opens a progress dialog and starts a watchdog that polls every 2
 * seconds. OnFunSDKResult maps three upgrade steps onto one 0–99 progress bar and refreshes
 * lastProgressTime; the watchdog reports failure after 30 seconds without an update. Failure stops
 * the watchdog and offers a retry that restarts the sequence. Completion logs the device out,
 * clears the device folder and shows success.
 */
package com.sydevia.activity.wbs.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.UpgradeBean;

import app.util.DialogHelper;
import app.util.FileUtils2;

import java.io.File;

public class UpgradeActivity extends BaseActivity {

    public ListSelectItem currentVersionItem;
    public ListSelectItem newVersionItem;
    public XTitleBar titleBar;
    public DialogHelper.UpgradeProgressDialog progressDialog;
    // 超过30秒没有进度更新则视为升级失败
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastProgressTime > 30_000) {
                showUpgradeFailed();
            } else {
                handler.postDelayed(timeoutRunnable,2_000);
            }
        }
    };
    /**
     * Bound to the main looper, so the watchdog runs on the UI thread.
     */
    public Handler handler = new Handler(MyApplication.getInstance().getMainLooper());
    /**
     * Time of the last accepted progress report, set at start and on each step update below 100.
     */
    public long lastProgressTime;

    /**
     * The bean travels as the "upgradeBean" extra that initViews reads back.
     */
    public static void start(Activity context, UpgradeBean upgradeBean) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        intent.putExtra("upgradeBean", upgradeBean);
        context.startActivity(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_upgrade);
        titleBar = (XTitleBar) findViewById(R.id.xtb_title);
        titleBar.setLeftClick(this::onTitleBackClick);

        currentVersionItem = (ListSelectItem) findViewById(R.id.tv_current_title);
        newVersionItem = (ListSelectItem) findViewById(R.id.tv_new_title);
        newVersionItem.setOnClickListener(this);

        // The bean extra must be present, since its fields are read directly.
        UpgradeBean bean = (UpgradeBean) getIntent().getSerializableExtra("upgradeBean");
        currentVersionItem.setRightText(bean.getCurVersion());

        newVersionItem.setRightText(bean.getFileName());

        //显示图标
        TextView rightText = (TextView) newVersionItem.getRightView();
        Drawable drawable = getResources().getDrawable(R.drawable.right_top_red);
        // Bounds are set to the drawable's own size because setCompoundDrawablesRelative uses the
        // bounds as given.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        rightText.setCompoundDrawablesRelative(drawable,null,null,null);

        // The confirm dialog opens as soon as the page is built; tapping the new-version row opens
        // it again.
        showUpgradeConfirm();
    }

    /**
     * 标题返回点击
     */
    private void onTitleBackClick() {
        onBackPressed();
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onPageEvent(int pageEventId) {
        switch (pageEventId)
        {
            case R.id.tv_new_title:
                showUpgradeConfirm();
                break;
        }
    }

    /**
     * FunSDK接口回调处理
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what)
        {
            // Answer to DevStartUpgrade: negative arg1 means failure; otherwise a Vietnamese,
            // Japanese or default voice prompt is played.
            case 5119:
                if (msg.arg1 < 0) {
                    showUpgradeFailed();
                } else {
                    if (isVietnamese()) {
                        playAlarmSound(R.raw.update_vita, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                    } else if (isJapanese()) {
                        playAlarmSound(R.raw.update_ja, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                    } else {
                        playAlarmSound(R.raw.update, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                    }
                }
                break;
            case 5120:
                // Progress report: arg1 is the step and arg2 its percentage; each of the three
                // steps fills a third of the bar.
                switch (msg.arg1) {
                    case 1:
                        Log.i("XCTest", "UpgradeActivity.OnFunSDKResult.download: " + msg.arg2);
                        if (msg.arg2 < 0 || msg.arg2 > 100) {
                            showUpgradeFailed();
                            break;
                        }
                        if (msg.arg2 != 100) {
                            // 下载占总进度的三分之一
                            progressDialog.setProgress(msg.arg2/3);
                            lastProgressTime = System.currentTimeMillis();
                        }
                        break;
                    case 2:
                        Log.i("XCTest", "UpgradeActivity.OnFunSDKResult.install: " + msg.arg2);
                        if (msg.arg2 < 0 || msg.arg2 > 100) {
                            showUpgradeFailed();
                            break;
                        }
                        if (msg.arg2 != 100) {
                            // 安装占总进度的三分之一
                            progressDialog.setProgress(msg.arg2/3 + 33);
                            lastProgressTime = System.currentTimeMillis();
                        }
                        break;
                    case 3:
                        Log.i("XCTest", "UpgradeActivity.OnFunSDKResult: EUPGRADE_STEP_UPGRADE" + msg.arg2);
                        if (msg.arg2 < 0 || msg.arg2 > 100) {
                            showUpgradeFailed();
                            break;
                        }

                        if (msg.arg2 != 100) {
                            // 升级占总进度的三分之一
                            progressDialog.setProgress(msg.arg2/3 + 66);
                            lastProgressTime = System.currentTimeMillis();
                        }
                        break;
                    case 10:
                        Log.i("XCTest", "UpgradeActivity.OnFunSDKResult.complete: " + msg.arg2);
                        // 升级完成，停止超时检测，清除设备文件夹里的文件，并显示升级成功对话框
                        if (msg.arg2 < 0) {
                            showUpgradeFailed();
                            break;
                        }
                        // The watchdog is stopped first so it cannot report failure after success.
                        handler.removeCallbacks(timeoutRunnable);
                        DataCenter.getInstance().logoutDevice(getFunSdkId(), 0);
                        FileUtils2.clearDirectoryContents(new File(MyApplication.deviceFolder));
                        progressDialog.showSuccess(UpgradeActivity.this::onSuccessBackClick);
                        break;
                }
                break;
        }
        // Every message gets -1, whatever its type.
        return -1;
    }

    /**
     * 显示升级确认对话框
     */
    public final void showUpgradeConfirm() {
        DialogHelper.showSimpleDialog(this, FunSDK.TS("tips"), FunSDK.TS("sure_to_upgrade"),
                FunSDK.TS("cancel"), FunSDK.TS("TR_Upgrade"),
                this::onUpgradeConfirmed);
    }

    /**
     * 确认升级点击
     */
    private void onUpgradeConfirmed(View view) {
        startUpgrade();
    }

    /**
     * 开始升级
     */
    public final void startUpgrade() {
        // The clock starts before the request so the 30 s window counts from launch.
        lastProgressTime = System.currentTimeMillis();
        FunSDK.DevStartUpgrade(getFunSdkId(), getDevId(),1,0);
        // The dialog is fetched and shown here, before any progress message uses it.
        progressDialog = DialogHelper.UpgradeProgressDialog.getInstance();
        progressDialog.show(this);
        // First watchdog check in 2 seconds.
        handler.postDelayed(timeoutRunnable,2_000);
    }

    /**
     * 显示升级失败对话框
     */
    public final void showUpgradeFailed() {
        // Stopping the watchdog before a retry keeps two check chains from running at once.
        handler.removeCallbacks(timeoutRunnable);
        progressDialog.showError(this::bindRetryClick);
    }

    /**
     * 点击重试
     */
    private void bindRetryClick(View view) {
        // Debounces the retry button so a double tap starts one upgrade.
        com.blankj.utilcode.util.ClickUtils.applySingleDebouncing(view, this::onRetryClick);
    }

    /**
     * 重试
     */
    private void onRetryClick(View view) {
        startUpgrade();
    }

    /**
     * 成功返回点击
     */
    private void onSuccessBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Pending checks are removed so the watchdog cannot fire after the activity is gone.
        handler.removeCallbacks(timeoutRunnable);
        super.onDestroy();
    }
}
