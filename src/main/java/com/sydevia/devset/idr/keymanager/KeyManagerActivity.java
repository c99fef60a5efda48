/*
 * Shows and edits a device's key press settings: a short-press and a long-press section, each with
 * an enable check and four option toggles. The presenter created in createPresenter loads the
 * current values and pushes them back through showSwitches, which sets the checks, the option
 * images and which option lists are visible. Every user change goes through sendKeyConfig, which
 * reads all ten values from the views and hands them to the presenter's save in one call. This
 * covers an enable check, an option toggle or the title bar's right icon. initViews must run
 * before any callback touches the view fields, since they stay null until then; onCreateActivity
 * calls it right after setContentView.
 */
package com.sydevia.devset.idr.keymanager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.dratelix.BaseMvpActivity;

import ui.keyswitch.KeySwitchPresenter;
import ui.keyswitch.KeySwitchPresenterImpl;
import ui.keyswitch.KeySwitchView;

public class KeyManagerActivity extends BaseMvpActivity<KeySwitchPresenter> implements KeySwitchView{
	/**
	 * Enable switches for the two sections; their isBtnChecked state becomes the enable argument
	 * of each save.
	 */
	public ButtonCheck longPressCheck, shortPressCheck;
	/**
	 * Four toggles per section, indexed to match the flag arrays of save and showSwitches: short
	 * press is hint tone, record, snap, msg; long press uses ap in the last slot instead of msg.
	 */
	public ListSelectItem[] longPressItems, shortPressItems;
	/**
	 * Section headers whose background switches between white and transparent white as the enable
	 * state changes.
	 */
	public ViewGroup longPressLayout, shortPressLayout;

	@Override
	public void onDeviceChanged(boolean b) {
		// 重新load数据
		presenter.load(getDevId(), 0);
	}

	@Override
	public KeySwitchPresenter createPresenter() {
		return new KeySwitchPresenterImpl(this);
	}

