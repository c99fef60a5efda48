/*
 * Shows a two-page guide for adding a 4G device, read as a JSON list of descriptions from
 * preferences, and then either hands off to the caller or asks for the camera permission. The step
 * field counts pages shown: showDialog zeroes it and each successful showDescription adds one, so
 * the next button and back handling read step 1 as the first page and step 2 as the second. When
 * the caller has set hasPermission, confirming calls the listener and closes; otherwise a granted
 * camera permission, or a scan result delivered to onActivityResult, opens the serial-number add
 * screen with add type 2. Back presses from the title bar and from the dialog's key listener share
 * one handler.
 */
package com.sydevia.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import com.alibaba.fastjson.JSON;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BasePermissionDialogFragment;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.model.DescriptionDetail;

import common.DeviceUtils;
import common.PreferenceHelper;
import com.bumptech.glide.Glide;
import permission.DeviceInfo;

import java.util.List;

public class AddDevBy4GDlg extends BasePermissionDialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Number of pages shown since the last reset; it stays 0 if page 0 could not be shown, which
     * keeps the next button out of the paging branch and so away from a null descriptionList.
     */
    public int step = 0;
    public XTitleBar titleBar;
    public TextView titleView;
    public TextView bottomTextView;
    public ImageView imageView;
    public ScrollView scrollView;
    public List<DescriptionDetail> descriptionList;
    /**
     * Set from outside through setPermissionGranted; when true, the next button on the last page
     * confirms to the listener instead of requesting the camera permission.
     */
    public boolean hasPermission = false;
    public DialogCallback listener;

    @Override
    public void onPermissionGranted(DeviceInfo info) {
        // Reached once the camera permission requested by the next button is granted; add type 2
        // is the same value used for scan results in onActivityResult.
        Intent intent = new Intent(getContext(), SnAddDevActivity.class);
        intent.putExtra("Add_Dev_Type", 2);
        startActivity(intent);
    }

    @Override
    public void onPermissionRationale(DeviceInfo info) {
    }

    @Override
    public void onPermissionResult(boolean success, DeviceInfo info) {

    }


    public interface DialogCallback {
        void onConfirm();
        void onDismiss();
    }

    /**
     * When a listener is set, it alone decides how to close, and this method does not dismiss the
     * dialog itself.
     */
    public void notifyDismiss() {
        if (listener !=null ) {
            listener.onDismiss();
        } else {
            dismiss();
        }
    }

    public final void initViews() {
        // The list is parsed before the views are looked up, but showDescription(0) below needs
        // both the list and the views, so that call must stay after the findViewById calls.
        descriptionList = JSON.parseArray(PreferenceHelper.getInstance(getContext()).getString("DEV_DESC_DATA", ""), DescriptionDetail.class);

        titleBar = rootView.findViewById(R.id.remind_title);
        titleView = rootView.findViewById(R.id.tv_add_dev_title);
        bottomTextView = rootView.findViewById(R.id.tv_add_dev_bottom_title);
        imageView = rootView.findViewById(R.id.iv_add_dev_img);
        scrollView = rootView.findViewById(R.id.data_scollview);
        showDescription(0);

        rootView.findViewById(R.id.btn_next).setOnClickListener(view -> {
            // On the first page the button advances to page 1 if it exists; otherwise it starts
            // the camera permission flow instead.
            if (step == 1 && descriptionList.size() > 1) {
                showDescription(1);
                titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
                new AnalyticsEvent(TrackEvent.CLICK_SCAN_GUIDE_FIRST_NEXT_BUTTON).addParam("type", "4g").report();
            } else {
                // 检查相机权限
                if (hasPermission) {
                    // The confirm callback runs before dismiss, and the dialog closes whether or
                    // not a listener is set.
                    if (listener != null) {
                        listener.onConfirm();

                    }
                    dismiss();


                } else {
                    checkPermissions(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
                    new AnalyticsEvent(TrackEvent.CLICK_SCAN_GUIDE_SECOND_NEXT_BUTTON).addParam("type", "4g").report();
                }
            }
        });

        titleBar.setLeftClick(() -> {
            handleBack();
        });
    }

    /**
     * A step above 1 means the second page is showing, so step is reset to 0 before
     * showDescription(0) to bring the count back to 1 (step 2 becomes 0, then 1). From the first
     * page, back closes through notifyDismiss.
     */
    public final void handleBack(){
        if (step > 1) {
            step = 0;
            showDescription(0);
            titleBar.setLeftBtnValue(0);
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
        } else {
            notifyDismiss();


        }
    }

    /**
     * The parameter shadows the step field; it only picks the list entry, while this.step is the
     * value that gets incremented.
     */
    public final void showDescription(int step) {
        // An index past the end of the list, or a null entry, leaves the view and step unchanged.
        if (descriptionList == null || step >= descriptionList.size() || descriptionList.get(step) == null) {
            return;
        }
        titleView.setText(descriptionList.get(step).getText());
        bottomTextView.setText(descriptionList.get(step).getBottomText());
        // Each page starts scrolled to the top, since the ScrollView keeps its offset between
        // pages.
        scrollView.scrollTo(0, 0);
        Glide.with(getContext()).load(descriptionList.get(step).getImage()).into(imageView);
        this.step += 1;
    }

    public void setPermissionGranted(boolean permissionGranted) {
        hasPermission = permissionGranted;
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentActivity activity) {
        // The page count is reset before showing, so a reused instance starts again from the first
        // page; any exception from show is printed and swallowed.
        step = 0;
        try {
            show(activity.getSupportFragmentManager(), AddDevBy4GDlg.class.getSimpleName());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 with RESULT_OK carries the scanned text under Scan_QrCode_Result, which
        // is forwarded along with add type 2.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("Scan_QrCode_Result");
            Intent intent = new Intent(getContext(), SnAddDevActivity.class);
            intent.putExtra("Scan_QrCode_Result", result);
            intent.putExtra("Add_Dev_Type", 2);
            startActivity(intent);
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set here so it is in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initViews, which looks up every view through it.
        rootView = inflater.inflate(R.layout.dlg_add_dev_4g, container, false);
        initViews();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Routes the hardware back key through onKey, so it steps back a page rather than
            // closing the dialog directly.
            dialog.setOnKeyListener(this::onKey);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses that DeviceUtils reports as a fast double click are consumed with no
            // action, so a quick double tap cannot go back a page and also close. Returning true
            // for every back press stops the dialog's own back handling.
            if (DeviceUtils.isFastDoubleClick())
                return true;
            handleBack();
            return true;
        }
        return false;
    }


}
