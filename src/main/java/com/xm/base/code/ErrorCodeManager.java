package com.xm.base.code;

public class ErrorCodeManager {
}
