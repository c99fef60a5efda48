/*
 * Guides the user through a two-page introduction for adding a device through a station, then
 * requests the camera permission to start adding with type 6. Pages come from the JSON in the
 * DEV_DESC_DATA preference when it is non-empty; otherwise showDescription falls back to two
 * built-in pages chosen by the step field. The step field counts pages shown: showDialog zeroes it
 * and each shown page adds one, so step 1 means the first page and step 2 the second.
 * onPermissionGranted also chains a location grant to the nearby Wi-Fi permission on API 33 and
 * above, and then to openNetworkSettings, which leads to the router settings screen. A help link
 * revealed on the second page opens a help web page.
 */
package com.sydevia.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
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
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BasePermissionDialogFragment;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.CustomServiceWebViewActivity;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.model.DescriptionDetail;

import common.DeviceUtils;
import common.PreferenceHelper;
import com.bumptech.glide.Glide;
import permission.DeviceInfo;

import java.util.List;

public class AddDevByStationDlg extends BasePermissionDialogFragment implements DialogInterface.OnKeyListener {


    public int step = 0;
    public XTitleBar titleBar;
    public TextView titleView;
    public TextView bottomTextView;
    public TextView notConnectView;
    public ImageView imageView;
    public ScrollView scrollView;
    public List<DescriptionDetail> descriptionList;
    /**
     * Uses the dismiss callback type from AddDevByWifiDlg; only onDismiss is called here.
     */
    public AddDevByWifiDlg.DismissListener listener;

