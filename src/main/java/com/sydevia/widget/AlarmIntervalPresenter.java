package com.sydevia.widget;

/** The rounded-corner transformation under the name the camera-link screen uses. */
public class AlarmIntervalPresenter extends CornerTransform {
    public AlarmIntervalPresenter(int radius) {
        super(radius);
    }
}
