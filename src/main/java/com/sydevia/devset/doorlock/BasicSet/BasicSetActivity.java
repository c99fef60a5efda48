/*
 * Shows and edits a door lock's basic settings: device name, talk mode, sleep time and left/right
 * and up/down picture flip, with an OSD text view that previews the name. The presenter fills the
 * screen through the view callbacks; onDeviceChanged restores talk mode and then asks for channel
 * 0's settings, which arrive in setShutDownMode and setMirrorAndFlip. Saving reads every widget,
 * renders the OSD text into a dot bitmap and sends them to presenter.saveSettings, and
 * onSaveFinished closes the screen. The dirty and touched flags record user edits so that leaving
 * unsaved changes asks for confirmation.
 */
package com.sydevia.devset.doorlock.BasicSet;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.SpinnerSelectItem;

import common.DeviceUtils;

import app.dratelix.BaseMvpActivity;

import app.device.dialog.ModifyDevNameDialog;

import device.settings.ChannelSettingsPresenter;
import device.settings.ChannelSettingsPresenterImpl;
import device.settings.ChannelSettingsView;

import app.store.PrefsStore;

import bytes.ByteUtils;

import events.EventDispatcher;

public class BasicSetActivity extends BaseMvpActivity<ChannelSettingsPresenter> implements ChannelSettingsView, ModifyDevNameDialog.NameConfirmListener {

    //基本设置
    public ListSelectItem nameItem;                    // 设备名称
    public ListSelectItem talkModeItem;                // 对讲模式
    public SpinnerSelectItem sleepTimeItem;            // 休眠时间
    public Spinner sleepTimeSpinner;                   // 休眠时间列表

    public ListSelectItem flipLeftRightItem;           // 画面翻转左右
    public ListSelectItem flipUpDownItem;              // 画面翻转上下
    public TextView osdTextView;

    public ModifyDevNameDialog nameEditDialog;         // 修改名字的对话框
    public String[] sleepTimeOptions;

    /**
     * Set by any tracked item click and by a spinner pick made by touch, and cleared only in
     * onSaveFinished; onBackPressed reads it to decide whether to confirm leaving.
     */
    public boolean dirty = false;
    /**
     * Marks that the next spinner selection comes from the user: set on touch-down and cleared by
     * the next onItemSelected.
     */
    public boolean touched = false;

    {
        // Labels match by index the values 15 and 30 passed in initViews, and setShutDownMode
        // selects indexes 0 and 1, so the order must stay the same.
        sleepTimeOptions = new String[]{
                15 + FunSDK.TS("s"),
                30 + FunSDK.TS("s")
        };
    }

