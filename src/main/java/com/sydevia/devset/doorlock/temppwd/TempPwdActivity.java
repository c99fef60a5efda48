/*
 * Lets the user set a door lock's temporary password, the start and end of its valid period, and
 * how many times it may be used, then saves it through the presenter and shares a text summary. A
 * single TempPasswdBean, tempPasswd, is the shared state: the password listener, the date dialog
 * listener and the OK path write into it, and showTempPasswd swaps it for the loaded one.
 * initContent creates a default bean before initViews finds and wires the widgets. Pressing OK, or
 * completing the password, runs validateInput and then saveTempPasswd; onSaveSuccess builds the
 * summary from the on-screen texts.
 */
package com.sydevia.devset.doorlock.temppwd;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.DateNumberPickDialog;
import com.sydevia.widget.PasswordView;

import app.util.ShareHelper;

import app.doorlock.tempPasswd.TempPasswdPresenter;
import app.doorlock.tempPasswd.TempPasswdPresenterImpl;
import app.doorlock.tempPasswd.TempPasswdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.dratelix.BaseMvpActivity;

import doorlock.ui.TimeUtils;

public class TempPwdActivity extends BaseMvpActivity<TempPasswdPresenter> implements TempPasswdView {

    /**
     * Restored from, and written to, the saved instance state under the keys "devId" and "chn".
     */
    public String devId;
    public int channel;
    public PasswordView passwordView;
    public LinearLayout validTimeLayout;
    public LinearLayout invalidTimeLayout;
    public BtnColorBK okButton;

    public TextView validTimeView;
    public TextView invalidTimeView;
    public EditText validCountView;

    /**
     * One dialog serves both period ends; its extra value, 0 for start and 1 for end, tells
     * datePickListener which field to fill.
     */
    public DateNumberPickDialog datePickDialog;
    /**
     * Edited in place by the listeners and read by the save path; showTempPasswd replaces the
     * whole object rather than copying into it.
     */
    public DoorLockBean.TempPasswdBean tempPasswd;

