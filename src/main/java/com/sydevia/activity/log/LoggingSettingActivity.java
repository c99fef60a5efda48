/*
 * Edits the logging settings kept in PreferenceHelper: server, port and the UI, file and network
 * output toggles. It also links to the system notification-listener settings. initViews binds the
 * views, loadSettings fills them from stored values, and setListeners wires the toggle clicks. The
 * title bar's right button writes everything back and closes the screen. onResume refreshes the
 * notification toggle from the current permission state, so it reflects changes made in system
 * settings.
 */
package com.sydevia.activity.log;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import common.PreferenceHelper;

import app.util.PermissionUtils;

public class LoggingSettingActivity extends BaseActivity {
	public EditText serverInput;
	public EditText portInput;
	public ImageView uiShowIcon;
	public ImageView notificationIcon;
	public ImageView fileShowIcon;
	public ImageView netShowIcon;
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	/**
	 * Only the notification icon leaves this screen, to the system settings. The other registered
	 * icons fall through here.
	 */
	@Override
	public void onPageEvent(int tag) {
		if (tag == R.id.iv_notification) {
			PermissionUtils.openNotificationListenerSettings(this);
		}
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_logging_setting);
		initViews();
		loadSettings();
		setListeners();
	}
	
	public final void loadSettings() {
		// Gives each icon its off and on drawables with values 0 and 1, 2 or 4. These on values
		// match the defaults read for the ui and file keys below.
		setImageTag(R.id.iv_ui_show, R.drawable.icon_off, 0, R.drawable.icon_open, 1);
		setImageTag(R.id.iv_file_show, R.drawable.icon_off, 0, R.drawable.icon_open, 2);
		setImageTag(R.id.iv_net_show, R.drawable.icon_off, 0, R.drawable.icon_open, 4);
		setImageTag(R.id.iv_notification, R.drawable.icon_off, 0, R.drawable.icon_open, 1);
		
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this);
		
		// These defaults apply only when nothing has been saved yet.
		serverInput.setText(preferenceHelper.getString("logging_server", "203.0.113.10"));
		portInput.setText(String.valueOf(preferenceHelper.getInt("logging_port", 9911)));
		
		// The notification toggle is not loaded here, because onResume sets it from the permission
		// state.
		setIntValue(R.id.iv_ui_show, preferenceHelper.getInt("logging_ui", 1));
		setIntValue(R.id.iv_file_show, preferenceHelper.getInt("logging_file", 2));
		setIntValue(R.id.iv_net_show, preferenceHelper.getInt("logging_net", 0));
		
	}
	
	public final void setListeners() {
		uiShowIcon.setOnClickListener(this);
		fileShowIcon.setOnClickListener(this);
		netShowIcon.setOnClickListener(this);
		notificationIcon.setOnClickListener(this);
	}
	
	public final void initViews() {
		serverInput = (EditText)findViewById(R.id.et_logging_setting_server);
		portInput =  (EditText)findViewById(R.id.et_logging_setting_port);
		uiShowIcon = (ImageView)findViewById(R.id.iv_ui_show);
		fileShowIcon = (ImageView)findViewById(R.id.iv_file_show);
		netShowIcon = (ImageView)findViewById(R.id.iv_net_show);
		notificationIcon = (ImageView)findViewById(R.id.iv_notification);
		
		XTitleBar loggingSet = (XTitleBar)findViewById(R.id.log_setting);
		loggingSet.setLeftClick(new XTitleBar.LeftClickListener() {
			
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		loggingSet.setRightIvClick(new XTitleBar.RightClickListener() {
			
			@Override
			public void onRightClick() {
				// Only an empty port is rejected here. Other invalid text is left to parseInt
				// below.
				if(TextUtils.isEmpty(portInput.getText().toString())) {
					Toast.makeText(LoggingSettingActivity.this, FunSDK.TS("请输入端口号"), Toast.LENGTH_SHORT).show();
				} else {
					try {
						String serverStr = getStringValue(R.id.et_logging_setting_server);
						String portStr = getStringValue(R.id.et_logging_setting_port);
						
						PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(LoggingSettingActivity.this);
						preferenceHelper.putString("logging_server", serverStr);
						// If the port text is not an integer, parseInt throws after the server has
						// already been written. The catch only prints the trace, so the toggles
						// are not saved and finish is skipped.
						preferenceHelper.putInt("logging_port", Integer.parseInt(portStr));
						preferenceHelper.putInt("logging_ui", getIntValue(R.id.iv_ui_show));
						preferenceHelper.putInt("logging_file", getIntValue(R.id.iv_file_show));
						preferenceHelper.putInt("logging_net", getIntValue(R.id.iv_net_show));
			
						finish();
						
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, including after coming back from the
		// notification-listener settings.
		setIntValue(R.id.iv_notification, PermissionUtils.isNotificationListenerEnabled(this) ? 1: 0);
	}
}
