// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib;

/** Extra data of a result message. */
public class MsgContent {
    /** Handle of the object the result comes from (for example a play handle). */
    public int sender;
    /** The sequence number the caller passed. */
    public int seq;
    public int arg3;
    /** Text result, usually the device id or config name. */
    public String str;
    /** Binary or JSON result. */
    public byte[] pData;
}
