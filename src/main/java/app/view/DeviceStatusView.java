/*
 * View contract for device state: status with a busy flag, mode, list refresh, busy indicator,
 * error codes, message ids and a Context.
 */
package app.view;

import android.content.Context;

public interface DeviceStatusView {
    void setStatus(boolean isBusy, int deviceStatus);

    void setMode(int mode);

    void refreshList();

    void setBusy(boolean visible);

    void showError(int errorCode);

    Context getContext();

    void showMessage(int messageId);
}
