/*
 * Lets the user choose the alarm light duration on a seek bar, where progress 0 stands for the
 * value of offset. The incoming "alarmLightTime" extra is shifted down by offset to place the bar.
 * The label always shows progress plus offset with a seconds suffix. Ending a drag posts an
 * AlarmLightTimeEvent with that value. The right title button writes the same value into the
 * launching intent as the result. initViews binds seekBar before the listeners and restoreProgress
 * read it.
 */
package com.sydevia.devset.alarm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.xm.ui.widget.XMSeekBar;
import com.ui.controls.XTitleBar;
import com.sydevia.data.AlarmLightTimeEvent;

import events.EventDispatcher;

public class AlarmLightTimeActivity extends BaseActivity{

    public XTitleBar titleBar;
    public XMSeekBar seekBar;
    // 灯光报警时长的最小值，SeekBar进度从0开始，显示和保存时需加上该值
    public static int offset = 1;

    public static XMSeekBar getSeekBarView(AlarmLightTimeActivity activity) {
        return activity.seekBar;
    }

    public static int getOffset() {
        return offset;
    }

    public final void restoreProgress() {
        // Falls back to offset when the extra is missing, so the bar starts at progress 0. With
        // extra 5 and offset 1 the progress is 4.
        int alarmTime = getIntent().getIntExtra("alarmLightTime", offset);
        seekBar.setProgress(alarmTime - offset);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_flashing_light_time);

        titleBar = findViewById(R.id.title_alarm_light_time);
        seekBar = findViewById(R.id.xb_alarm_light_time);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = getIntent();
                // Reuses the incoming intent, so its other extras go back with the result.
                // Progress 4 returns 5.
                intent.putExtra("alarmLightTime", getSeekBarView(AlarmLightTimeActivity.this).getProgress() + getOffset());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        seekBar.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                XMSeekBar xmSeekBar = getSeekBarView(AlarmLightTimeActivity.this);
                xmSeekBar.getSeekBar().setProgressText(progress + getOffset() + "(" + FunSDK.TS("s") + ")");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                XMSeekBar xmSeekBar = getSeekBarView(AlarmLightTimeActivity.this);
                // Makes indicator 0 transparent as a drag begins, matching what onGlobalLayout
                // sets after layout.
                xmSeekBar.getSeekBar().setIndicatorColor(0, getResources().getColor(R.color.transparent));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Posted once per gesture when the finger lifts, not on every progress change.
                EventDispatcher.getInstance().post(new AlarmLightTimeEvent(getSeekBarView(AlarmLightTimeActivity.this).getProgress() + getOffset()));
            }
        });

        // 布局完成后设置SeekBar显示的数值
        seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XMSeekBar xmSeekBar = getSeekBarView(AlarmLightTimeActivity.this);
                xmSeekBar.getSeekBar().setIndicatorColor(0, getResources().getColor(R.color.transparent));
                // The listener is never removed, so every layout pass of the bar's tree rewrites
                // the label from the current progress.
                xmSeekBar.getSeekBar().setProgressText(xmSeekBar.getProgress() + getOffset() + "(" + FunSDK.TS("s") + ")");
            }
        });

        // Runs last, after the bar and its listeners are set up.
        restoreProgress();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onPageEvent(int eventId) {

    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

}
