/*
 * Detects a blocked camera on one ROM family. checkCameraPermission acts only on Android versions
 * below 6.0 running FLYME, as reported by RomDetector, and there confirms a granted CAMERA
 * permission by actually opening the camera through isCameraAvailable.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.widget.Toast;

import com.lib.FunSDK;

import androidx.core.content.ContextCompat;

/**
 * 摄像头权限
 */

public class CameraPermission {

    /**
     * 检查是否有 CAMERA 权限
     */
    public static boolean checkCameraPermission(Context context, String... permission) {
        // true is returned only on pre-6.0 FLYME ROMs, when CAMERA is among the requested
        // permissions and reported granted but the camera still cannot be opened; a toast is shown
        // in that case. Every other path returns false.
        boolean result = false;
        //Android 6.0 以下的 FLYME 要检测是否有 CAMERA 权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && RomDetector.RomType.FLYME == RomDetector.getRomType()) {
            for (int i = 0; i < permission.length; i++) {
                if (Manifest.permission.CAMERA.equals(permission[i])) {
                    if (ContextCompat.checkSelfPermission(context, permission[i]) == PackageManager.PERMISSION_GRANTED) {
                        if (!isCameraAvailable()) {
                            result = true;
                            Toast.makeText(context.getApplicationContext(), FunSDK.TS("No_Permission_CAMERA"), Toast.LENGTH_SHORT).show();
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }

    /***************************检测摄像头是否可用********************************/
    public static boolean isCameraAvailable() {
        Camera mCamera = null;
        boolean canUse = true;
        try {
            // Opening the camera and writing its parameters back is the probe: any exception, such
            // as the camera being held elsewhere or access being refused, counts as unavailable.
            // The camera is released whenever open succeeded, so the probe does not keep it.
            mCamera = Camera.open();
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }
}
