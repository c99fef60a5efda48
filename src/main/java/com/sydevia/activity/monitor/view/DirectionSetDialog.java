/*
 * Shows a bottom-style dialog with a flip toggle row, a mirror toggle row and a cancel text, and
 * tells a caller when either toggle changes. The constructor builds everything. Cancel or a tap on
 * the outer layout root dismisses the dialog. The toggles react only after setFlipListener or
 * setMirrorListener is called.
 */
package com.sydevia.activity.monitor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.sydevia.dialog.WifiBaseDlg;

public class DirectionSetDialog extends WifiBaseDlg {

    public Context context;
    public View rootView;
    public ListSelectItem flipSwitch;
    public ListSelectItem mirrorSwitch;
    public TextView cancelText;

    public interface SwitchListener {
        void  onStateChanged(boolean on);
    }

    public DirectionSetDialog(Context context) {
        // The context must be stored before initView runs, because initView uses it for both the
        // Dialog and the inflater.
        this.context = context;
        initView();
    }

    /**
     * The whole layout root is clickable, so a tap outside the rows closes the dialog.
     */
    private void onRootClick(View view){
        hideDialog();
    }

    private void onCancelClick(View view){
        hideDialog();
    }

    private void onFlipClick(SwitchListener listener, View view){
        // State 1 counts as on and anything else as off. So 1 becomes 0, while 0 or any other
        // value becomes 1.
        int toState = flipSwitch.getSwitchState() == 1 ? 0 : 1;
        flipSwitch.setSwitchState(toState);

        if(listener != null){
            // The state is read back after it is set, so the listener gets the new value, for
            // example true when the row went from 0 to 1.
            listener.onStateChanged(flipSwitch.getSwitchState() == 1);
        }
    }

    private void onMirrorClick(SwitchListener listener, View view){
        int toState = mirrorSwitch.getSwitchState() == 1 ? 0 : 1;
        mirrorSwitch.setSwitchState(toState);
        if(listener != null){
            listener.onStateChanged(mirrorSwitch.getSwitchState() == 1);
        }
    }

    public void hideDialog(){
        dialog.dismiss();
    }

    /**
     * This creates the inherited dialog field, so showDialog and hideDialog work only after it has
     * run. The flip and mirror rows get no click handler here.
     */
    public final void initView(){
        dialog = new Dialog(context, R.style.MyBottomDialog);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_ptz_direction_set, null);
        flipSwitch = rootView.findViewById(R.id.lsi_flip);
        mirrorSwitch = rootView.findViewById(R.id.lsi_mirror);
        cancelText = rootView.findViewById(R.id.tv_cancel);

        BaseActivity.translateViews(findLayoutRoot(rootView));
        dialog.setContentView(rootView);
        applyStatusBarStyle((ViewGroup) rootView);

        rootView.findViewById(R.id.layoutRoot).setOnClickListener((view) -> onRootClick(view));
        cancelText.setOnClickListener((view) -> onCancelClick(view));
    }

    public boolean isFlipOn(){
        return flipSwitch != null && flipSwitch.getSwitchState() == 1;
    }

    public boolean isMirrorOn(){
        return mirrorSwitch != null && mirrorSwitch.getSwitchState() == 1;
    }

    public void setFlipListener(SwitchListener listener){
        // Each call replaces the row's earlier click handler. With a null listener the row still
        // toggles but reports nothing.
        flipSwitch.setOnClickListener((view) -> onFlipClick(listener, view));
    }

    public void setMirrorListener(SwitchListener listener){
        mirrorSwitch.setOnClickListener((view) -> onMirrorClick(listener, view));
    }

    public void showDialog(){
        dialog.show();
    }

    /**
     * This only sets the display (true gives 1, false gives 0) and never calls the listeners.
     */
    public void setSwitchStates(boolean flip, boolean mirror){
        flipSwitch.setSwitchState(flip ? 1 : 0);
        mirrorSwitch.setSwitchState(mirror ? 1 : 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }
}
