/*
 * View contract for PTZ control: it answers connection, playback and preset queries, receives raw
 * SDK messages with their JSON, and is told of preset lists, counts and index, per-channel PTZ
 * speed, and tour load, stop and finish events, plus loading and result display.
 */
package preset;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

public interface PtzControlView {
    boolean hasPreset(PresetBean preset);

    boolean isConnected();

    boolean isPlaying();

    boolean onAutoPlayToggled(boolean enabled);

    void dismissLoading();

    void onLoadingShown();

    void onMessageReceived(Message message, MsgContent msgContent, String json);

    void onPresetCountChanged(int count);

    void onPresetIndexSet(int index);

    void onPresetsReceived(List<PresetBean> presets);

    void onPtzSpeedChanged(int channel, int speed);

    void onTourFinished();

    void onTourLoaded(PTZTourBean tour);

    void onTourStopped();

    void showResult(boolean success, String message);

    void showStatusText(String text);

}
