/*
 * Shows the passed presets as a multi-choice list and deletes the checked ones through the shared
 * presenter. deleteChecked records how many deletions it asked for. Each hasSensor callback
 * removes the preset with that id from the local list, redraws it, and counts down, and the page
 * closes when the count reaches zero. refreshList rebuilds the rows from presets, so row positions
 * match list indices.
 */
package com.sydevia.devset.preset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.preset.PresetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists all presets with a check box each and deletes the checked ones from the device, one after
 * another; closes when the last one is gone.
 */
public class PresetEditAllActivity extends PresetSensorActivity {
    public int type;
    public List<PresetBean> presets = new ArrayList<>();
    public ListView listView;
    public ArrayAdapter<String> listAdapter;
    public int pendingDeletes;

    /**
     * The presets are copied into an ArrayList so they travel as one Serializable extra; the
     * caller gets no result back.
     */
    public static void start(Context context, int type, List<PresetBean> presets) {
        Intent intent = new Intent(context, PresetEditAllActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("PRESETS", new ArrayList<>(presets));
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initViews(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("TYPE", 0);
        List<PresetBean> list = (List<PresetBean>) getIntent().getSerializableExtra("PRESETS");
        // A missing extra leaves the list empty.
        if (list != null) {
            presets.addAll(list);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(listAdapter);
        refreshList();
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button deleteButton = new Button(this);
        deleteButton.setText(FunSDK.TS("delete"));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        });
        root.addView(deleteButton);
        setContentView(root);

        startPresenter();
    }

    public final void refreshList() {
        // Choices are cleared first because removed rows shift positions, and stale checks would
        // otherwise mark other presets.
        listView.clearChoices();
        listAdapter.clear();
        for (PresetBean preset : presets) {
            listAdapter.add(preset.name);
        }
        listAdapter.notifyDataSetChanged();
    }

    public final void deleteChecked() {
        List<PresetBean> checked = new ArrayList<>();
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        // Row i shows presets.get(i), so the checked positions index presets directly.
        for (int i = 0; i < presets.size(); i++) {
            if (positions.get(i)) {
                checked.add(presets.get(i));
            }
        }
        if (checked.isEmpty()) {
            Toast.makeText(this, FunSDK.TS("TR_Select_Preset"), Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, three checked presets set the count to 3, and the third hasSensor callback
        // closes the page.
        pendingDeletes = checked.size();
        presenter.setPresets(checked);
    }

    @Override
    public boolean canApplyPreset(PresetBean preset) {
        // A save needs nothing here, so the callback only reports true.
        return true;
    }

    @Override
    public boolean hasSensor(int presetId) {
        // One preset is gone from the device
        for (int i = 0; i < presets.size(); i++) {
            // Only the first preset with that id is removed; an unknown id removes nothing but
            // still counts down.
            if (presets.get(i).presetId == presetId) {
                presets.remove(i);
                break;
            }
        }
        refreshList();
        if (--pendingDeletes <= 0) {
            dismissLoading();
            finish();
        }
        return true;
    }
}
