// Stand-in for the device maker's native OpenGL video renderer library (not available).
package com.xmgl.vrsoft;

public class VRSoftJNI {
}
