/*
 * Presenter contract that loads the preset list, saves a preset as new or existing, and reports
 * sync start, steps and end.
 */
package preset;

import android.content.Context;

import com.lib.sdk.bean.preset.PresetBean;

public interface PresetPresenter {
    void loadPresetList(Context context);

    void onPresetLoadStep(int step);

    void onPresetSyncEnd();

    void onPresetSyncStart();

    void savePreset(PresetBean preset, boolean isNew);

}
