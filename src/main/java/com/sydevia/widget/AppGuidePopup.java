package com.sydevia.widget;

public class AppGuidePopup {
}