    /**
     * Keeps any non-empty count text within 1 to 60000, so the parse in onViewClick always gets an
     * int in that range.
     */
    public TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                return;
            }
            // Only a number that fits an int parses; a value too long for an int is taken as the
            // int limit of its sign, so it is clamped below.
            int num;
            try {
                num = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                num = s.toString().startsWith("-") ? Integer.MIN_VALUE : Integer.MAX_VALUE;
            }
            // For example, "0" or "-" becomes "1" and "70000" becomes "60000". The watcher is
            // removed around setText so the replacement text does not re-enter it, then
            // reattached.
            if (num <= 0) {
                validCountView.removeTextChangedListener(countWatcher);
                validCountView.setText("1");
                validCountView.addTextChangedListener(countWatcher);
            }
            if (num > 60000) {
                validCountView.removeTextChangedListener(countWatcher);
                validCountView.setText("60000");
                validCountView.addTextChangedListener(countWatcher);
            }
        }
    };

    public PasswordView.PasswordListener passwordListener = new PasswordView.PasswordListener() {
        @Override
        public void onKeyInput(String password) {
            // Each key press stores the partial password, so tempPasswd.Passwd always mirrors what
            // is typed.
            tempPasswd.Passwd = password;
        }

        @Override
        public void onPasswordChanged(String password, boolean isCompleted) {

        }

        @Override
        public void onPasswordComplete(String password, boolean isCompleted) {
            // Clicks the OK button, so a finished password takes the same validate-and-save path
            // as tapping OK.
            okButton.performClick();
        }

        @Override
        public void onCancel() {
            // Calls the superclass's back handling directly.
            TempPwdActivity.super.onBackPressed();
        }
    };

    public DateNumberPickDialog.DateSelectListener datePickListener = new DateNumberPickDialog.DateSelectListener() {
        @Override
        public void onDateSelected(String year, String month, String date, String hour, String minute, int extraValue) {
            // The true form of formatTimeStrings is stored in the bean, and the false form is
            // shown on screen; other extra values are ignored.
            if (extraValue == 0) {
                tempPasswd.StartTime = TimeUtils.formatTimeStrings(true, year, month, date, hour, minute);
                validTimeView.setText(TimeUtils.formatTimeStrings(false, year, month, date, hour, minute));
            } else if (extraValue == 1) {
                tempPasswd.EndTime = TimeUtils.formatTimeStrings(true, year, month, date, hour, minute);
                invalidTimeView.setText(TimeUtils.formatTimeStrings(false, year, month, date, hour, minute));
            }
        }
    };

    @Override
    public void onDeviceChanged(boolean needAddMaskViewSubView) {
        // Reloads the temporary password for the current devId and channel.
        presenter.loadTempPasswds(devId, channel);
    }

    @Override
    public void onViewClick(int viewID) {
        switch (viewID) {
            case R.id.valid_time_ll:
                // A DialogFragment that is already added cannot be shown again, so a second tap
                // while it is open is ignored.
                if (datePickDialog.isAdded()) {
                    break;
                }
                datePickDialog.setExtraValue(0);
                // The first five parsed fields preselect the dialog at the currently stored start
                // time.
                int[] validDate = TimeUtils.parseDateTime(tempPasswd.StartTime);
                datePickDialog.setSelectedDate(validDate[0], validDate[1], validDate[2], validDate[3], validDate[4]);
                datePickDialog.show(getSupportFragmentManager(), "numberPickDialog");
                break;
            case R.id.invalid_time_ll:
                if (datePickDialog.isAdded()) {
                    break;
                }
                datePickDialog.setExtraValue(1);
                int[] invalidDate = TimeUtils.parseDateTime(tempPasswd.EndTime);
                datePickDialog.setSelectedDate(invalidDate[0], invalidDate[1], invalidDate[2], invalidDate[3], invalidDate[4]);
                datePickDialog.show(getSupportFragmentManager(), "numberPickDialog");
                break;
            case R.id.ok:
                if (validateInput()) {
                    // validateInput has ruled out empty text, and countWatcher has clamped the
                    // rest, so this parse gets a number from 1 to 60000.
                    tempPasswd.VaildNum = Integer.parseInt(validCountView.getText().toString());
                    presenter.saveTempPasswd(devId, channel, tempPasswd);
                }
                break;
        }
    }


    @Override
    public void initContent() {
        super.initContent();
        setContentView(R.layout.doorlock_temp_pwd_act);

        devId = getDevId();
        channel = DataCenter.getInstance().getLoginState();

        tempPasswd = new DoorLockBean.TempPasswdBean();
        // Placeholder period until showTempPasswd supplies real or computed values. VaildNum 0
        // here is never sent as is, because the save path reads the count field instead.
        tempPasswd.StartTime = "2018-01-01 00:00:00";
        tempPasswd.EndTime = "2019-01-01 00:00:00";
        tempPasswd.VaildNum = 0;

        initViews();
    }

    @Override
    public void refreshLoading(boolean value) {
        super.refreshLoading(value);
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        // One "label:value" line each for the password, start, end and count, using the displayed
        // texts rather than the stored bean times.
        String parameters = FunSDK.TS("Temporary_Password") + ":"
                + tempPasswd.Passwd + "\n"
                + FunSDK.TS("Start_Time_Of_Effective_Period") + ":"
                + validTimeView.getText() + "\n"
                + FunSDK.TS("End_Time_Of_Effective_Period") + ":"
                + invalidTimeView.getText() + "\n"
                + FunSDK.TS("Effective_Count") + ":"
                + validCountView.getText();
        ShareHelper.getInstance(this).shareText(parameters);
    }

    /**
     * Returns true only when all fields are filled and the start is strictly before the end
     * (validPeriod).
     */
    public final boolean validateInput() {
        // An empty count field fails here, because countWatcher skips empty text and leaves it
        // empty.
        if (!passwordView.isComplete() || TextUtils.isEmpty(validCountView.getText().toString())) {
            Toast.makeText(TempPwdActivity.this, FunSDK.TS("Input_Not_Complete"), Toast.LENGTH_LONG).show();
            return false;
        }
        return validPeriod(this, tempPasswd.StartTime, tempPasswd.EndTime);
    }

    /**
     * Returns true only when both times are filled and the start is strictly before the end, else
     * toasts why not; the door lock's scene mode (SceneFragment) checks its period here too. The
     * date is compared first through packDateCode; time of day is compared only when the dates are
     * equal.
     */
    public static boolean validPeriod(Context context, String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            Toast.makeText(context, FunSDK.TS("Input_Not_Complete"), Toast.LENGTH_LONG).show();
            return false;
        }

        int[] start = TimeUtils.parseDateTime(startTime);
        int[] end = TimeUtils.parseDateTime(endTime);
        // A strictly earlier date wins at once; a later date falls through to the "too early"
        // message.
        if (TimeUtils.packDateCode(start) < TimeUtils.packDateCode(end)) {
            return true;
        }
        if (TimeUtils.packDateCode(start) == TimeUtils.packDateCode(end)) {
            if (TimeUtils.timeArrayToSeconds(start) < TimeUtils.timeArrayToSeconds(end)) {
                return true;
            } else if(TimeUtils.hoursMinutesToSeconds(start) == TimeUtils.hoursMinutesToSeconds(end)) {
                Toast.makeText(context, FunSDK.TS("config_failure_closetime_same"), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        Toast.makeText(context, FunSDK.TS("config_failure_closetime_too_early"), Toast.LENGTH_LONG).show();
        return false;
    }

    @Override
    public void showTempPasswd(DoorLockBean.TempPasswdBean passwd) {
        // With nothing stored on the device, the defaults are an empty password, a count of 0, and
        // a one-hour period starting now.
        if (passwd == null) {
            passwd = new DoorLockBean.TempPasswdBean();
            Calendar c = Calendar.getInstance();
            passwd.VaildNum = 0;
            passwd.Passwd = "";
            passwd.StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());//现在时间为开始时间
            // 1000 * 60 * 60 is 3,600,000 ms, one hour.
            c.setTimeInMillis(c.getTimeInMillis() + 1000 * 60 * 60);
            passwd.EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());//一小时后为结束时间
        }
        tempPasswd = passwd;
        // Appending "" turns the values into text. A count of 0 written here is rewritten to "1"
        // by countWatcher.
        passwordView.setPassword(tempPasswd.Passwd + "");
        validCountView.setText(tempPasswd.VaildNum + "");
        // Times are round-tripped through parseDateTime and formatTime to get the display form;
        // the bean keeps the stored form.
        String start = TimeUtils.formatTime(false, TimeUtils.parseDateTime(tempPasswd.StartTime));
        String end = TimeUtils.formatTime(false, TimeUtils.parseDateTime(tempPasswd.EndTime));
        validTimeView.setText(start);
        invalidTimeView.setText(end);
    }

    @Override
    public TempPasswdPresenter createPresenter() {
        return new TempPasswdPresenterImpl(this, this);
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                TempPwdActivity.this.finish();
            }
        });

        passwordView = findViewById(R.id.pwd_view);
        validTimeLayout = findViewById(R.id.valid_time_ll);
        invalidTimeLayout = findViewById(R.id.invalid_time_ll);
        validTimeView = findViewById(R.id.valid_time);
        invalidTimeView = findViewById(R.id.invalid_time);
        validCountView = findViewById(R.id.valid_count);
        okButton = findViewById(R.id.ok);

        validTimeLayout.setOnClickListener(this);
        invalidTimeLayout.setOnClickListener(this);
        passwordView.setPasswordListener(passwordListener);
        // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
        // switched back on after it.
        validTimeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        invalidTimeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        validTimeView.getPaint().setAntiAlias(true);
        invalidTimeView.getPaint().setAntiAlias(true);
        datePickDialog = new DateNumberPickDialog();
        datePickDialog.setCancelable(true);
        datePickDialog.setListener(datePickListener);
        okButton.setOnClickListener(this);
        // Attached last, after the widgets exist; showTempPasswd's setText also passes through it.
        validCountView.addTextChangedListener(countWatcher);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Restored before super.initViews runs, using the keys onSaveInstanceState writes.
        if(savedInstanceState != null) {
            devId = savedInstanceState.getString("devId");
            channel = savedInstanceState.getInt("chn");
        }
        super.initViews(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("devId", devId);
        outState.putInt("chn", channel);
    }
}
