package app.callback2;

/**
 * 开启/关闭操作的结果回调
 */
public interface ResultCallback {
    /**
     * 开启操作结果回调
     */
    void onOpenResult(int resultCode);

    /**
     * 关闭操作结果回调
     */
    void onCloseResult(int resultCode);
}
