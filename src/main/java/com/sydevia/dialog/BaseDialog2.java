/*
 * Wraps an Android Dialog built from one shared frame layout: a title bar, a scrollable content
 * area, a plain content area, and left and right buttons for subclasses to fill. The constructor
 * runs initDialog and then onInit. initDialog inflates the frame, looks up its parts into views
 * and wires their listeners, so a subclass that overrides initDialog must call it first. Button
 * clicks and long presses on the scroll area go to the optional listeners held in the public
 * fields. showDialog, dismissDialog and isDialogShowing act only while the activity is reported
 * alive.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

import common.PreferenceHelper;

/**
 * The most basic class for creating Dialog
 */
public class BaseDialog2 extends WifiBaseDlg implements OnLongClickListener {
    public static final String TAG = BaseDialog2.class.getSimpleName();
    public Activity activity;
    public View contentView;

    public OnClickListener clickListener;
    public OnLongClickListener longClickListener;
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * Holds the frame's parts. It is null until initDialog has run bindViews.
     */
    public DialogViews views;

    public class DialogViews {

        // 布局
        public ScrollView scrollContent;
        public FrameLayout contentLayout;
        public Button leftButton;
        public Button rightButton;
        public TextView lineView;
        public XTitleBar titleBar;
    }

    /**
     * @brief 初始化对话框
     *
     * @param activity
     */
    public void initDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.XMDialogStyle);
        views = new DialogViews();
        // Inflated without a parent. findViewById on it works whether or not it has been set as
        // the dialog's content.
        contentView = LayoutInflater.from(activity).inflate(R.layout.xmfamily_layout, null);
        dialog.setContentView(contentView);
        // bindViews must run before bindListeners, which reads every views field. The Dialog must
        // already exist because bindListeners sets its dismiss listener.
        bindViews();
        bindListeners();
    }

    /**
     * initDialog and onInit run here, inside the base part of a subclass's construction. A
     * subclass's own field initializers are therefore applied only after its overrides of these
     * two methods have returned.
     */
    public BaseDialog2(Activity activity) {
        this.activity = activity;
        initDialog(activity);
        onInit();
    }

    /**
     * Hook called once at the end of the constructor, after the dialog and its views exist. It is
     * empty here.
     */
    public void onInit() {

    }

    /**
     * @brief 绑定布局
     */
    private void bindViews() {
        views.titleBar = (XTitleBar) contentView.findViewById(R.id.xb_title);
        views.scrollContent = (ScrollView) contentView.findViewById(R.id.content);
        views.contentLayout = (FrameLayout) contentView.findViewById(R.id.content_fl);
        views.leftButton = (Button) contentView.findViewById(R.id.left_btn);
        views.rightButton = (Button) contentView.findViewById(R.id.right_btn);
        views.lineView = (TextView) contentView.findViewById(R.id.line);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.onClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null)
            return longClickListener.onLongClick(v);
        // Returns false when no listener is set, so the long press is not consumed.
        return false;
    }

    /**
     * @brief 设置点击监听器
     *
     * @param listener
     */
    public void setClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * @brief 设置消失监听器
     *
     * @param listener
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    private void bindListeners() {
        // Long presses are wired only on the scroll area. Both buttons share the single onClick
        // dispatch, so a clickListener tells them apart by view id.
        views.scrollContent.setOnLongClickListener(this);
        views.leftButton.setOnClickListener(this);
        views.rightButton.setOnClickListener(this);
        // The wrapper reads dismissListener when the dismiss happens, so setDismissListener may be
        // called at any time and the latest listener is used.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null)
                    dismissListener.onDismiss(dialog);
                BaseDialog2.this.dialog.dismiss();
            }
        });
        // The title bar's left control closes the dialog directly, without going through
        // clickListener.
        views.titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                BaseDialog2.this.dialog.dismiss();
            }
        });
    }

    public boolean isDialogShowing() {
        // Returns false without asking the dialog when PreferenceHelper reports the activity as
        // not alive.
        if (PreferenceHelper.isActivityAlive(activity)) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * @brief 关闭dialog的接口
     *
     */
    public void dismissDialog() {
        if (PreferenceHelper.isActivityAlive(activity)) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (PreferenceHelper.isActivityAlive(activity)) {
            dialog.show();
        }
    }

    /**
     * @brief 显示activity，如果activity里指定的dlg不是本dialog,那就不显示
     *
     * @param activity
     */
    public void showIfActive(Activity activity) {
        // Compares references rather than equality, and shows without the liveness check that
        // showDialog applies.
        if (this.activity == activity) {
            dialog.show();
        }
    }

    /**
     * @brief 设置取消
     *
     * @param cancalable
     */
    public void setCancelable(boolean cancalable) {
        dialog.setCancelable(cancalable);
    }

    /**
     * @brief 设置点击外部可取消
     *
     * @param cancalable
     */
    public void setCanceledOnTouchOutside(boolean cancalable) {
        dialog.setCanceledOnTouchOutside(cancalable);
    }

    /**
     * Returns 0 when the id is not found or the text was set. Returns -1, after printing the id to
     * standard error, when the view is not a TextView. EditText and Button are TextView
     * subclasses, so the TextView test alone decides the branch.
     */
    public int setTextById(int id, String text) {
        View view = contentView.findViewById(id);
        if (view == null)
            return 0;
        if (view instanceof TextView || view instanceof EditText || view instanceof Button)
            ((TextView) view).setText(text);
        else {
            System.err.println("SetIntValue:" + id);
            return -1;
        }
        return 0;
    }

    public void addContentView(View v) {
        // The scroll area wins when both areas are visible. When neither is visible the view is
        // not added, so callers set visibility before adding.
        if (views.scrollContent.getVisibility() == View.VISIBLE) {
            views.scrollContent.addView(v);
        } else if (views.contentLayout.getVisibility() == View.VISIBLE) {
            views.contentLayout.addView(v);
        }
    }

    public void setTitle(String string) {
        views.titleBar.setTitleText(string);
    }

    public void setWindowSize(int w, int h) {
        // Values go straight into the window's layout parameters, so pixel sizes and the
        // MATCH_PARENT and WRAP_CONTENT constants are both accepted.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = h;
        params.width = w;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public void showAllButtons(){
        views.leftButton.setVisibility(View.VISIBLE);
        views.lineView.setVisibility(View.VISIBLE);
        views.rightButton.setVisibility(View.VISIBLE);
        // Both button layouts pass GONE for the title bar's left control.
        views.titleBar.setLeftVisible(View.GONE);
    }

    public void showCancelOnly(){
        views.leftButton.setVisibility(View.VISIBLE);
        views.lineView.setVisibility(View.GONE);
        views.rightButton.setVisibility(View.GONE);
        views.titleBar.setLeftVisible(View.GONE);
    }
}
