// Stand-in for the device maker's native OpenGL video renderer library (not available).
package com.xmgl.vrsoft;

/**
 * Calls into the native renderer identified by id; without the native library there is nothing
 * to draw, so each call is accepted and does nothing.
 */
public class VRSoftJNI {

    public static void autoAdjust(int id) {
    }

    public static void onTouchDown(int id, float x, float y) {
    }

    public static void onTouchMove(int id, float x, float y) {
    }

    public static void onTouchUp(int id, float x, float y) {
    }

    public static void onTouchFling(int id, float velocityX, float velocityY) {
    }

    public static void onTouchPinch(int id, float x1, float y1, float x2, float y2) {
    }

    public static void setRotateZoom(int id, double rotX, double rotY, double rotZ, double zoom) {
    }

    public static void setPTZ(int id, double pan, double tilt, double tiltLimit, double zoom, double roll) {
    }
}
