/*
 * Reads General.TimingSleep on channel 0 through ConfigManager and shows its switch and period;
 * each change is written into the cached bean and saved at once. onConfigResult redraws both items
 * from the cached bean and shows a success toast when type is 1. The period item opens the
 * start/end picker with the stored times, and the picked times are formatted back into the bean
 * before saving.
 */
package com.sydevia.devset.timingsleep.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimingSleepBean;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.StartEndTimeSetActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.Arrays;

import alarm.push.ConfigManager;
import callback.ConfigCallback;

/**
 * Timed sleep settings of a device: the on/off switch and the sleep period ("TimeSection",
 * "HH:mm-HH:mm", picked in StartEndTimeSetActivity) of General.TimingSleep on channel 0, read and
 * saved as NotPreviewActivity does.
 */
public class TimingSleepActivity extends BaseActivity implements ConfigCallback {
    public static final String CONFIG = "General.TimingSleep";
    public ListSelectItem sleepSwitchItem;
    public ListSelectItem sleepTimeItem;
    public ConfigManager configManager;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_timing_sleep);
        ((XTitleBar) findViewById(R.id.timing_sleep_title)).setLeftClick(this::finish);
        sleepSwitchItem = findViewById(R.id.timing_sleep_switch);
        sleepTimeItem = findViewById(R.id.timing_sleep_time);
        sleepSwitchItem.setOnRightClick((item, v) -> {
            // The cached bean is changed in place and saved; before the config loads, a toggle
            // changes nothing.
            TimingSleepBean bean = (TimingSleepBean) configManager.getConfigValue(CONFIG);
            if (bean != null) {
                bean.setEnable(item.getRightValue() == 1);
                configManager.saveConfig(CONFIG, 0, true);
            }
        });
        sleepTimeItem.setOnClickListener(v -> {
            TimingSleepBean bean = (TimingSleepBean) configManager.getConfigValue(CONFIG);
            String period = bean == null ? null : bean.getTimeSection();
            // Offsets 0 and 6 pick the start and end of "HH:mm-HH:mm"; an unset or malformed
            // period sends nulls, which the picker shows as its default times.
            StartEndTimeSetActivity.launch(this, getDevId(), parseTime(period, 0), parseTime(period, 6), true);
        });
        // Registered under the class name, the same key that onDestroy removes.
        configManager = ConfigManager.getInstanceWithListener(this, getClass().getName(), getDevId(), this);
        configManager.getConfig(CONFIG, 0, TimingSleepBean.class, true);
    }

    /** {hour, minute} of the "HH:mm" at from in the period, or null when the period holds none. */
    public static int[] parseTime(String period, int from) {
        // Anything but exactly "dd:dd-dd:dd" gives null, so both substrings below are digits.
        if (period == null || !period.matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d")) {
            return null;
        }
        // For example, "22:30-06:00" with from 6 reads "06" and "00" and gives {6, 0}; with from 0
        // it gives {22, 30}.
        return new int[]{Integer.parseInt(period.substring(from, from + 2)), Integer.parseInt(period.substring(from + 3, from + 5))};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bean is read first, so a result that arrives before the config has loaded is
        // ignored.
        TimingSleepBean bean = (TimingSleepBean) configManager.getConfigValue(CONFIG);
        if (requestCode != StartEndTimeSetActivity.REQUEST_CODE || resultCode != RESULT_OK || bean == null) {
            return;
        }
        int[] start = data.getIntArrayExtra("startTime");
        int[] end = data.getIntArrayExtra("endTime");
        // A period that starts when it ends would never let the device sleep.
        if (Arrays.equals(start, end)) {
            Toast.makeText(this, FunSDK.TS("config_failure_closetime_same"), Toast.LENGTH_LONG).show();
            return;
        }
        // For example, start {23, 0} and end {7, 5} become "23:00-07:05".
        bean.setTimeSection(String.format("%02d:%02d-%02d:%02d", start[0], start[1], end[0], end[1]));
        configManager.saveConfig(CONFIG, 0, true);
    }

    @Override
    public void onConfigResult(String key, int type) {
        TimingSleepBean bean = (TimingSleepBean) configManager.getConfigValue(key);
        // Results for other keys, or results arriving before the bean exists, are ignored.
        if (!StringUtils.contrast(key, CONFIG) || bean == null) {
            return;
        }
        if (type == 1) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        }
        sleepSwitchItem.setRightImage(bean.isEnable() ? 1 : 0);
        // An unset period shows the not-set text.
        sleepTimeItem.setRightText(bean.getTimeSection() == null ? FunSDK.TS("No_Set") : bean.getTimeSection());
    }

    @Override
    public void onDestroy() {
        configManager.removeListener(getClass().getName());
        super.onDestroy();
    }

    @Override
    public void onPageEvent(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
