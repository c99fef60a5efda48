/*
 * Builds the app's standard two-button alert dialogs and one upgrade progress dialog from inflated
 * layouts. showSimpleDialog, showDialog and showUpgradeReminder all lead to showStyledDialog.
 * showStyledDialog keeps the visible dialog in the static dialog field and dismisses the previous
 * one before showing the next. Each button handler runs the caller's listener and then dismisses
 * whatever dialog that field holds. UpgradeProgressDialog is a process-wide singleton, and its
 * show must run first: it inflates the views that setProgress, showError and showSuccess later
 * update, and it stores the shown dialog in the static sharedDialog.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.sydevia.data.UpgradeBean;
import com.sydevia.widget.CircleProgressBar;

/**
 * 对话框帮助类
 */
public class DialogHelper {

    /**
     * Holds the most recently shown standard dialog. Each showStyledDialog call replaces it, so
     * only one standard dialog is tracked at a time and both click handlers close that one.
     */
    public static AlertDialog dialog;


    //处理取消
    public static void handleCancel(View.OnClickListener cancel, View v) {
        // Nothing runs while no dialog has been shown yet. The listener runs before dismissal, so
        // it still sees the dialog open. The listener is called without a null check, which is why
        // showSimpleDialog passes noOp.
        if (dialog != null) {
            cancel.onClick(v);
            dialog.dismiss();
        }
    }

    //处理继续
    public static void handleRetry(View.OnClickListener retry, View v) {
        // Same order as handleCancel: the retry listener runs first and then the tracked dialog is
        // dismissed, so a click on either button closes the dialog.
        if (dialog != null) {
            retry.onClick(v);
            dialog.dismiss();
        }
    }


    public static void showSimpleDialog(Context context, String title, String content,
                                        String cancel, String retry,
                                        View.OnClickListener retryListener) {
        // Uses noOp as the cancel listener, so the cancel button only closes the dialog.
        showDialog(context, title, content, cancel, retry, v -> noOp(v), retryListener);
    }

    /**
     * 通用对话框
     *
     * @param cancel         取消文本
     * @param retry          点击文本
     * @param cancelListener 取消监听
     * @param retryListener  点击监听
     */
    public static void showDialog(Context context, String title, String content,
                                  String cancel, String retry, View.OnClickListener cancelListener,
                                  View.OnClickListener retryListener) {
        // The dialog is made non-cancelable, so the back key and outside touches do not close it.
        // Only its buttons or a later dialog do.
        showStyledDialog(context, title, content, cancel, retry,
                false, cancelListener, retryListener);
    }

    /**
     * 通用对话框
     *
     * @param cancelable 能否取消
     * @param cancel         取消文本
     * @param retry          点击文本
     * @param cancelListener 取消监听
     * @param retryListener  点击监听
     */
    public static void showStyledDialog(Context context, String title, String content,
                                        String cancel, String retry, boolean cancelable,
                                        View.OnClickListener cancelListener,
                                        View.OnClickListener retryListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog_Alert);
        View dialogview = View.inflate(context, R.layout.dialog_standard_style, null);
        // Only a BaseActivity context gets the inflated texts passed through translateViews. Any
        // other context keeps the layout as inflated.
        if (context instanceof BaseActivity) {
            BaseActivity.translateViews((ViewGroup) dialogview);
        }

        TextView mTitle = dialogview.findViewById(R.id.tv_title);
        TextView mContent = dialogview.findViewById(R.id.tv_content);
        TextView mCancel = dialogview.findViewById(R.id.tv_cancel);
        TextView mRetry = dialogview.findViewById(R.id.tv_retry);

        mRetry.setText(retry);
        mTitle.setText(title);
        mContent.setText(content);
        mCancel.setText(cancel);

        // Both clicks go through handleCancel or handleRetry, which also dismiss the tracked
        // dialog after calling the listener.
        mCancel.setOnClickListener(v -> handleCancel(cancelListener, v));
        mRetry.setOnClickListener(v -> handleRetry(retryListener, v));

