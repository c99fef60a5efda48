/*
 * Shows firmware upgrade progress inside the base dialog frame, with a progress bar, a tip line, a
 * progress text and Cancel and OK buttons. Callers move it through startUpgrade and
 * updateProgress, then call one of the final-state methods, which set succeeded. The bar's
 * callbacks read succeeded to pick the closing text and then enable OK. Clicks on the buttons and
 * on the bar go through the base onClick to the stored clickListener.
 */
package com.sydevia.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.sydevia.widget.DownloadProgressBar;

public class FirmwareUpdateDialog extends BaseDialog2 {
    public Activity activity3;
    public DownloadProgressBar progressBar; // progress bar
    public TextView tipText; // tip text
    public TextView progressText; // progress text
    /**
     * Its initializer assigns false after initDialog has already run in the base constructor. The
     * final-state methods set it, and onComplete reads it.
     */
    public boolean succeeded = false;
    public int progressValue = -1;

    public FirmwareUpdateDialog(Activity activity) {
        super(activity);
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void resetProgress() {
        progressBar.reset();
    }

    /**
     * 是否成功升级
     */

    public void setUpgradeSucceeded() {
        // Unlike setSuccessState, this only fills the bar to 100 and leaves its result state
        // unchanged.
        tipText.setVisibility(View.INVISIBLE);
        progressBar.setProgress(100);
        succeeded = true;
    }

    public void setUpgradeFailed(String info) {
        tipText.setVisibility(View.INVISIBLE);
        progressBar.setProgress(100);
        progressBar.setErrorResultState();
        progressText.setText(info);
        // With succeeded false, onComplete shows the failure text and re-enables the bar.
        succeeded = false;
    }

    public void updateProgress(String info, int progress) {
        // Values of 100 or more are ignored, leaving the end state to the final-state methods.
        // Example: 42 sets the bar to 42 and the text to the translated "Complete" followed by
        // "42%".
        if (progress < 100) {
            views.titleBar.setTitleText(info);
            progressBar.setProgress(progress);
            progressText.setText(FunSDK.TS("Complete") + progress + "%");
        }
    }

    public void setConfirmEnabled(boolean enabled) {
        views.rightButton.setEnabled(enabled);
    }

    public void setConfirmText(String upgrade) {
        views.rightButton.setText(upgrade);
    }

    public void setSuccessState() {
        tipText.setVisibility(View.INVISIBLE);
        progressBar.setProgress(100);
        progressBar.setSuccessResultState();
        succeeded = true;
    }

    public void startUpgrade() {
        progressBar.start();
        views.titleBar.setTitleText(FunSDK.TS("is_upgrading"));
        progressText.setText("0%");
        tipText.setVisibility(View.VISIBLE);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void initDialog(Activity activity) {
        // This runs inside BaseDialog2's constructor, before this class's field initializers. An
        // initializer added to the fields assigned below would overwrite them.
        super.initDialog(activity);
        this.activity3 = activity;
        // 添加自定义内容
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dlg_firmware_updater, null);
        BaseActivity.translateViews(findLayoutRoot(dialogView));
        // 隐藏不需要的内容容器，让自定义内容容器不受约束的占用空间
        views.scrollContent.setVisibility(View.GONE);
        views.contentLayout.setVisibility(View.VISIBLE);
        addContentView(dialogView);

        // 内容
        progressBar = (DownloadProgressBar) dialogView.findViewById(R.id.progress_view);
        tipText = (TextView) dialogView.findViewById(R.id.tv_update_tip);
        progressText = (TextView) dialogView.findViewById(R.id.progress_tv);

        // 显示左右按钮
        views.leftButton.setText(FunSDK.TS("cancel"));
        views.leftButton.setVisibility(View.VISIBLE);
        views.rightButton.setText(FunSDK.TS("ok"));
        views.rightButton.setVisibility(View.VISIBLE);
        // OK stays disabled until onComplete enables it.
        views.rightButton.setEnabled(false);
        views.lineView.setVisibility(View.VISIBLE);

        views.titleBar.setLeftVisible(View.GONE);
        views.titleBar.setTitleText(FunSDK.TS("Device_Update"));

        // Bar clicks reach the base onClick and go on to clickListener.
        progressBar.setOnClickListener(this);

        progressBar.setOnProgressUpdateListener(new DownloadProgressBar.ProgressUpdateListener() {
            @Override
            public void onReset() {
            }

            @Override
            public void onError() {
                progressText.setText(FunSDK.TS("download_failure"));
            }

            @Override
            public void onComplete() {
                // Reads succeeded as left by the most recent final-state call.
                if (succeeded) {
                    progressText.setText(FunSDK.TS("download_success_click"));
                } else {
                    progressBar.setEnabled(true);
                    progressText.setText(FunSDK.TS("download_failure_click"));
                }
                setConfirmEnabled(true);
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onBegin() {
                // While the bar runs, both it and OK are disabled.
                progressBar.setEnabled(false);
                setConfirmEnabled(false);
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }
        });
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // The bar is stopped even when the base skips the dismiss because the activity is not
        // alive.
        progressBar.stop();
    }

    @Override
    public void showDialog() {
        super.showDialog();
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        super.setClickListener(listener);
    }
}