	public final void initViews() {
		longPressCheck = (ButtonCheck) findViewById(R.id.long_press);
		shortPressCheck = (ButtonCheck) findViewById(R.id.short_press);

		longPressItems = new ListSelectItem[4];
		longPressItems[0] = (ListSelectItem) findViewById(R.id.long_press_hintTone);
		longPressItems[1] = (ListSelectItem) findViewById(R.id.long_press_record);
		longPressItems[2] = (ListSelectItem) findViewById(R.id.long_press_snap);
		longPressItems[3] = (ListSelectItem) findViewById(R.id.long_press_ap);


		shortPressItems = new ListSelectItem[4];
		shortPressItems[0] = (ListSelectItem) findViewById(R.id.short_press_hintTone);
		shortPressItems[1] = (ListSelectItem) findViewById(R.id.short_press_record);
		shortPressItems[2] = (ListSelectItem) findViewById(R.id.short_press_snap);
		shortPressItems[3] = (ListSelectItem) findViewById(R.id.short_press_msg);

		longPressLayout = (ViewGroup) findViewById(R.id.long_press_rl);
		shortPressLayout = (ViewGroup) findViewById(R.id.short_press_rl);
		((XTitleBar)findViewById(R.id.key_manager_title)).setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				onBackPressed();
			}
		});

		((XTitleBar)findViewById(R.id.key_manager_title)).setRightIvClick(new XTitleBar.RightClickListener() {
			@Override
			public void onRightClick() {
				sendKeyConfig();
			}
		});

		longPressCheck.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
			@Override
			public boolean onButtonClick(ButtonCheck paramButtonCheck, boolean paramBoolean) {
				// Here a true argument hides the option list and whitens the header, the opposite
				// of showSwitches, where an enabled section is shown with a transparent header.
				if (paramBoolean){
					setViewVisibility(R.id.long_press_ll,View.GONE);
					longPressLayout.setBackgroundColor(getResources().getColor(R.color.white));
				}else{
					setViewVisibility(R.id.long_press_ll,View.VISIBLE);
					longPressLayout.setBackgroundColor(getResources().getColor(R.color.white_transparent));
				}
				// Posting defers the save until this handler has returned, so sendKeyConfig reads
				// the check state after the click has been handled rather than during it.
				longPressCheck.post(new Runnable() {
					@Override
					public void run() {
						sendKeyConfig();
					}
				});
				return true;
			}
		});
		shortPressCheck.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
			@Override
			public boolean onButtonClick(ButtonCheck paramButtonCheck, boolean paramBoolean) {
				// Same hide and show rule as the long-press check, applied to the short-press list
				// and header.
				if (paramBoolean){
					setViewVisibility(R.id.short_press_ll,View.GONE);
					shortPressLayout.setBackgroundColor(getResources().getColor(R.color.white));
				}else{
					setViewVisibility(R.id.short_press_ll,View.VISIBLE);
					shortPressLayout.setBackgroundColor(getResources().getColor(R.color.white_transparent));
				}
				shortPressCheck.post(new Runnable() {
					@Override
					public void run() {
						sendKeyConfig();
					}
				});
				return true;
			}
		});

		// Each option toggle saves the whole configuration at once, not just the toggled item.
		for (int i =0 ; i< shortPressItems.length ; i++){
			shortPressItems[i].setOnRightClick(new ListSelectItem.OnRightClickListener() {
				@Override
				public void onRightClick(ListSelectItem paramListSelectItem,
										 View paramView) {
					sendKeyConfig();
				}
			});
		}
		for (int i =0 ; i< longPressItems.length ; i++){
			longPressItems[i].setOnRightClick(new ListSelectItem.OnRightClickListener() {
				@Override
				public void onRightClick(ListSelectItem paramListSelectItem,
										 View paramView) {
					sendKeyConfig();
				}
			});
		}
	}
	@Override
	public void onSaveSuccess() {
		Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
	}
	public final void sendKeyConfig(){
		// The second argument is -1 here while load passes 0. A right value of 1 counts as on; any
		// other value is sent as false. For example, short press enabled with only record and snap
		// on gives true and {false, true, true, false}.
		presenter.save(getDevId(),-1,
				shortPressCheck.isBtnChecked(),
				new boolean[]{
						shortPressItems[0].getRightValue() == 1,
						shortPressItems[1].getRightValue() == 1,
						shortPressItems[2].getRightValue() == 1,
						shortPressItems[3].getRightValue() == 1
		},longPressCheck.isBtnChecked(),
				new boolean[]{
						longPressItems[0].getRightValue() == 1,
						longPressItems[1].getRightValue() == 1,
						longPressItems[2].getRightValue() == 1,
						longPressItems[3].getRightValue() == 1,
		});

	}
	@Override
	public void onCreateActivity(Bundle savedInstanceState) {
		super.onCreateActivity(savedInstanceState);

		// The layout must be set before initViews, whose findViewById lookups would otherwise find
		// nothing.
		setContentView(R.layout.idrset_keymanager_act);
		initViews();
	}

	@Override
	public void showSwitches(boolean shortPressEnable, boolean[] shortPressFlags, boolean longPressEnable, boolean[] longPressFlags) {
		// Only the short-press list visibility changes here; its header background is left as it
		// was, unlike the long-press header below.
		setViewVisibility(R.id.short_press_ll,shortPressEnable? View.VISIBLE : View.GONE);
		if (longPressEnable){
			setViewVisibility(R.id.long_press_ll,View.VISIBLE);
			longPressLayout.setBackgroundColor(getResources().getColor(R.color.white_transparent));
		}else {
			setViewVisibility(R.id.long_press_ll,View.GONE);
			longPressLayout.setBackgroundColor(getResources().getColor(R.color.white));
		}
		longPressCheck.setBtnValue(longPressEnable);
		shortPressCheck.setBtnValue(shortPressEnable);

		// Both flag arrays need at least four entries or indexing throws
		// ArrayIndexOutOfBoundsException; entry i drives toggle i, with true shown as image 1.
		for (int i =0 ; i < shortPressItems.length ; i++){
			shortPressItems[i].setRightImage(shortPressFlags[i] ? 1 : 0);
		}
		for (int i =0 ; i < longPressItems.length ; i++){
			longPressItems[i].setRightImage(longPressFlags[i] ? 1 : 0);
		}
	}
}
