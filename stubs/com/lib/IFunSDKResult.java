// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib;

import android.os.Message;

/** Receives the results of the SDK calls made with the handle it was registered under. */
public interface IFunSDKResult {
    int OnFunSDKResult(Message msg, MsgContent ex);
}
