/*
 * Guides the user through adding a device over Wi-Fi and then opens RouteSettingActivity. The
 * device type stored in preferences picks the content: for types 0 and 6, description pages parsed
 * from stored JSON; for other types, two step layouts whose texts and animations depend on the
 * type. Next moves forward and back (title bar or back key) moves backward, and whether descList
 * exists decides which of the two modes both act on. The final Next runs a chain of checks: Wi-Fi
 * on, fine location permission, the nearby Wi-Fi permission on Android 13 and later, and location
 * services. Closing goes through dismissWithListener.
 */
package com.sydevia.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BasePermissionDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.model.DescriptionDetail;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import executor.TaskExecutor;
import com.bumptech.glide.Glide;
import permission.DeviceInfo;
import common.DeviceUtils;
import common.PreferenceHelper;
import wifi.WifiUtils;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class AddDevByWifiDlg extends BasePermissionDialogFragment
		implements View.OnClickListener, DialogInterface.OnKeyListener {

	public XTitleBar titleBar;
	public RelativeLayout layoutStep1, layoutStep2;
	public BtnColorBK btnNext;

	public GifImageView gifStep1, gifStep2;
	public TextView tipText1, waitText, tipText2, tipText3;

	/**
	 * Device type read from preferences in initViews, or -1 when none is stored. Types 0 and 6
	 * select the description pages, and types 2, 3, 4 and 5 set the step texts and animations.
	 */
	public int devType;
	/**
	 * When set, closing is handed to this listener instead of dismiss().
	 */
	public DismissListener dismissListener;

	/**
	 * Pages parsed from the stored JSON for types 0 and 6, and null for other types. A null list
	 * sends onClick and handleBack down the step-layout path.
	 */
	public List<DescriptionDetail> descList;
	/**
	 * Counts pages shown since the last reset, not the index of the page on screen.
	 * showDescription(0) makes it 1, and then showing page 1 makes it 2.
	 */
	public int descIndex = 0;
	public ScrollView descScrollView;
	public TextView titleText, bottomTitleText;
	public ImageView descImage;

	public WifiUtils wifiHelper;

	/**
	 * Product id passed to RouteSettingActivity as the "pid" extra. It is null unless setPid was
	 * called.
	 */
	public String pid;

	public void showDialog(FragmentActivity ac) {
		// Resetting first means the showDescription(0) call in initViews leaves the counter at 1
		// when this instance is shown again.
		descIndex = 0;
		try {
			this.show(ac.getSupportFragmentManager(), "AddDevByWifiDlg");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public void onAttachFragment(Fragment childFragment) {
		super.onAttachFragment(childFragment);
	}

	/**
	 * Next serves both modes: the description pages when descList exists, otherwise the two step
	 * layouts through showNextStep.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.btn_next) {
			if (descList != null) {
				// A value of 1 means only page 0 has been shown, so Next shows page 1 if it exists.
				// Otherwise Next moves on to the Wi-Fi and permission checks.
				if (descIndex == 1 && descList.size() > 1) {
					showDescription(1);
					new AnalyticsEvent(TrackEvent.CLICK_WIFI_CONFIG_GUIDE_FIRST_NEXT_BUTTON).addParam("addType", "wifi").report();
					titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
				} else {
					// checkWifiEnabled returns false while Wi-Fi is off and starts enabling it, so
					// the user must press Next again before the permission chain starts.
					if (checkWifiEnabled()) {
						checkPermissions(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
					}
					// Reported on every press that reaches this branch, whether or not the checks
					// passed.
					new AnalyticsEvent(TrackEvent.CLICK_WIFI_CONFIG_GUIDE_SECOND_NEXT_BUTTON).addParam("addType", "wifi").report();
				}
			} else {
				showNextStep();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setStyle runs before super.onCreate so the dialog is built with the no-title style.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragment_style);
		wifiHelper = WifiUtils.getInstance(getContext());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in rootView and wired by initViews before the base implementation is
		// called.
		rootView = inflater.inflate(R.layout.dlg_add_dev_wifi,
				container, false);
		initViews();
		Dialog d = getDialog();
		if (d != null) {
			// Back presses on the dialog go to onKey, which steps back instead of cancelling.
			d.setOnKeyListener(this::onKey);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 不让取消该dialog
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the key release is acted on; down and repeat events are consumed.
			if (event.getAction() != KeyEvent.ACTION_UP) {
				return true;
			}
			// Presses that DeviceUtils.isFastClick flags are swallowed, so a quick double press
			// does not step back twice.
			if (DeviceUtils.isFastClick()) {
				return true;
			}
			handleBack();
			return true;
		}
		// Other keys keep their default handling.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public final void initViews() {
		// The default -1 matches none of the type branches, so the layout's own texts and images
		// stay.
		devType = PreferenceHelper.getInstance(getContext())
				.getInt("dev_type", -1);
		titleText = rootView.findViewById(R.id.tv_add_dev_title);
		bottomTitleText = rootView.findViewById(R.id.tv_add_dev_bottom_title);
		descImage = rootView.findViewById(R.id.iv_add_dev_img);
		descScrollView = rootView.findViewById(R.id.data_scollview);
		// An empty or missing DEV_DESC_DATA yields a null or empty list from fastjson. A null list
		// falls back to the step layouts. An empty list shows no description page.
		if (devType == 0 || devType == 6) {
			String description = PreferenceHelper.getInstance(getContext()).getString("DEV_DESC_DATA", "");
			descList = JSON.parseArray(description, DescriptionDetail.class);
			// Switches the visible container to the description view whether or not any page was
			// parsed.
			rootView.findViewById(R.id.scollview).setVisibility(View.GONE);
			descScrollView.setVisibility(View.VISIBLE);
			showDescription(0);
		} else {
			rootView.findViewById(R.id.scollview).setVisibility(View.VISIBLE);
			descScrollView.setVisibility(View.GONE);
		}
		layoutStep1 = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_1);
		layoutStep2 = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_2);

		btnNext = rootView.findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);

		titleBar = rootView.findViewById(R.id.remind_title);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				handleBack();
			}
		});

		gifStep1 = rootView.findViewById(R.id.iv_add_dev_by_wifi_1);
		gifStep2 = rootView
				.findViewById(R.id.iv_add_dev_by_wifi_ll_2);

		tipText1 = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
		waitText = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_wait);
		tipText2 = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_2);
		tipText3 = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_3);

		// Types 2, 3, 4 and 5 share the title, the wait text and tips 2 and 3. They differ in tip
		// 1 and the two animations, and types 3 and 4 differ only in animations.
		if (devType == 2) {
			titleBar.setTitleText(FunSDK
					.TS("TR_Add_Dev_By_Wifi_Title_1"));
			tipText1.setText(FunSDK
					.TS("CZ_TR_Add_Bulb_Camera_tips_1"));
			waitText.setText(FunSDK
					.TS("CZ_TR_Add_Bulb_Camera_tips_Wait"));
			tipText2.setText(FunSDK
					.TS("CZ_TR_Add_Bulb_Camera_tips_2"));
			tipText3.setText(FunSDK
					.TS("CZ_TR_Add_Bulb_Camera_tips_3"));

			gifStep1.setImageResource(R.drawable.wifi_bulbcam);
			gifStep2.setImageResource(R.drawable.wifi_bulbcam2);
		} else if (devType == 4) {
			titleBar.setTitleText(FunSDK
					.TS("TR_Add_Dev_By_Wifi_Title_1"));
			tipText1.setText(FunSDK
					.TS("CZ_TR_Add_Outdoor_Camera_tips_1"));
			waitText.setText(FunSDK
					.TS("CZ_TR_Add_Bulb_Camera_tips_Wait"));
			tipText2.setText(FunSDK
					.TS("CZ_TR_Add_Bulb_Camera_tips_2"));
			tipText3.setText(FunSDK
					.TS("CZ_TR_Add_Bulb_Camera_tips_3"));

			gifStep1.setImageResource(R.drawable.outdoor_camera1);
			gifStep2.setImageResource(R.drawable.outdoor_camera2);
		} else if (devType == 3) {
			titleBar.setTitleText(FunSDK
					.TS("TR_Add_Dev_By_Wifi_Title_1"));
			tipText1.setText(FunSDK
					.TS("CZ_TR_Add_Outdoor_Camera_tips_1"));
			waitText.setText(FunSDK
					.TS("CZ_TR_Add_Bulb_Camera_tips_Wait"));
			tipText2.setText(FunSDK
					.TS("CZ_TR_Add_Bulb_Camera_tips_2"));
			tipText3.setText(FunSDK
					.TS("CZ_TR_Add_Bulb_Camera_tips_3"));

			gifStep1.setImageResource(R.drawable.indoor_camera1);
			gifStep2.setImageResource(R.drawable.indoor_camera2);
		} else if (devType == 5) {
			titleBar.setTitleText(FunSDK
					.TS("TR_Add_Dev_By_Wifi_Title_1"));
			tipText1.setText(FunSDK
					.TS("TR_Add_Solar_Camera_tips_1"));
			waitText.setText(FunSDK
					.TS("CZ_TR_Add_Bulb_Camera_tips_Wait"));
			tipText2.setText(FunSDK
					.TS("CZ_TR_Add_Bulb_Camera_tips_2"));
			tipText3.setText(FunSDK
					.TS("CZ_TR_Add_Bulb_Camera_tips_3"));

			gifStep1.setImageResource(R.drawable.sloar_camera1);
			gifStep2.setImageResource(R.drawable.sloar_camera2);
		}
	}

	/**
	 * Acts on the visible pair. If step 1 is shown it moves to step 2, and if step 2 is shown it
	 * starts the Wi-Fi and permission checks. Any other visibility mix, or unbound layouts, does
	 * nothing.
	 */
	public final void showNextStep() {
		if (layoutStep1 != null && layoutStep2 != null) {
			if (layoutStep1.getVisibility() == View.VISIBLE
					&& layoutStep2.getVisibility() == View.GONE) {
				layoutStep1.setVisibility(View.GONE);
				layoutStep2.setVisibility(View.VISIBLE);
				titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
			} else if (layoutStep1.getVisibility() == View.GONE
					&& layoutStep2.getVisibility() == View.VISIBLE) {
				if (checkWifiEnabled()) {
					checkPermissions(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
				}
			}
		}
	}

	/**
	 * 检查wifi是否打开
	 */
	public final boolean checkWifiEnabled() {
		// With Wi-Fi already on the result is true at once. Otherwise false is returned right away
		// while enabling runs on TaskExecutor.
		if (!wifiHelper.isWifiEnabled()) {
			TaskExecutor.getInstance().execute(new Thread(new Runnable() {
				@Override
				public void run() {
					// Only a failed enable shows the dialog. On success nothing is shown and the
					// user presses Next again.
					if (!wifiHelper.enableWifi()) {
						// The dialog is posted to the main looper because this code runs off the
						// UI thread.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								// No listener is passed for the cancel button. The settings button
								// opens the system Wi-Fi settings.
								AppDialogs.showCustomButtonsDialog(getActivity(),
										FunSDK.TS("TR_Open_WiFi")
										, FunSDK.TS("cancel")
										, FunSDK.TS("System_wifi_setting")
										, null, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
												startActivity(intent);
											}
										});
							}
						});
					}
				}
			}));
			return false;
		}
		return true;
	}

	@Override
	public void onPermissionGranted(DeviceInfo deviceInfo) {
		// Permissions are granted one at a time: fine location first, then on Android 13 (API 33)
		// and later the nearby Wi-Fi devices permission. Either way the chain ends in
		// checkLocationEnabled.
		if (Manifest.permission.ACCESS_FINE_LOCATION.equals(deviceInfo.permissionName)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				checkPermissions(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"),
						Manifest.permission.NEARBY_WIFI_DEVICES);
			} else {
				checkLocationEnabled();
			}
		} else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(deviceInfo.permissionName)) {
			checkLocationEnabled();
		}
	}

	@Override
	public void onPermissionRationale(DeviceInfo deviceInfo) {

	}

	@Override
	public void onPermissionResult(boolean hasPermission, DeviceInfo deviceInfo) {

	}

	public final void checkLocationEnabled() {
		// With location off, the user may continue anyway, which opens route settings and closes
		// this dialog. The other choice opens the location settings, which does not resume the
		// flow by itself.
		if (!DeviceUtils.isLocationEnabled(getContext())) {
			AppDialogs.showCustomButtonsDialog(getContext(), FunSDK.TS("System_SDK_INT_Tip"),
					FunSDK.TS("TR_Continue")
					, FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openRouteSetting();
							dismissWithListener();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
						}
					});
		} else {
			// With location on, route settings open while this dialog stays shown.
			openRouteSetting();
		}
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public final void openRouteSetting() {
		Intent intent = new Intent();
		intent.setClass(getContext(), RouteSettingActivity.class);
		intent.putExtra("pid", pid);
		startActivity(intent);
	}

	public void dismissWithListener() {
		// With a listener registered, dismiss() is not called here.
		if (dismissListener != null) {
			dismissListener.onDismiss();
		} else {
			dismiss();
		}
	}

	public interface DismissListener {
		void onDismiss();
	}

	public final void handleBack() {
		// Back mirrors Next: in description mode, a counter above 1 means page 1 is showing.
		if (descList != null) {
			if (descIndex > 1) {
				// Set to 0 because showDescription(0) increments it back to 1.
				descIndex = 0;
				showDescription(0);
				titleBar.setLeftBtnValue(0);
				titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
			} else {
				// On page 0, or with an empty list where the counter is 0, back closes the dialog.
				dismissWithListener();
			}
		} else {
			// In step mode, step 1 closes the dialog and step 2 returns to step 1. Other
			// visibility mixes do nothing.
			if (layoutStep1 != null && layoutStep1.getVisibility() == View.VISIBLE
					&& layoutStep2.getVisibility() == View.GONE) {
				dismissWithListener();
			} else if (layoutStep2 != null && layoutStep2.getVisibility() == View.VISIBLE && layoutStep1.getVisibility() == View.GONE) {
				layoutStep1.setVisibility(View.VISIBLE);
				layoutStep2.setVisibility(View.GONE);
				titleBar.setLeftBtnValue(0);
				titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
			}
		}
	}

	public final void showDescription(int i) {
		if (descList != null) {
			// An index past the end of the stored list shows nothing.
			if (i < descList.size() && descList.get(i) != null) {
				titleText.setText(descList.get(i).getText());
				bottomTitleText.setText(descList.get(i).getBottomText());
				// Each new page starts scrolled to the top.
				descScrollView.scrollTo(0, 0);
				Glide.with(getContext()).load(descList.get(i).getImage()).into(descImage);
				// Incremented only when a page is actually shown, so the counter stays put for a
				// missing or null entry.
				descIndex++;
			}
		}
	}

}
