package bleresponse;

import java.util.UUID;

/**
 * Told whether notifications of a characteristic could be turned on (onResult: 0 or a failure
 * code), and then each value the device notifies.
 */
public interface NotifyCallback {
    void onNotify(UUID service, UUID character, byte[] data);

    void onResult(int code);
}
