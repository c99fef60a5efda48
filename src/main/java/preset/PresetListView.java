/*
 * View contract for a preset list screen: it answers whether edit mode is on, loads presets, shows
 * the preset dialog, and is told of tour start and presets being added, deleted, moved, named,
 * selected or cleared, and PTZ position changes.
 */
package preset;

import android.content.Context;

import com.lib.sdk.bean.preset.PresetBean;

public interface PresetListView {
    boolean isEditMode();

    void loadPresets(Context context);

    void showPresetDialog();

    void onTourStarted();

    void onPresetAdded(PresetBean preset);

    void onPresetDeleted(int index);

    void onPresetIndexChanged(int index);

    void onPresetListEmpty();

    void onPresetMoved(int from, int to);

    void onPresetNamed(int presetId, String name);

    void onPresetRemoved(int index);

    void onPresetSelected(int index);

    void onPresetsCleared();

    void onPtzPositionChanged(int x, int y, int z);
}
