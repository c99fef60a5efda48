// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

/** Fish-eye parameters carried in a video frame or picture; the subclasses hold the kinds. */
public class SDK_FishEyeFrame {
}
