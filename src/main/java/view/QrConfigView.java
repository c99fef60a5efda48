package view;

import android.content.Context;

/**
 * The page that follows a QR-code network config: QrCodeConfigRequester tells it whether the
 * server has seen the device come online with the shown code.
 */
public interface QrConfigView {
    Context getContext();

    void onQrConfigResult(boolean success);

    boolean isSupportBle();

    void onRequestDone(boolean success);
}
