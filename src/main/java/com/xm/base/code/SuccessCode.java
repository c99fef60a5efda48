package com.xm.base.code;

/** The codes with which the servers report a call that succeeded. */
public class SuccessCode {
    public static final int OK = 200;
    public static final int SUCCESS = 2000;
}
