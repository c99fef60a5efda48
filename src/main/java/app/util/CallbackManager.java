/*
 * Keeps at most one listener of each of two kinds on a lazily created shared instance and forwards
 * code/message events to them. Setting a listener replaces the previous one, and notifying while
 * none is set does nothing.
 */
package app.util;

public class CallbackManager {

    public static CallbackManager instance;
    public FirstListener firstListener;
    public SecondListener secondListener;

    // 获取CallbackManager的实例
    public static synchronized CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    // 通知第一个监听器
    public void notifyFirstListener(int code, String msg) {
        if (firstListener != null) {
            firstListener.onEvent(code, msg);
        }
    }

    // 通知第二个监听器
    public void notifySecondListener(int code, String msg) {
        // Unlike the first listener, the second is skipped when msg is null or empty.
        if (secondListener != null && msg !=null && !msg.isEmpty()) {
            secondListener.onMessage(code, msg);
        }
    }

    // 设置第一个监听器
    public void setFirstListener(FirstListener listener) {
        this.firstListener = listener;
    }

    // 设置第二个监听器
    public void setSecondListener(SecondListener listener) {
        this.secondListener = listener;
    }

    // 第一个监听器接口
    public interface FirstListener {
        void onEvent(int code, String msg);
    }

    // 第二个监听器接口
    public interface SecondListener {
        void onMessage(int code, String msg);
    }
}
