package com.sydevia.widget;

public class MenuDialog {
}
