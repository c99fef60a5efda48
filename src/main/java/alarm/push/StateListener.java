package alarm.push;

/**
 * 状态变化监听器接口
 */
public interface StateListener {
    /**
     * 状态变化回调方法
     * 
     * @param status 当前状态码
     */
    void onStatusChanged(int status);
    
    /**
     * 操作完成回调方法
     */
    default void onFinished() {
    }
}
