// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

/** Whether a record file is a normal recording or a short alarm clip. */
public enum RecordLenType {
    RECORD_LEN_NORMAL,
    RECORD_LEN_SHORT
}
