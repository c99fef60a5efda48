package com.xm.base.code;

public class SuccessCode {
}
