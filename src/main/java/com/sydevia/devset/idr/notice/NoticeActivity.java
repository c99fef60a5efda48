/*
 * Shows a device's notification settings as switches, lets the user change them, and saves them
 * locally and through the presenter. initLayout builds the views with most switches disabled.
 * onDeviceChanged then enables the alarm, ring and shock items, fills them from stored preferences
 * and asks the presenter to load device info. The presenter-facing callbacks reveal and set the
 * WeChat, Line, ring-control and dismantle switches. Any switch tap marks the screen as changed,
 * and the title bar's right icon calls saveSettings, whose completion callback finishes the
 * activity. Back first pops the ring picker fragment when one is shown, then asks before leaving
 * with unsaved changes.
 */
package com.sydevia.devset.idr.notice;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.fragment.IDRSelectRingFragment;

import java.util.List;

import app.dratelix.BaseMvpActivity;
import app.media.RingtoneUtils;
import app.pushsettings.PushSettingsPresenter;
import app.pushsettings.PushSettingsPresenterImpl;
import app.pushsettings.PushSettingsView;
import app.store.PrefsStore;
import common.PreferenceHelper;

/**
 * @function: 消息通知
 */
public class NoticeActivity extends BaseMvpActivity<PushSettingsPresenter> implements PushSettingsView {

    public ListSelectItem alarmItem;
    public ListSelectItem wxAlarmItem;
    public ListSelectItem pushLineItem;
    public ListSelectItem ringItem;
    public ListSelectItem shockItem;
    public ListSelectItem devRingCtrlItem;
    public ListSelectItem forceDismantleItem;
    public AlarmGuideDialog alarmGuideDialog;
    /**
     * True after any switch tap handled by rightClickListener; only onSaveComplete resets it, and
     * while it is true onBackPressed shows a confirmation dialog instead of leaving.
     */
    public boolean changed = false;

    /**
     * Shared by all six switch items: it marks the screen changed and performs the item's click,
     * and for the WeChat item alone it may show the alarm guide dialog.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View rightView) {
            changed = true;
            item.performClick();

            if (item.getId() == R.id.notice_wx_alarm) {
                // The right value is read after performClick; a 0 returns early, so the guide
                // dialog is only considered when the WeChat switch reads a non-zero value.
                if (item.getRightValue() == 0) {
                    return;
                }
                // Built on first need and kept in the field, so later taps reuse one dialog
                // instance.
                if (alarmGuideDialog == null) {
                    alarmGuideDialog = new AlarmGuideDialog();
                    alarmGuideDialog.setCallback(new AlarmGuideDialog.AlarmGuideCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {

                        }
                    });
                }
                // Skips show while the dialog fragment is still attached, since the fragment
                // manager does not allow the same fragment instance to be added a second time.
                if (!alarmGuideDialog.isAdded()) {
                    alarmGuideDialog.show(getSupportFragmentManager(), "mAlarmGuideDialog");
                }
            }
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.idrset_notice_act);
        initViews();
    }

    @Override
    public void refreshLoading(boolean bSuccess) {
        super.refreshLoading(bSuccess);
    }

    /**
     * Only the alarm, ring and shock items are enabled here; the WeChat and Line items stay
     * disabled until showWeChatPushResult or showLinePushResult runs. Switch states come from
     * local preferences first, then the presenter is asked to load device info for the current
     * device.
     */
    @Override
    public void onDeviceChanged(boolean bLogin) {
        alarmItem.setEnabled(true);
        ringItem.setEnabled(true);
        shockItem.setEnabled(true);
        refreshSwitches();
        presenter.loadDeviceInfo(getDevId(), 0);
    }

    @Override
    public PushSettingsPresenter createPresenter() {
        return new PushSettingsPresenterImpl(this, this);
    }

    /**
     * Compares the ring id stored for this device with each ringtone's position and shows the
     * first matching title; with no match, or an empty list, the ring item keeps its previous
     * text. For example, a stored id of 3 selects the entry whose getPosition() is 3, which need
     * not be the fourth entry.
     */
    public final void refreshRingName() {
        List<RingtoneUtils.RingtoneItem> ringList = RingtoneUtils.getRingtoneList(this);
        int ringId = PrefsStore.getCallRing(this, getDevId());
        for (int i = 0; i < ringList.size(); i++) {
            int id = ringList.get(i).getPosition();
            String name = ringList.get(i).getTitle();
            if (id == ringId) {
                ringItem.setRightText(name);
                break;
            }
        }
    }

    public final void refreshSwitches() {
        // Reads the same per-device key that saveSettings writes and defaults to off when nothing
        // was saved yet; throughout this screen a right image value of 1 stands for on and 0 for
        // off.
        boolean isPush = PreferenceHelper.getInstance(this).getBoolean("device_push_" + getDevId(), false);
        alarmItem.setRightImage(isPush ? 1 : 0);
        refreshRingName();
        boolean shock = PrefsStore.isCallShock(this, getDevId());
        shockItem.setRightImage(shock ? 1 : 0);
    }

