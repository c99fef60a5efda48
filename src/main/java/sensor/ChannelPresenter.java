package sensor;

import app.player.view.PlayerContextView;
import app.sensor.SensorController;

/**
 * Asks the device about the lens sensor of a channel for a playback page; the answers reach the
 * page through its sensor callbacks (SensorController.SensorListener).
 */
public class ChannelPresenter {
    public PlayerContextView view;
    public SensorController controller;

    public ChannelPresenter(PlayerContextView view) {
        this.view = view;
        this.controller = SensorController.getInstance(view);
    }

    public void requestSensorInfo(String devId, int index, int graphicsId) {
        controller = SensorController.getInstance(view);
        controller.getSensorInfo(devId, index, graphicsId);
    }

    /** Stops the page from getting further answers. */
    public void destroy() {
        if (controller != null && controller.listener == view) {
            controller.setListener(null);
        }
        view = null;
    }
}