    public AdapterView.OnItemSelectedListener spinnerItemListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // setSelection from setShutDownMode also fires this callback, so only a selection that
            // follows a touch marks the screen dirty.
            if (touched) {
                dirty = true;
                touched = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touched = true;
            }
            // Returning false leaves the touch unconsumed, so the spinner still opens its
            // drop-down.
            return false;
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_basic_set_act);
        initViews();
    }

    @Override
    public void refreshLoading(boolean totally) {
        super.refreshLoading(totally);
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        XTitleBar editTitleBar = findViewById(R.id.dev_set_title);
        editTitleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                onSaveClicked();
            }
        });
        osdTextView = findViewById(R.id.osd_tv);
        nameItem = findViewById(R.id.basic_set_name);
        sleepTimeItem = findViewById(R.id.basic_sleep_time);
        sleepTimeSpinner = sleepTimeItem.getSpinner();
        talkModeItem = findViewById(R.id.basic_talk_mode);
        flipLeftRightItem = findViewById(R.id.set_flip_lr);
        flipUpDownItem = findViewById(R.id.set_flip_ud);
        // These stay disabled until data arrives: the name when the device is found below, sleep
        // time in setShutDownMode, and talk mode in onDeviceChanged.
        nameItem.setEnabled(false);
        sleepTimeItem.setEnabled(false);
        talkModeItem.setEnabled(false);

        // 显示选择框
        // 休眠时间
        setSpinnerItems(sleepTimeSpinner, sleepTimeOptions, new int[]{15, 30});
        nameItem.setOnClickListener(this);
        talkModeItem.setOnClickListener(this);
        flipLeftRightItem.setOnClickListener(this);
        flipUpDownItem.setOnClickListener(this);
        nameItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem lsItem, View view) {
                // A tap on the right-hand part is turned into a click on the whole item, so it
                // gets the same handling as a tap on the item.
                lsItem.performClick();
            }
        });

        talkModeItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem lsItem, View view) {
                lsItem.performClick();
            }
        });

        sleepTimeSpinner.setOnItemSelectedListener(spinnerItemListener);
        sleepTimeSpinner.setOnTouchListener(spinnerTouchListener);

        // 获取设备名称
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(getDevId());
        // With no matching device the name item stays disabled and the OSD text is never set.
        if (info != null) {
            nameItem.setEnabled(true);
            nameItem.setRightText(info.getDevName());
            updateOsdText(info.getDevName());
        }
    }

    public final SDK_TitleDot buildOsdTitleDot() {
        // The bitmap is built from the text view's current content and size, which updateOsdText
        // sets; a null result makes the save send null OSD data.
        byte[] temp = DeviceUtils.getOsdDotBytes(osdTextView);
        if (temp != null) {
            SDK_TitleDot td = new SDK_TitleDot(osdTextView.getWidth(), osdTextView.getHeight());
            ByteUtils.copyBytes(td.st_3_pDotBuf, temp);
            // Size is narrowed to short; the width is already padded to a multiple of 8 by
            // updateOsdText.
            td.st_0_width = (short) osdTextView.getWidth();
            td.st_1_height = (short) osdTextView.getHeight();
            return td;
        }
        return null;
    }

    @Override
    public ChannelSettingsPresenter createPresenter() {
        return new ChannelSettingsPresenterImpl(this);
    }

    @Override
    public void onNameConfirmed(String name) {
        // An empty name is ignored, so the previous name and OSD text stay.
        if (!TextUtils.isEmpty(name)) {
            nameItem.setRightText(name);
            updateOsdText(name);
        }
    }

    @Override
    public void onSaveFinished() {
        dirty = false;
        // Posts a MessageEvent with code 2 and the device id for other subscribers before showing
        // the toast and closing.
        EventDispatcher.getInstance().post(new MessageEvent(2, getDevId()));
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void setShutDownMode(int mode) {
        sleepTimeItem.setEnabled(true);
        // A device value maps to the nearest option at or above it: 10 selects index 0 (15s), 20
        // selects index 1 (30s), and any value above 30 leaves the current selection.
        if (mode <= 15) {
            sleepTimeSpinner.setSelection(0);
        } else if (mode <= 30) {
            sleepTimeSpinner.setSelection(1);
        }
    }

    @Override
    public void setMirrorAndFlip(int mirror, int flip) {
        // Values above 1 are shown as 0: mirror 2 shows image 0, mirror 1 shows 1.
        flipLeftRightItem.setRightImage(mirror > 1 ? 0 : mirror);
        flipUpDownItem.setRightImage(flip > 1 ? 0 : flip);
    }

    @Override
    public void onDeviceChanged(boolean success) {
        talkModeItem.setEnabled(true);
        // Talk mode comes from local prefs, not from the device; settings for channel 0 are then
        // requested whatever the success flag says.
        talkModeItem.setRightImage(PrefsStore.isTalkMode(this, getDevId()) ? 1 : 0);
        presenter.loadSettings(getDevId(), 0);
    }

    @Override
    public void setChannelName(String name) {
    }

    @Override
    public void onViewClick(int viewId) {
        // Every tracked click marks the screen dirty, even one that opens the name dialog and is
        // then cancelled.
        dirty = true;
        if (viewId == R.id.basic_set_name) {
            nameEditDialog = new ModifyDevNameDialog(this, nameItem.getRightText());
            nameEditDialog.setCallback(this);
            nameEditDialog.showDialog();
        }
    }

    public final void onSaveClicked() {
        int h = getViewIntValue(sleepTimeSpinner);
        SDK_TitleDot data = buildOsdTitleDot();
        presenter.saveSettings(getDevId(), 0,
                nameItem.getRightText(), h, data,
                flipLeftRightItem.getRightValue(), flipUpDownItem.getRightValue());
        // Talk mode is written to local prefs right after the save request, not after
        // onSaveFinished.
        PrefsStore.saveTalkMode(this, getDevId(), talkModeItem.getRightValue() == 1);
    }

    public final void updateOsdText(String name) {
        osdTextView.setText(name);
        float w = osdTextView.getPaint().measureText(name);
        int width = (int) w;
        // Pads the measured width up to a multiple of 8: a measured 53.4 px gives width 53 and r =
        // 5, so the view is set to (int)(53.4 + 8 - 5) = 56.
        int r = width % 8;
        if (r != 0) {
            // width is padded up to a multiple of 8
            osdTextView.setWidth((int) (w + 8.0F - r));
        } else {
            osdTextView.setWidth(width);
        }
        findViewById(R.id.osd_tv).requestLayout();
    }

    @Override
    public void onBackPressed() {
        if (dirty) {
            // Confirming closes the screen without saving; a null second listener means cancel
            // just dismisses the dialog.
            AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasicSetActivity.this.finish();
                }
            }, null);
        } else {
            super.onBackPressed();
        }
    }
}