        builder.setView(dialogview);
        builder.setCancelable(cancelable);
        // The previous dialog is closed before the field is overwritten, because afterwards
        // nothing would reference it to close it. Any exception from dismiss is swallowed so it
        // cannot stop the new dialog from showing.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
        // builder.show() creates and displays the dialog in one step, and the returned dialog
        // becomes the tracked one.
        dialog = builder.show();
    }

    /**
     * 显示有升级提醒
     */
    public static void showUpgradeReminder(Context context,UpgradeBean upgradeBean,
                                           View.OnClickListener cancelListener,
                                           View.OnClickListener retryListener) {
        // upgradeBean must be non-null because its change log becomes the dialog body. The title
        // and button texts come from FunSDK.TS keys.
        DialogHelper.showDialog(context,
                FunSDK.TS("important_firmware_upgrade_reminder"),
                upgradeBean.getChangeLog(),//固件变更日志
                FunSDK.TS("later_on"),
                FunSDK.TS("TR_Upgrade"),
                cancelListener,
                retryListener);
    }


    //升级进度对话框
    public static class UpgradeProgressDialog {

        //成员变量
        public static AlertDialog sharedDialog;//注意全局共用一个进度对话框
        /**
         * These view fields are assigned only by show and stay null until then. setProgress relies
         * on progressBar, while showError and showSuccess check rootView before touching any of
         * them.
         */
        public View rootView;
        public TextView titleView,contentView,confirmView;
        public View errorGroup;
        public Context context;
        public CircleProgressBar progressBar;

        //静态内部类单例模式
        public static class InstanceHolder {
            /**
             * Created once, when InstanceHolder is first loaded by the first getInstance call.
             */
            public static UpgradeProgressDialog instance = new UpgradeProgressDialog();

            public static UpgradeProgressDialog getInstance() {
                return instance;
            }
        }

        public static AlertDialog getSharedDialog() {
            return sharedDialog;
        }

        /**
         * Instances made through this public constructor still share the static sharedDialog with
         * the singleton.
         */
        public UpgradeProgressDialog() {
        }

        public static UpgradeProgressDialog getInstance() {
            return UpgradeProgressDialog.InstanceHolder.getInstance();
        }


        //设置进度
        public void setProgress(int progress) {
            // Requires an earlier show, since progressBar is only assigned there.
            progressBar.setProgress(progress);
        }


        public void show(Context context) {
            this.context = context;
            // Only a dialog that is still showing is dismissed. Exceptions from dismiss are
            // printed and ignored, so the new dialog is still built.
            if (sharedDialog != null && sharedDialog.isShowing()) {//关闭现有对话框
                try {
                    sharedDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog_Alert);
            rootView = View.inflate(context, R.layout.dialog_upgrade_loadding, null);
            if (context instanceof BaseActivity) {    //多语言处理
                BaseActivity.translateViews((ViewGroup) rootView);
            }
            errorGroup = rootView.findViewById(R.id.group_err);

            progressBar = rootView.findViewById(R.id.cpb_progress);
            titleView = rootView.findViewById(R.id.tv_title);
            contentView = rootView.findViewById(R.id.tv_content);
            confirmView = rootView.findViewById(R.id.tv_confirm);

            // show resets the center icon and the ring colors below, so the error icon and red
            // colors from showError do not carry into a new upgrade.
            progressBar.setCenterIc(0);
            builder.setView(rootView);
            // Non-cancelable: it closes only through the error cancel button, the success confirm
            // button, or a later show.
            builder.setCancelable(false);
            sharedDialog = builder.show();
            // The error and confirm areas start hidden, leaving the progress ring and the two
            // texts.
            errorGroup.setVisibility(View.GONE);
            confirmView.setVisibility(View.GONE);

            //初始化进度条颜色
            progressBar.setProgressBackgroundColor(context.getResources().getColor(R.color.green_B9E8E8));
            progressBar.setProgressStartColor(context.getResources().getColor(R.color.theme_color));
            progressBar.setProgressEndColor(context.getResources().getColor(R.color.theme_color));
            progressBar.setProgressTextColor(context.getResources().getColor(R.color.theme_color));

            //初始化进度对话框的显示
            titleView.setText(FunSDK.TS("is_upgrading"));
            contentView.setText(FunSDK.TS("during_the_upgrade_process"));
        }


        //显示升级错误
        public void showError(View.OnClickListener retry) {
            // Does nothing before the first show.
            if (rootView == null) return;
            titleView.setText(FunSDK.TS("upgrade_failed"));
            contentView.setText(FunSDK.TS("failure_reason"));
            errorGroup.setVisibility(View.VISIBLE);
            confirmView.setVisibility(View.GONE);

            //错误颜色
            progressBar.setProgressStartColor(context.getResources().getColor(R.color.red_F99191));
            progressBar.setProgressEndColor(context.getResources().getColor(R.color.red_F99191));

            // The ring is filled to 100 in red with the error icon, whatever progress had been
            // reached.
            progressBar.setProgress(100);
            progressBar.setCenterIc(R.drawable.ic_upgrade_err);


            // Cancel closes the shared dialog without calling retry. Retry calls the listener but
            // leaves the dialog open, so the caller decides whether to call show again or move on
            // to showSuccess.
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpgradeProgressDialog.getSharedDialog().dismiss();
                }
            });

            rootView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry.onClick(v);
                }
            });
        }

        //显示升级成功
        public void showSuccess(View.OnClickListener confirm) {
            // Does nothing before the first show.
            if (rootView == null) return;
            titleView.setText(FunSDK.TS("upgrade_successful"));
            contentView.setText(FunSDK.TS("please_visit_later"));


            // Ring colors are not touched here, so after showError they stay red. The error group
            // is hidden and only the confirm button remains.
            progressBar.setProgress(100);
            errorGroup.setVisibility(View.GONE);
            confirmView.setVisibility(View.VISIBLE);

            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // confirm runs before the shared dialog is dismissed.
                    confirm.onClick(v);
                    UpgradeProgressDialog.getSharedDialog().dismiss();
                }
            });

        }
    }

    /**
     * Empty click handler, used as the default cancel listener.
     */
    public static void noOp(View v) {
    }
}
