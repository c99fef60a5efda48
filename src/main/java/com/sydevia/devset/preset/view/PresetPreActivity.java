/*
 * Shows an intro screen before the preset screen. It reads the SMART_TYPE extra, or -1 when it is
 * absent, into presetType. Tapping confirm forwards presetType to PresetActivity.start, and the
 * title bar's left button finishes this activity.
 */
package com.sydevia.devset.preset.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

public class PresetPreActivity extends BaseActivity {
    public int presetType;
    public XTitleBar titleBar;
    public BtnColorBK confirmButton;

    public void openPresetActivity() {
        PresetActivity.start(this, presetType);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPageEvent(int code) {
        switch (code) {
            // A confirm page event and a direct click on the confirm button both open the preset
            // screen with the same presetType.
            case R.id.confirm:
                openPresetActivity();
                break;
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pre_preset);
        presetType = getIntent().getIntExtra("SMART_TYPE", -1);
        titleBar = findViewById(R.id.pre_preset_title);
        confirmButton = findViewById(R.id.confirm);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPresetActivity();
            }
        });
    }
}
