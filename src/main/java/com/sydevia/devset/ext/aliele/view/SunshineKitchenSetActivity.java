/*
 * Shows a kitchen on/off switch and a read-only set of SIP server values that come from a
 * KitchenSetPresenter built for the device id passed in the intent. initViews(Bundle) inflates the
 * layout, finds the widgets, binds the listeners and then creates the presenter, so the widget
 * fields are set before anything uses them. Flipping the switch shows or hides the detail layout
 * and calls applyCsEnable with the new state. The ListEditView callbacks setEditMode and
 * setLoading dismiss the loading indicator and fill or report on the fields. Tapping the test item
 * copies its device-specific tip text to the clipboard.
 */
package com.sydevia.devset.ext.aliele.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import gb28181.KitchenSetPresenter;
import app.ui.ListEditView;

public class SunshineKitchenSetActivity extends BaseActivity implements ListEditView {
	
	public XTitleBar mTitleBar;
	public ListSelectItem kitchenSwitchItem;
	public LinearLayout kitchenLayout;

	public ListSelectItem sipServerNoItem;
	public ListSelectItem sipServerDnsItem;
	public ListSelectItem sipServerIpItem;
	public ListSelectItem sipServerPortItem;
	public ListSelectItem sipConnectPwdItem;
	public ListSelectItem sipDeviceNoItem;
	public ListSelectItem sipLocalPortItem;

	public ListSelectItem gb28181TestItem;

	/**
	 * Created in initPresenter and left null when the activity has no intent.
	 */
	public KitchenSetPresenter kitchenPresenter;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ext_aliele_sunshine_kitchen_set);
		initViews();
		bindListeners();
		initPresenter();
	}

	public final void initPresenter() {
		Intent intent=getIntent();
		// Without an intent the screen closes before showing loading or creating the presenter.
		if (intent==null){finish();return;}
		getHelper().showLoading();
		String devId=intent.getStringExtra("devId");
		kitchenPresenter =new KitchenSetPresenter(devId,this);
		// The test item's tip is a format string with the device id substituted for its single %s;
		// the click handler copies this text.
		gb28181TestItem.setTip(String.format("https://live.video.example/ele/%s?type=play",devId));
	}

	public final void bindListeners() {
		mTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});

		kitchenSwitchItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
			@Override
			public void onRightClick(ListSelectItem item, View v) {
				// Forwards the right-side tap to the item's own click listener, so both taps run
				// the same toggle logic.
				kitchenSwitchItem.performClick();
			}
		});

		kitchenSwitchItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getHelper().showLoading();
				// A right value of 1 opens the detail layout and enables; any other value hides it
				// and disables. The bottom line is drawn only when the layout is hidden.
				int value=kitchenSwitchItem.getRightValue();
				if (value==1){
					kitchenLayout.setVisibility(View.VISIBLE);
					kitchenSwitchItem.setShowBottomLine(false);
					kitchenPresenter.applyCsEnable(true);
				}else {
					kitchenLayout.setVisibility(View.GONE);
					kitchenSwitchItem.setShowBottomLine(true);
					kitchenPresenter.applyCsEnable(false);
				}
			}
		});

		gb28181TestItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// getSystemService can return null, and in that case nothing is copied and no
				// toast appears.
				if (cmb != null) {
					cmb.setText(gb28181TestItem.getTip());
					Toast.makeText(SunshineKitchenSetActivity.this,FunSDK.TS("TR_Copy_Success"),Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public final void initViews() {
		mTitleBar=findViewById(R.id.dev_set_sunshine_kitchen_title);
		kitchenSwitchItem=findViewById(R.id.lis_sunshine_kitchen_switch);
		kitchenLayout=findViewById(R.id.ll_sunshine_kitchen);
		sipServerNoItem=findViewById(R.id.lis_sip_server_no);
		sipServerDnsItem=findViewById(R.id.lis_sip_server_dns);
		sipServerIpItem=findViewById(R.id.lis_sip_server_ip);
		sipServerPortItem=findViewById(R.id.lis_sip_server_port);
		sipConnectPwdItem=findViewById(R.id.lis_sip_conncet_pwd);
		sipDeviceNoItem=findViewById(R.id.lis_sip_device_no);
		sipLocalPortItem=findViewById(R.id.lis_sip_local_port);
		gb28181TestItem=findViewById(R.id.lis_gb28181_test);
	}

	@Override
	public void onEditStarted() {
		getHelper().showLoadingMessage(FunSDK.TS("TR_Synchronous_Data"));
		// Requests the enabled state again while the synchronising message is showing.
		kitchenPresenter.applyCsEnable(true);
	}

	@Override
	public void setLoading(boolean succ) {
		getHelper().dismissLoading();
		if (succ){
			Toast.makeText(this,FunSDK.TS("TR_Synchronous_Data_S"),Toast.LENGTH_LONG).show();
		}else {
			Toast.makeText(this,FunSDK.TS("TR_Synchronous_Data_F"),Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void setEditMode(boolean mode) {
		getHelper().dismissLoading();
		// An exception from any presenter getter is printed and stops the remaining fields from
		// being filled; the switch state set above stays.
		try {
			// Same mapping as the click handler: true gives image 1, no bottom line and a visible
			// layout.
			kitchenSwitchItem.setRightImage(mode?1:0);
			kitchenSwitchItem.setShowBottomLine(!mode);
			kitchenLayout.setVisibility(mode?View.VISIBLE:View.GONE);

			sipServerNoItem.setRightText(kitchenPresenter.getServerNo());
			sipServerDnsItem.setRightText(kitchenPresenter.getServerDn());
			sipServerIpItem.setRightText(kitchenPresenter.getCsIp());
			sipServerPortItem.setRightText(kitchenPresenter.getCsPort());
			sipDeviceNoItem.setRightText(kitchenPresenter.getDeviceNo());
			sipLocalPortItem.setRightText(kitchenPresenter.getUdpPort());
			sipConnectPwdItem.setRightText(kitchenPresenter.getConnPass());
		}catch (Exception e){e.printStackTrace();}
	}

	@Override
	public void onViewClick(int viewID) {

	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// Returns 0 for every SDK result without handling it.
		return 0;
	}
}
