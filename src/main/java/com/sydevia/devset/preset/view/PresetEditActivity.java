/*
 * Shows a name field with save and delete buttons for the preset passed in, and leaves once the
 * shared presenter reports back. Save trims and checks the name, attaches the sensor whose first
 * PTZ link points at this preset, and asks the presenter to save. Delete hands the presenter a
 * one-item list. The view callbacks canApplyPreset and hasSensor carry the result code and extra
 * back to the caller and finish.
 */
package com.sydevia.devset.preset.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.preset.PresetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Renames or deletes one preset on the device, then returns to PresetActivity with result 242
 * (UPDATE_PRESET_BEAN) or 241 (DELETE_PRESET_ID) for request 240.
 */
public class PresetEditActivity extends PresetSensorActivity {
    public PresetBean preset;
    public int smartType;
    public boolean editMode;
    public EditText nameEdit;

    /**
     * Opens the editor with request code 240; the preset travels as a Serializable extra, which
     * initViews reads back.
     */
    public static void start(Activity activity, PresetBean preset, int smartType, boolean editMode) {
        Intent intent = new Intent(activity, PresetEditActivity.class);
        intent.putExtra("PRESET_BEAN", preset);
        intent.putExtra("SMART_TYPE", smartType);
        intent.putExtra("EDIT_MODE", editMode);
        activity.startActivityForResult(intent, 240);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        preset = (PresetBean) getIntent().getSerializableExtra("PRESET_BEAN");
        smartType = getIntent().getIntExtra("SMART_TYPE", -1);
        editMode = getIntent().getBooleanExtra("EDIT_MODE", false);
        // Without a preset there is nothing to edit, so the page closes before any view is built
        // or the presenter is started.
        if (preset == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        nameEdit = new EditText(this);
        nameEdit.setSingleLine(true);
        nameEdit.setText(preset.name);
        root.addView(nameEdit);
        Button saveButton = new Button(this);
        saveButton.setText(FunSDK.TS("save"));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePreset();
            }
        });
        root.addView(saveButton);
        Button deleteButton = new Button(this);
        deleteButton.setText(FunSDK.TS("delete"));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PresetBean> list = new ArrayList<>();
                list.add(preset);
                // The delete goes through setPresets with only this preset, and the page closes in
                // hasSensor.
                presenter.setPresets(list);
            }
        });
        root.addView(deleteButton);
        setContentView(root);

        // Both buttons use presenter, which stays null until this runs.
        startPresenter();
    }

    public final void savePreset() {
        String name = nameEdit.getText().toString().trim();
        // A name that is blank after trimming is refused with a hint, and nothing is saved.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, FunSDK.TS("TR_Preset_Named_Tips"), Toast.LENGTH_SHORT).show();
            return;
        }
        preset.name = name;
        // The sensor whose link names the preset (link slot 0, as PresetLinkPresenter reads it) stays linked to it.
        ConsumerSensorAlarm sensors = presenter.sensorAlarm;
        for (int i = 0; sensors != null && sensors.SensorDevCfgList != null && i < sensors.SensorDevCfgList.size(); i++) {
            // A "Preset" link whose second value equals presetId marks the sensor; if several
            // sensors match, the last one wins.
            Object[][] links = sensors.SensorDevCfgList.get(i).ConsSensorAlarm.EventHandler.PtzLink;
            if (links[0][0].equals("Preset") && links[0][1].equals(preset.presetId)) {
                preset.linkedSensor = sensors.SensorDevCfgList.get(i).DevID;
            }
        }
        presenter.savePreset(preset, true);
    }

    @Override
    public boolean canApplyPreset(PresetBean preset) {
        dismissLoading();
        Intent intent = new Intent();
        intent.putExtra("UPDATE_PRESET_BEAN", preset);
        setResult(242, intent);
        finish();
        return true;
    }

    @Override
    public boolean hasSensor(int presetId) {
        dismissLoading();
        Intent intent = new Intent();
        intent.putExtra("DELETE_PRESET_ID", presetId);
        setResult(241, intent);
        finish();
        return true;
    }
}
