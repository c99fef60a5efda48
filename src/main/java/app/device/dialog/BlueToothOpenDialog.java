/*
 * A bottom popup that shows whether Bluetooth is turned on and whether the Bluetooth permission is
 * granted, with a button for each that the host handles through BlueToothListener. initView builds
 * the PopupWindow and sets both rows once from the current state; the host can refresh them later
 * with updateOpenButton and updatePermissionButton. show dims the activity window to half, and
 * dismissListener restores it to full when the popup closes.
 */
package app.device.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.WifiBaseDlg;

public class BlueToothOpenDialog extends WifiBaseDlg {
    public TextView openButton, permissionText, setButton,statusText;
    public ButtonCheck cancelButton;
    public PopupWindow popupWindow;
    public View rootView;
    public Activity activity;
    public interface BlueToothListener{
        void onOpenClicked();
        void onSetClicked();
    }
    public BlueToothListener listener;
    /**
     * Restores alpha and dim to 1 after show lowered them to 0.5; a null activity is skipped.
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if(activity == null){
                return;
            }
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1f;
            params.dimAmount = 1f;
            activity.getWindow().setAttributes(params);
        }
    };

    public BlueToothOpenDialog(Activity activity){
        this.activity = activity;
        initView();

    }

    public void initView(){
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_blue_tooth_open,null);
        BaseActivity.translateViews(findLayoutRoot(rootView));
        applyStatusBarStyle((ViewGroup) rootView);
        openButton = rootView.findViewById(R.id.tv_open);
        openButton.setOnClickListener(this);
        permissionText = rootView.findViewById(R.id.tv_blue_tooth_permission);
        statusText = rootView.findViewById(R.id.tv_blue_tooth_status);
        setButton = rootView.findViewById(R.id.tv_set);
        setButton.setOnClickListener(this);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        popupWindow = new PopupWindow(rootView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it, which also runs dismissListener.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.corner_popwindow_anim_style);
        popupWindow.setOnDismissListener(dismissListener);
        // Cancel only closes the popup and returns false; it has no listener callback.
        cancelButton.setOnButtonClick(new ButtonCheck.ButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean check) {
                popupWindow.dismiss();
                return false;
            }
        });

        // From Android 12, Bluetooth uses runtime permissions, so a different explanation string
        // is shown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            permissionText.setText(FunSDK.TS("TR_Open_Blue_Tooth_Permission2"));
        }else{
            permissionText.setText(FunSDK.TS("TR_Open_Blue_Tooth_Permission"));
        }
        checkPermissions();

        // A null adapter, meaning the device has no Bluetooth, is shown the same as Bluetooth
        // turned off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            updateOpenButton(true);
        }else{
            updateOpenButton(false);
        }
    }

    /**
     * Checks BLUETOOTH_SCAN on Android 12 and later and BLUETOOTH_ADMIN before that; the
     * constructor runs it once, and the host can call it again after a permission change.
     */
    public final void checkPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if(PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN)){
                updatePermissionButton(true);
            }else{
                updatePermissionButton(false);
            }
        }else{
            if(PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_ADMIN)){
                updatePermissionButton(true);
            }else{
                updatePermissionButton(false);
            }
        }
    }

    public void dismissPopup(){
        popupWindow.dismiss();
    }

    /**
     * Show.
     */
    public void show() {
        // Returns early if already showing, so the dimming is not applied twice.
        if(popupWindow.isShowing()){
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        params.dimAmount = 0.5f;
        activity.getWindow().setAttributes(params);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    /**
     * Dispatches by view id; without a listener, clicks on both rows are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_open){
            if(listener != null){
                listener.onOpenClicked();
            }
        }else if(id == R.id.tv_set){
            if(listener != null){
                listener.onSetClicked();
            }
        }
    }

    public void setListener(BlueToothListener listener) {
        this.listener = listener;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void updateOpenButton(boolean isOpen){
        if(openButton == null)
            return;
        if(isOpen){
            openButton.setText(FunSDK.TS("TR_Common_Setted"));
            openButton.setTextColor(activity.getResources().getColor(R.color.tips_color));
            openButton.setCompoundDrawablesWithIntrinsicBounds(null,null,activity.getResources().getDrawable(R.drawable.ic_drawable_check),null);
            openButton.setEnabled(false);
        }else{
            openButton.setText(FunSDK.TS("TR_Common_Go_Open"));
            openButton.setTextColor(activity.getResources().getColor(R.color.theme_color));
            openButton.setCompoundDrawablesWithIntrinsicBounds(null,null,activity.getResources().getDrawable(R.drawable.ic_theme_color_navigator),null);
            openButton.setEnabled(true);
        }

    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void updatePermissionButton(boolean isSet){
        if(setButton == null)
            return;
        if(isSet){
            setButton.setText(FunSDK.TS("TR_Common_Setted"));
            setButton.setTextColor(activity.getResources().getColor(R.color.tips_color));
            setButton.setCompoundDrawablesWithIntrinsicBounds(null,null,activity.getResources().getDrawable(R.drawable.ic_drawable_check),null);
            setButton.setEnabled(false);
        }else{
            setButton.setText(FunSDK.TS("TR_Common_Go_Open"));
            setButton.setTextColor(activity.getResources().getColor(R.color.theme_color));
            setButton.setCompoundDrawablesWithIntrinsicBounds(null,null,activity.getResources().getDrawable(R.drawable.ic_theme_color_navigator),null);
            setButton.setEnabled(true);
        }

    }
}
