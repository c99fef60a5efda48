/*
 * Declares the callbacks a pull-to-refresh header receives: initialisation with its height and
 * extend height, pulling and moving progress, release, animation start and finish. It also gives
 * access to its view, spinner style and horizontal-drag support.
 */
package refresh;

import android.view.View;

import api.RefreshInternal;
import app.state.Option;

public interface RefreshHeader extends RefreshInternal{


    public void setPrimaryColors(int... colors);

    public void onInitialized(RefreshLayout layout, int height, int extendHeight);


    /**
     * @param percent 百分比
     * @param offset 当前下拉的偏移位置
     * @param height 触发的位置
     */
    public void onPulling(float percent, int offset, int height);
    public void onReleased(RefreshKernel kernel, int height, int extendHeight);


    public void onStartAnimator(RefreshKernel kernel, int height, int extendHeight);


    /**
     * Takes the same percent, offset and trigger height as onPulling, plus whether the user is
     * still dragging and the maximum drag height.
     */
    public void onMoving(boolean isDragging, float percent, int offset,int height, int maxDragHeight);
    /**
     * @param kernel 下拉刷新内核
     * @param success 刷新是否成功
     */
    public int onFinish(RefreshKernel kernel, boolean success);


    public Option getSpinnerStyle();
    public View getView();
    public boolean isSupportHorizontalDrag();


}
