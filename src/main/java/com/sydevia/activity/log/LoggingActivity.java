/*
 * Shows the app's local log file as a list of entries, newest first, with buttons that jump to the
 * top or bottom or clear the file. It also exposes a push-channel switch, a link to the push
 * subscription log and a link to the logging settings screen. initViews reads and groups the file
 * once, and the clear action empties both the file and the shared logLines list behind the
 * adapter. The switch stores its state under a preference key chosen by the device ROM type. The
 * enabled push channels are shown from DataCenter's alarm count.
 */
package com.sydevia.activity.log;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.AppDialogs;

import common.PreferenceHelper;

import app.util.RomDetector;

import events.EventDispatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LoggingActivity extends BaseActivity {
	public ListView listView;
	public List<String> logLines = new ArrayList<String>();
	public ArrayAdapter logAdapter = null;
	public TextView pushTypeText;
	public ListSelectItem pushSwitchItem; // 华为推送or信鸽推送开关
	
	public ListSelectItem alarmPushLogItem;

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	/**
	 * Handles the three views that initViews registers with this activity as their click listener.
	 * Each tag is one of those view ids.
	 */
	@Override
	public void onPageEvent(int tag) {
		switch (tag) {
		case R.id.tv_Head: listView.setSelection(0); break;
		// On an empty list this asks for position -1.
		case R.id.tv_End: listView.setSelection(listView.getCount() - 1); break;
		case R.id.tv_logging_clear: {
			File logFile = new File(MyApplication.logDir, "log.txt");
			if(logFile.exists()) {
				logFile.delete();
			}
			logLines.clear();
			// the adapter only exists when a log file was present at start
			if (logAdapter != null) {
				logAdapter.notifyDataSetChanged();
			}
		}
		break;
		}
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		Log.e(TAG, "LoggingActivity MyOnCreate");
		
		this.setContentView(R.layout.activity_logging);
		listView = (ListView) findViewById(R.id.listLog);
		
		pushSwitchItem = (ListSelectItem) findViewById(R.id.huaweipush);
		
		alarmPushLogItem = (ListSelectItem)findViewById(R.id.alarm_push_log);
		
		pushTypeText = (TextView) findViewById(R.id.pushType);
		findViewById(R.id.tv_logging_clear).setOnClickListener(this);
		findViewById(R.id.tv_Head).setOnClickListener(this);
		findViewById(R.id.tv_End).setOnClickListener(this);
		
		// Collects the lines of the entry being read until the next entry starts.
		String logLine = "";
		File logFile = new File(MyApplication.logDir, "log.txt");
		if(logFile.exists()) {
			FileInputStream logFileInputStream = null;
			InputStreamReader logReaderStream;
			BufferedReader logReader;
			try {
				logFileInputStream = new FileInputStream(logFile);
				logReaderStream = new InputStreamReader(logFileInputStream, "gbk");
				logReader = new BufferedReader(logReaderStream);
				String line;
				while((line = logReader.readLine()) != null) {
					// A line starting with ">>" closes the current entry and begins a new one.
					// Each closed entry is inserted at index 0, so the list ends up newest first.
					// For example, the lines ">>a", "b", ">>c" give [">>c\n", ">>a\nb\n"]. Any
					// lines before the first ">>" form their own entry.
					if(line.startsWith(">>")) {
						if(logLine.length() > 0) {
							logLines.add(0, logLine);
						}
						logLine = line + "\n";
					} else {
						logLine += line + "\n";
					}
				}
			} catch(IOException e) {
				e.printStackTrace();
			} finally {
				if (logFileInputStream != null) {
					try {
						logFileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Flushes the last entry, which the loop never closes because no ">>" line follows it.
			if(logLine.length() > 0) {
				logLines.add(0, logLine);
			}
			logAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, logLines);
			listView.setAdapter(logAdapter);
			// Scrolls to the last row, which holds the oldest entry because of the reverse
			// insertion.
			listView.smoothScrollToPosition(listView.getCount() - 1);
		}
	
		XTitleBar logTitle = (XTitleBar) findViewById(R.id.log_title);
		logTitle.setLeftClick(new XTitleBar.LeftClickListener() {
			
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		logTitle.setRightIvClick(new XTitleBar.RightClickListener() {
			
			@Override
			public void onRightClick() {
				Intent intent = new Intent(LoggingActivity.this, LoggingSettingActivity.class);
				startActivity(intent);
			}
		});
		// Declared final so the switch listener below can capture it.
		final RomDetector.RomType romType = RomDetector.getRomType();
		int checkedValue = 0;
		
		if (romType == RomDetector.RomType.EMUI) {
			// Both push preferences default to true when unset, so the switch starts on.
			boolean isSupportHuaWeiPush = PreferenceHelper.getInstance(this).getBoolean("is_support_huawei_push", true);
			checkedValue = isSupportHuaWeiPush ? 1 : 0;
			 
		} else {
			pushSwitchItem.setTitle("信鸽推送");
			boolean isSupportXgPush = PreferenceHelper.getInstance(this).getBoolean("is_support_xg_push", true);
			checkedValue = isSupportXgPush ? 1 : 0;
		}
		pushSwitchItem.setRightImage(checkedValue);
		pushSwitchItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
			
			@Override
			public void onRightClick(ListSelectItem item, View v) {
				// The stored flag is true only when the switch's right value is 1. The key written
				// depends on the same ROM check as above.
				int isOpen = pushSwitchItem.getRightValue();
				
				boolean isSupport = isOpen == 1;
				if (romType == RomDetector.RomType.EMUI) {
					//启用华为推送
					PreferenceHelper.getInstance(LoggingActivity.this).putBoolean("is_support_huawei_push", isSupport);
				} else {
					// 启用信鸽推送
					PreferenceHelper.getInstance(LoggingActivity.this).putBoolean("is_support_xg_push", isSupport);
				}
				
				// The preference is saved before the dialog is shown, so the change stays saved
				// even if the dialog is never confirmed. Confirming posts MessageEvent(3) through
				// EventDispatcher.
				AppDialogs.showSimpleConfirmDialog(LoggingActivity.this, "需要重新登录账号才能生效!", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EventDispatcher.getDefault().post(new MessageEvent(3));
					}
				});
			}
		});
		
		alarmPushLogItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoggingActivity.this, AlarmPushLogActivity.class);
				startActivity(intent);
			}
		});
		
		// Counts 1 to 4 each pick a label. Any other count leaves the TextView with its layout
		// text.
		if(DataCenter.getInstance().getAlarmCount() == 1) {
			pushTypeText.setText("Acme推送");
		} else if(DataCenter.getInstance().getAlarmCount() == 3) {
			pushTypeText.setText("华为推送和Acme推送");
		} else if(DataCenter.getInstance().getAlarmCount() == 2) {
			pushTypeText.setText("Google推送和Acme推送");
		} else if (DataCenter.getInstance().getAlarmCount() == 4) {
			pushTypeText.setText("信鸽推送和Acme推送");
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
