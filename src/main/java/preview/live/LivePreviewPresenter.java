/*
 * Presents a single device's live stream: CommandSender is the model, bindSurface creates the
 * LivePlayView for the presenter's device id inside a view group and registers this presenter as
 * its listener, and playStream, pauseStream and stopStream act on that player. Play-state changes
 * select the window on the MonitorView, and play error -11301 starts SensorHelper for the device,
 * which restarts playback once it reports back. bindSurface has to run before the play, pause and
 * stop calls, because each of them throws a NullPointerException while the player is null.
 */
package preview.live;

import android.view.View;
import android.view.ViewGroup;

import com.xm.activity.base.BasePresenter;
import app.devices.DeviceInfoHolder;
import app.devices.DeviceInfoManager;
import app.sensor.ResultCallback;

import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;

import command.CommandSender;

import helper.SensorHelper;

import kotlin.jvm.internal.Intrinsics;

import player.LivePlayView;
import playback.PlayerBase;
import playinfo.PlayerChannel;

import preview.monitor.MonitorView;

public final class LivePreviewPresenter extends BasePresenter<CommandSender> implements PlayerBase.PlayerListener
{

    public LivePlayView player;
    public final MonitorView monitorView;

    public LivePreviewPresenter(MonitorView ixmMonitorView) {
        super();
        // Throws at once if the monitor view is null.
        Intrinsics.checkParameterIsNotNull(ixmMonitorView, "ixmMonitorView");
        this.monitorView = ixmMonitorView;
    }

    @Override
    public CommandSender createModel() {
        // The shared CommandSender instance is the model; a null instance throws.
        CommandSender sender = CommandSender.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(sender, "DeviceManager.getInstance()");
        return sender;
    }

    @Override
    public void onPlayStateChanged(PlayerChannel<?> channel, int window) {
        MonitorView view = this.monitorView;
        if (view == null) {
            Intrinsics.throwNpe();
        }
        // The window index from the player becomes the selected window on the monitor view.
        view.setSelectedWindow(window);
    }
    @Override
    public void onMediaMsg(PlayerChannel<?> channel, MsgContent msgContent) {

    }
    @Override
    public void onPlayError(PlayerChannel<?> channel, int window, int errorCode) {
        // Only this error code is handled; all other codes are ignored.
        if (errorCode == -11301) {
            DeviceInfoHolder holder = DeviceInfoManager.getInstance().getDevice(getDeviceId());
            // Throws if the device id has no record in DeviceInfoManager.
            if (holder == null) {
                Intrinsics.throwNpe();
            }
            SDBDeviceInfo sdbDeviceInfo = holder.getDeviceInfo();
            MonitorView view = this.monitorView;
            if (view == null) {
                Intrinsics.throwNpe();
            }
            // The result value is ignored: any result restarts the stream.
            SensorHelper.start(view.getView(), sdbDeviceInfo, window, new ResultCallback() {
                @Override
                public final void onResult(int result) {
                    playStream();
                }
            });
        }
    }

    @Override
    public void onPasswordChecked(PlayerChannel<?> channel, boolean success, String deviceSN, String deviceName) {

    }

    @Override
    public void onViewClicked(View view) {

    }

    public void pauseStream() {
        LivePlayView playView = this.player;
        if (playView == null) {
            Intrinsics.throwNpe();
        }
        playView.pause();
    }

    public void bindSurface(ViewGroup surfaceView) {
        Intrinsics.checkParameterIsNotNull(surfaceView, "surfaceView");
        // The model from BasePresenter has to exist, otherwise this throws.
        CommandSender model = getModel();
        if (model == null) {
            Intrinsics.throwNpe();
        }
        LivePlayView playView = model.createPlayer(surfaceView, getDeviceId());
        // Replaces any earlier player reference before the null check.
        this.player = playView;
        if (playView == null) {
            Intrinsics.throwNpe();
        }
        playView.setListener(this);
    }

    public void playStream() {
        LivePlayView playView = this.player;
        if (playView == null) {
            Intrinsics.throwNpe();
        }
        playView.startPlay();
    }

    public void stopStream() {
        LivePlayView playView = this.player;
        if (playView == null) {
            Intrinsics.throwNpe();
        }
        playView.stop();
    }
}
