/*
 * Lets code that sends sensor callbacks to a player view also reach that view's Android Context.
 */
package app.player.view;

import android.content.Context;

import app.sensor.SensorController;

/**
 * @Description: PlayerContextView - 视频播放器上下文视图接口
 *
 * 提供Context访问，并继承SensorListener接口以接收传感器回调。
 */
public interface PlayerContextView extends SensorController.SensorListener {
    Context getContext();
}
