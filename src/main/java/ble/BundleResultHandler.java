/*
 * Receives Bundle results through the IPC ResponseCallback stub and hands each one to the Looper
 * of the thread that built the handler, where onBundleResult then runs. The constructor must
 * therefore run on a thread that already has a Looper, or it throws.
 */
package ble;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import ipc.ResponseCallback;

/**
 * @Description 包含Bundle数据的观察结果回调类
 */
public abstract class BundleResultHandler extends ResponseCallback.Stub implements Handler.Callback {

    public Handler handler;

    public BundleResultHandler() {

        if (Looper.myLooper() == null)
            throw new RuntimeException();
        handler = new Handler(Looper.myLooper(), this);
    }

    @Override
    public void onResponse(int code, Bundle data) throws RemoteException {

        // The code travels in arg1 and the Bundle in obj under what 1, which handleMessage unpacks
        // on the creating thread.
        handler.obtainMessage(1, code, 0, data).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                onBundleResult(msg.arg1, (Bundle) msg.obj);
                break;
        }
        return true;
    }

    public abstract void onBundleResult(int code, Bundle data);
}
