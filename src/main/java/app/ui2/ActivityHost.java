package app.ui2;

import android.app.Activity;

/**
 * 将页面中用到的activity方法抽象出来，调用方不关心具体的activity
 */
public interface ActivityHost {

    /**
     * 设置当前activity状态全屏/半屏
     */
    void setFullScreen(boolean showBar);

    /**
     * 设置当前activity保持常亮与否
     *
     * @param keepOn true 保持屏幕常亮
     */
    void setKeepScreenOn(boolean keepOn);

    /**
     * @return 获取当前activity
     */
    Activity getActivity();

    /**
     * 尺寸结果回调
     */
    void onSizeResult(int[] realSize, int[] coverCenterSize);
}
