/*
 * Generic callback delivering an int result code with a typed payload.
 */
package ble;

/**
 * @Description 观察结果回调
 */
public interface ResultListener<T> {
    void onResult(int code, T t);
}
