/*
 * View contract for sensor-linked presets: queries on preset use, sensor presence and enablement,
 * plus callbacks for loaded sensor configurations, raw SDK messages with JSON, results, failure,
 * sensor index and tour data.
 */
package preset;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

public interface SensorPresetView {
    boolean canApplyPreset(PresetBean preset);

    boolean hasSensor(int index);

    boolean isSensorEnabled();

    boolean onSensorConfigLoaded(List<SensorDevCfgList> configs);

    void dismissLoading();

    void onFailed();

    void onSensorIndex(int index);

    void onSensorMessage(Message message, MsgContent msgContent, String json);

    void onSensorResult(boolean success, String message);

    void onSensorTour(PTZTourBean tour);
}