    @Override
    public void onPermissionGranted(DeviceInfo info) {
        // A camera grant, requested by the next button, opens the serial-number add screen with
        // add type 6.
        if (StringUtils.contrast(info.permission, Manifest.permission.CAMERA)) {
            Intent intent = new Intent(getContext(), SnAddDevActivity.class);
            intent.putExtra("Add_Dev_Type", 6);
            startActivity(intent);
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(info.permission)) {
            // On API 33 and above, the location grant is followed by a request for the nearby
            // Wi-Fi devices permission, and its grant reaches the branch below before network
            // settings open.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                checkPermissions(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), Manifest.permission.NEARBY_WIFI_DEVICES);
            } else {
                openNetworkSettings();
            }
        } else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(info.permission)) {
            openNetworkSettings();
        }
    }

    @Override
    public void onPermissionRationale(DeviceInfo info) {
    }

    @Override
    public void onPermissionResult(boolean granted, DeviceInfo info) {

    }

    public void notifyDismiss() {
        if (listener != null) {
            listener.onDismiss();
        } else {
            dismiss();
        }
    }

    public final void openNetworkSettings() {
        // If location services are off, a two-button prompt is shown instead of leaving at once.
        // The first listener opens router settings and closes this dialog; the second opens the
        // system location settings and leaves this dialog open.
        if (!DeviceUtils.isLocationEnabled(getContext())) {
            AppDialogs.showCustomButtonsDialog(getContext(), FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("TR_Continue"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), RouteSettingActivity.class);
                    startActivity(intent);
                    notifyDismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });


        } else {
            Intent intent = new Intent();
            intent.setClass(getContext(), RouteSettingActivity.class);
            startActivity(intent);
            // The listener is told, or the dialog dismissed, only after the router settings
            // activity has been started.
            notifyDismiss();
        }
    }

    public final void initViews() {
        // A null or empty preference leaves descriptionList null, which makes showDescription use
        // the built-in pages.
        String descriptionData = PreferenceHelper.getInstance(getContext()).getString("DEV_DESC_DATA", "");
        if (!TextUtils.isEmpty(descriptionData))
            descriptionList = JSON.parseArray(descriptionData, DescriptionDetail.class);

        titleBar = rootView.findViewById(R.id.remind_title);
        titleView = rootView.findViewById(R.id.tv_add_dev_title);
        bottomTextView = rootView.findViewById(R.id.tv_add_dev_bottom_title);
        notConnectView = rootView.findViewById(R.id.tv_is_device_not_connect);
        scrollView = rootView.findViewById(R.id.data_scollview);
        imageView = rootView.findViewById(R.id.iv_add_dev_img);
        showDescription(0);

        rootView.findViewById(R.id.btn_next).setOnClickListener(view -> {
            // The first press advances to page 1, if there is one, and reveals the not-connected help
            // link; later presses request the camera permission.
            if (step == 1 && (descriptionList == null || descriptionList.size() > 1)) {
                // The help link appears only from the second page on; handleBack hides it again.
                notConnectView.setVisibility(View.VISIBLE);
                showDescription(1);
                titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Title_2"));
                new AnalyticsEvent(TrackEvent.CLICK_SCAN_GUIDE_FIRST_NEXT_BUTTON).addParam("type", "WBS").report();
            } else {
                // Every press other than the first-page advance lands here, including presses on
                // the second page and presses when the list has a single entry.
                checkPermissions(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
                new AnalyticsEvent(TrackEvent.CLICK_SCAN_GUIDE_SECOND_NEXT_BUTTON).addParam("type", "WBS").report();
            }
        });
        titleBar = rootView.findViewById(R.id.remind_title);
        titleBar.setLeftClick(() -> {
            handleBack();
        });

        // Opens the help web page, flagged with isHelpPage.
        notConnectView.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), CustomServiceWebViewActivity.class);
            intent.putExtra("isHelpPage", true);
            startActivity(intent);
        });
    }

    public final void handleBack() {
        // Hidden before either branch, so the link is gone whether the dialog returns to the first
        // page or closes.
        notConnectView.setVisibility(View.GONE);
        // A step above 1 means the second page is showing. step is zeroed before
        // showDescription(0) because the built-in fallback pages pick their content from
        // this.step, and a stale 2 would show the second page again.
        if (step > 1) {
            step = 0;
            showDescription(0);
            titleBar.setLeftBtnValue(0);
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Title_1"));
        } else {
            notifyDismiss();
        }
    }

    /**
     * With a list, the parameter picks the entry and step is bumped only when that entry is shown.
     * Without a list, the parameter is ignored and this.step picks the page (0 for the first, any
     * other value for the second), with step always bumped.
     */
    public final void showDescription(int step) {

        if (descriptionList != null) {
            // An index beyond the list size or a null entry leaves the page and step unchanged.
            if (step >= descriptionList.size() || descriptionList.get(step) == null) {
                return;
            } else {
                titleView.setText(descriptionList.get(step).getText());
                bottomTextView.setText(descriptionList.get(step).getBottomText());
                scrollView.scrollTo(0, 0);
                Glide.with(getContext()).load(descriptionList.get(step).getImage()).into(imageView);
                this.step += 1;

            }
        } else {
            // Trace: showDialog sets step to 0, page one shows and step becomes 1; the next
            // button's showDescription(1) then sees this.step as 1, shows page two and sets step
            // to 2.
            if (this.step == 0) {
                titleView.setText(FunSDK.TS("CZ_TR_WIFI_KIT_tips_1"));
                bottomTextView.setText(FunSDK.TS("CZ_TR_WIFI_KIT_tips_2"));
                scrollView.scrollTo(0, 0);
                Glide.with(getContext()).load(R.drawable.wifi_kit1).into(imageView);
            } else {
                titleView.setText(FunSDK.TS("CZ_TR_WIFI_KIT_tips_3"));
                bottomTextView.setText(FunSDK.TS("CZ_TR_WIFI_KIT_tips_4"));
                scrollView.scrollTo(0, 0);
                Glide.with(getContext()).load(R.drawable.wifi_kit2).into(imageView);
            }
            this.step += 1;
        }
    }

    public void setListener(AddDevByWifiDlg.DismissListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentActivity activity) {
        // The page count is reset before showing, so a reused instance restarts on the first page;
        // any exception from show is printed and swallowed.
        step = 0;
        try {
            show(activity.getSupportFragmentManager(), AddDevByStationDlg.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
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
        // rootView must be assigned before initViews, which finds every view through it.
        rootView = inflater.inflate(R.layout.dlg_add_dev_station, container, false);
        initViews();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sends the hardware back key through onKey, so it steps back a page and hides the
            // help link rather than closing directly.
            dialog.setOnKeyListener(this::onKey);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses that DeviceUtils reports as a fast double click are consumed with no
            // action; every back press returns true, so the dialog's own back handling never runs.
            if (DeviceUtils.isFastDoubleClick())
                return true;
            handleBack();
            return true;
        }
        return false;
    }
}
