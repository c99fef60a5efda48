package ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback of a BLE request: told the result code and the result data, in the form an AIDL
 * interface takes.
 */
public interface ResponseCallback extends IInterface {

    void onResponse(int code, Bundle data) throws RemoteException;

    /** Local side of the callback: a Binder that is itself the interface. */
    abstract class Stub extends Binder implements ResponseCallback {
        public static final String DESCRIPTOR = "ipc.ResponseCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
