// Stand-in of the device maker's SDK (com.lib): the state of a PTZ tour.
package com.lib.sdk.bean.tour;

public enum TourState {
    IDLE
}