    public final void initViews() {
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });

        ((XTitleBar) findViewById(R.id.dev_set_title)).setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                saveSettings();
            }
        });

        alarmItem = findViewById(R.id.notice_alarm);
        wxAlarmItem = findViewById(R.id.notice_wx_alarm);
        pushLineItem = findViewById(R.id.lsi_push_line);
        ringItem = findViewById(R.id.notice_ring);
        shockItem = findViewById(R.id.notice_shock);
        devRingCtrlItem = findViewById(R.id.notice_dev_ring_ctrl);
        forceDismantleItem = findViewById(R.id.lis_force_dismantle);
        ringItem.setOnClickListener(this);
        alarmItem.setOnRightClick(rightClickListener);
        wxAlarmItem.setOnRightClick(rightClickListener);
        pushLineItem.setOnRightClick(rightClickListener);
        shockItem.setOnRightClick(rightClickListener);
        devRingCtrlItem.setOnRightClick(rightClickListener);
        forceDismantleItem.setOnRightClick(rightClickListener);

        // Items start disabled until onDeviceChanged or the push result callbacks enable them with
        // loaded state.
        alarmItem.setEnabled(false);
        wxAlarmItem.setEnabled(false);
        pushLineItem.setEnabled(false);
        ringItem.setEnabled(false);
        shockItem.setEnabled(false);

        // 特定类型下隐藏来电铃声选择和来电震动选择
        if (DataCenter.getInstance().getIpValue() == 285409282) {
            ringItem.setVisibility(View.GONE);
            shockItem.setVisibility(View.GONE);
        }
    }


    /**
     * Writes the alarm and shock choices to local storage before handing every switch to the
     * presenter; the activity only finishes when onSaveComplete is called back.
     */
    public final void saveSettings() {
        PreferenceHelper.getInstance(this).putBoolean("device_push_" + getDevId(), alarmItem.getRightValue() == 1);
        // Stores subscribe status 2 when alarm push is on and 1 when it is off, alongside the
        // boolean key read by refreshSwitches.
        PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getDevId(),
                alarmItem.getRightValue() == 1 ? 2 : 1);
        PrefsStore.saveCallShock(this, getDevId(), shockItem.getRightValue() == 1);

        // The WeChat and Line values each come with whether the item is visible, since those items
        // are gone when their result callback reported show as false; a hidden item still reports
        // its last right value.
        presenter.saveSettings(getDevId(),
                alarmItem.getRightValue() == 1,
                wxAlarmItem.getVisibility() == View.VISIBLE,
                wxAlarmItem.getRightValue() == 1,
                pushLineItem.getVisibility() == View.VISIBLE,
                pushLineItem.getRightValue() == 1,
                devRingCtrlItem.getRightValue() == 1,
                forceDismantleItem.getRightValue() == 1);
    }

    @Override
    public void onSaveComplete() {
        // Resets the unsaved flag before finishing, so a back press in the meantime does not
        // prompt.
        changed = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void showWeChatPushResult(boolean show, boolean open) {
        // Enables the item that initViews disabled; when show is false the item is hidden, and
        // saveSettings passes that hidden state on to the presenter.
        wxAlarmItem.setEnabled(true);
        wxAlarmItem.setVisibility(show ? View.VISIBLE : View.GONE);
        wxAlarmItem.setRightImage(open ? 1 : 0);
    }

    @Override
    public void showLinePushResult(boolean show, boolean open) {
        pushLineItem.setEnabled(true);
        pushLineItem.setVisibility(show ? View.VISIBLE : View.GONE);
        pushLineItem.setRightImage(open ? 1 : 0);
    }

    @Override
    public void setDismantleSwitchChecked(boolean open) {
        // Unlike the WeChat and Line results, this callback and setRingControlChecked only ever
        // make their item visible and never hide it.
        forceDismantleItem.setVisibility(View.VISIBLE);
        forceDismantleItem.setRightImage(open ? 1 : 0);
    }

    @Override
    public void setRingControlChecked(boolean open) {
        devRingCtrlItem.setVisibility(View.VISIBLE);
        devRingCtrlItem.setRightImage(open ? 1 : 0);
    }

    @Override
    public void onViewClick(int nSeq) {
        switch (nSeq) {
            // Reached through the ring item's click listener set in initViews; the picker is added
            // over the whole content area and put on the back stack, so onBackPressed finds it and
            // back removes it.
            case R.id.notice_ring: { // 来电铃声
                IDRSelectRingFragment selectRingFragment = new IDRSelectRingFragment();
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, selectRingFragment)
                        .addToBackStack(IDRSelectRingFragment.class.getSimpleName()).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment found in the content container is the ring picker added by onViewClick; the
        // ring name is refreshed before default back handling pops it, so the ring item shows the
        // ring stored for the device on return.
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment != null) {
            refreshRingName();
            super.onBackPressed();
            return;
        }
        if (changed) {
            // Confirming finishes without calling saveSettings, so the edits are dropped; no
            // listener is passed for the other button.
            AppDialogs.showConfirmCancelDismissDialog(NoticeActivity.this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
            return;
        }
        super.onBackPressed();
    }
}
