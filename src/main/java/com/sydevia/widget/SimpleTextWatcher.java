package com.sydevia.widget;

public class SimpleTextWatcher {
}
