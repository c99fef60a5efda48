package com.mobile.base;

public class ViewTranslator {
}
