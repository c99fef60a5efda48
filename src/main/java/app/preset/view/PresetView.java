/*
 * Interface for views that show and edit the preset list, combining FunSDK result handling with
 * tour-state and resource-release queries.
 */
package app.preset.view;

import com.lib.IFunSDKResult;

import java.util.List;

/**
 * 控制预置点各类操作的视图接口
 */
public interface PresetView extends IFunSDKResult {
    boolean updatePreset(int id, String name);

    List<String> getPresetNames();

    //刷新列表
    void refreshPresets();

    //列表加载状态
    void setPresetLoading(boolean loading);

    //释放预置点相关资源
    void release();

    //轮询是否已开启 true 已开启
    boolean isTourRunning();
}
