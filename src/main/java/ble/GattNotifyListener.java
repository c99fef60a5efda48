/*
 * Receives notified bytes keyed by service and characteristic UUID, plus inherited status updates.
 */
package ble;

import java.util.UUID;

public interface GattNotifyListener extends StatusListener {

    void onNotify(UUID service, UUID character, byte[] value);
}
