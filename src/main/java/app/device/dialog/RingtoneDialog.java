/*
 * Lets the user pick an alarm ringtone from a radio group and keeps the choice in
 * PreferenceHelper. restoreSelection reads the stored flag (1 system default, 2 buzz, 3 alarm, 4
 * the more option) and checks the matching button while ready is cleared, so onCheckedChanged
 * ignores that programmatic check. Once ready is set, each user pick is saved with saveRingtone
 * and played. The title text is cleared, and a hosting DevDyncAlarmActivity is told to refresh its
 * ringtone item. The more button instead opens the system ringtone picker through
 * startActivityForResult.
 */
package app.device.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alarm.DevDyncAlarmActivity;
import com.sydevia.dialog.WifiBaseDlg;

import common.PreferenceHelper;
import app.ringtone.RingtonePlayer;

public class RingtoneDialog extends WifiBaseDlg implements RadioGroup.OnCheckedChangeListener {
    public View dialogView;
    public XTitleBar titleBar;
    public RadioGroup ringGroup;
    public Activity activity;
    public RadioButton moreButton;
    public TextView titleText;
    public String ringUri = null;
    /**
     * Stored selection code, 1 to 4 as mapped in restoreSelection; 0 when nothing has been stored.
     */
    public int ringFlag;
    /**
     * Gate for onCheckedChanged: false while restoreSelection sets the button, true afterwards.
     */
    public boolean ready;
    
    public RingtoneDialog(Activity activity) {
        // Cleared before initViews attaches the checked-change listener, so nothing is saved or
        // played until restoreSelection has run.
        this.ready = false;
        this.activity = activity;
        initViews();
    }
    
    /**
     * Used by the title bar's left button.
     */
    private void cancelAndReset() {
        dialog.dismiss();
        titleBar.setLeftBtnValue(0);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
    
    public void restoreSelection() {
        ready = false;
        ringFlag = PreferenceHelper.getInstance(activity).getInt("ring_selcet_flag", 0);
        String title = PreferenceHelper.getInstance(activity).getString("ring_title", "");
        
        // Any flag outside 1 to 4, including the default 0, leaves the group's current check as it
        // is. Only flag 4 puts the saved title back into titleText.
        if (ringFlag == 1) {
            ((RadioGroup) dialogView.findViewById(R.id.ring)).check(R.id.ring_sys_default);
        } else if (ringFlag == 2) {
            ((RadioGroup) dialogView.findViewById(R.id.ring)).check(R.id.ring_buzz);
        } else if (ringFlag == 3) {
            ((RadioGroup) dialogView.findViewById(R.id.ring)).check(R.id.ring_alarm);
        } else if (ringFlag == 4) {
            ((RadioGroup) dialogView.findViewById(R.id.ring)).check(R.id.ring_more);
            titleText.setText(title);
        }
        ready = true;
    }
    
    public final void bindListeners() {
        titleBar.setLeftClick(() -> {
            cancelAndReset();
        });
        ringGroup.setOnCheckedChangeListener(this);
    }
    
    /**
     * Runs from the constructor; bindListeners comes last, so the checked-change listener is
     * attached only after every view has been found.
     */
    public final void initViews() {
        dialog = new Dialog(activity, R.style.MyDialog);
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dlg_alarm_bell, null);
        titleBar = dialogView.findViewById(R.id.alarm_bell_title);
        ringGroup = dialogView.findViewById(R.id.ring);
        moreButton = dialogView.findViewById(R.id.ring_more);
        moreButton.setOnClickListener(this);
        titleText = dialogView.findViewById(R.id.ring_tong_title);
        BaseActivity.translateViews(findLayoutRoot(dialogView));
        dialog.setContentView(dialogView);
        applyStatusBarStyle((ViewGroup) dialogView);
        bindListeners();
    }
    
    /**
     * FunSDK messages are ignored here, and the result is always 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch acts only when ready is true, so the check made inside restoreSelection
        // causes no save, no playback and no refresh.
        if (checkedId == R.id.ring_sys_default) {
            if (ready) {
                // Flag 1 stores a null URI together with the translated title.
                saveRingtone((String) null, 1, FunSDK.TS("ring_sys_default"));
                playRingtone(activity, (String) null);
                titleText.setText("");
                if (activity instanceof DevDyncAlarmActivity) {
                    ((DevDyncAlarmActivity) activity).initRingtoneItem();
                }
            }
        } else if (checkedId != R.id.ring_buzz) {
            // Every id other than system default and buzz reaches here, but only ring_alarm acts.
            // Checking ring_more changes nothing here, because that option works through onClick.
            if (checkedId == R.id.ring_alarm) {
                String uriString = "android.resource://" + activity.getPackageName() + "/2131689472";
                if (ready) {
                    saveRingtone(uriString, 3, FunSDK.TS("警报声"));
                    playRingtone(activity, uriString);
                    titleText.setText("");
                    if (activity instanceof DevDyncAlarmActivity) {
                        ((DevDyncAlarmActivity) activity).initRingtoneItem();
                    }
                }
            }
        } else {
            // Buzz and alarm both build an android.resource URI from this package name and a fixed
            // number, saved with flags 2 and 3.
            String uriString = "android.resource://" + activity.getPackageName() + "/2131689473";
            if (ready) {
                saveRingtone(uriString, 2, FunSDK.TS("蜂鸣声"));
                playRingtone(activity, uriString);
                titleText.setText("");
                if (activity instanceof DevDyncAlarmActivity) {
                    ((DevDyncAlarmActivity) activity).initRingtoneItem();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ring_more) {
            Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
            intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
            intent.putExtra("android.intent.extra.ringtone.TYPE", 1);
            intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", false);
            // The stored URI is reloaded only for flag 4; otherwise the value already in ringUri
            // is offered, or the default ringtone when it is null.
            if (ringFlag == 4) {
                ringUri = PreferenceHelper.getInstance(activity).getString("RingTongUri", "");
            }
            String uri = ringUri;
            intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", uri != null ? Uri.parse(uri) : RingtoneManager.getDefaultUri(1));
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Synchronized on the dialog instance. A null context, or a null Ringtone from RingtonePlayer,
     * plays nothing.
     */
    public synchronized void playRingtone(Context context, String uriString) {
        if (context != null) {
            RingtonePlayer player = RingtonePlayer.getInstance(context);
            Ringtone ringtone = player.createRingtoneFromString(uriString);
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    /**
     * Also updates ringFlag, so a later onClick sees the new flag. Three preference keys hold the
     * URI, the flag and the display title.
     */
    public void saveRingtone(String uriString, int type, String name) {
        ringFlag = type;
        PreferenceHelper.getInstance(activity).putString("RingTongUri", uriString);
        PreferenceHelper.getInstance(activity).putInt("ring_selcet_flag", type);
        PreferenceHelper.getInstance(activity).putString("ring_title", name);
    }

    /**
     * restoreSelection runs before show, so the dialog opens on the stored choice without saving
     * or playing it again.
     */
    public void showRingtoneDialog() {
        restoreSelection();
        dialog.show();
    }
}
