/*
 * Reads scanner settings from the default SharedPreferences, keyed by string resources, and turns
 * them into geometry for the barcode overlay. Callers set static preview bounds and a
 * live-viewport flag through setPreviewBounds and setLiveViewportEnabled, and these decide where
 * getReticleRect places the reticle. getBarcodeScale then measures a detected barcode against that
 * reticle. These static fields are shared by all callers, so the setters must run before
 * getReticleRect for the live-viewport layout to take effect.
 */
package app.scanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.preference.PreferenceManager;

import com.cz.czeye.R;
import com.mobile.main.MyApplication;
import com.qrcode.camera.GraphicOverlay;

import common.DeviceUtils;

import com.google.android.gms.common.internal.Preconditions;

import s7.DetectedBarcode;

import xb.SettingsParams;

public class ScannerPrefs {
    /**
     * The value -1 means unset; getReticleRect uses the preview bounds only when both are above
     * zero.
     */
    public static int previewTop = -1;
    public static int previewBottom = -1;
    public static boolean liveViewportEnabled;

    public static RectF getReticleRect(GraphicOverlay graphicOverlay) {
        Context context = graphicOverlay.getContext();
        float overlayWidth = (float) graphicOverlay.getWidth();
        float overlayHeight = (float) graphicOverlay.getHeight();
        // Preference values are percentages of the overlay size, halved into a half-extent. For
        // example, a 1000 px width with the default 80 gives 400, so the rect spans centerX minus
        // 400 to centerX plus 400.
        float rectWidth = ((((float) getPrefInt(context, R.string.pref_key_barcode_reticle_width, 80)) * overlayWidth) / 100.0f) / 2.0f;
        float rectHeight = ((((float) getPrefInt(context, R.string.pref_key_barcode_reticle_height, 35)) * overlayHeight) / 100.0f) / 2.0f;
        float overlayCenterX = overlayWidth / 2.0f;
        float overlayCenterY = overlayHeight / 2.0f;
        float previewCenterY;
        if (liveViewportEnabled && previewBottom > 0 && previewTop > 0) {
            // Integer division truncates the midpoint before the cast. The reticle height is 70%
            // of the preview span, and the height preference is ignored. For example, top 200 and
            // bottom 1000 give center 600 and height 560, spanning 320 to 880.
            previewCenterY = ((float) ((previewTop + previewBottom) / 2));
            return new RectF(overlayCenterX - rectWidth, previewCenterY - ((((float) (previewBottom - previewTop)) * 0.7f) / 2.0f), overlayCenterX + rectWidth, previewCenterY + ((((float) (previewBottom - previewTop)) * 0.7f) / 2.0f));
        } else if (liveViewportEnabled) {
            // With the live viewport on but no known bounds, the reticle falls back to a fixed
            // vertical extent from 110 dp to 340 dp.
            return new RectF(overlayCenterX - rectWidth, DeviceUtils.dpToPx(MyApplication.getInstance(), 110.0f), overlayCenterX + rectWidth, DeviceUtils.dpToPx(MyApplication.getInstance(), 340.0f));
        } else {
            return new RectF(overlayCenterX - rectWidth, overlayCenterY - rectHeight, overlayCenterX + rectWidth, overlayCenterY + rectHeight);
        }
    }

    public static boolean getPrefBoolean(Context context, int keyResId, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(keyResId), defaultValue);
    }

    public static SettingsParams.SettingsContract getCameraSizes(Context context, int cameraFacing) {
        // Only 0 (rear) and 1 (front) are accepted; any other value makes the precondition throw
        // IllegalArgumentException.
        Preconditions.checkArgument(cameraFacing == 0 || cameraFacing == 1);
        String previewKey;
        String pictureKey;
        if (cameraFacing == 0) {
            previewKey = context.getString(R.string.pref_key_rear_camera_preview_size);
            pictureKey = context.getString(R.string.pref_key_rear_camera_picture_size);
        } else {
            previewKey = context.getString(R.string.pref_key_front_camera_preview_size);
            pictureKey = context.getString(R.string.pref_key_front_camera_picture_size);
        }

        // Any exception while reading or parsing either stored size yields null, so callers must
        // handle a null result.
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return new SettingsParams.SettingsContract(com.google.android.gms.common.images.Size.parseSize(prefs.getString(previewKey, null)), com.google.android.gms.common.images.Size.parseSize(prefs.getString(pictureKey, null)));
        } catch (Exception e) {
            return null;
        }
    }

    public static int getPrefInt(Context context, int keyResId, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(keyResId), defaultValue);
    }

    public static float getBarcodeScale(GraphicOverlay graphicOverlay, DetectedBarcode barcode) {
        Context context = graphicOverlay.getContext();
        float scale = 1.0f;
        boolean sizeCheckEnabled = getPrefBoolean(context, R.string.pref_key_enable_barcode_size_check, false);
        if (sizeCheckEnabled) {
            // The scale is the barcode's overlay-scaled width divided by the minimum width, which
            // is a percentage of the reticle width, capped at 1. For example, a reticle of 800 px
            // with the default 50% gives 400 px, and a barcode scaled to 200 px yields 0.5.
            float reticleWidth = getReticleRect(graphicOverlay).width();
            scale = Math.min(graphicOverlay.scale(barcode.getBoundingBox().width()) / (((((float) getPrefInt(context, R.string.pref_key_minimum_barcode_width, 50)) * reticleWidth) / 100.0f)), 1.0f);
        }
        return scale;
    }

    public static boolean isLiveViewportEnabled(Context context) {
        // Defaults to true when the preference has never been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_camera_live_viewport), true);
    }

    public static void setLiveViewportEnabled(boolean enabled) {
        liveViewportEnabled = enabled;
    }

    public static void setPreviewBounds(int top, int bottom) {
        previewTop = top;
        previewBottom = bottom;
    }

    public static boolean isDelayLoadingBarcodeResult(Context context) {
        // Defaults to true when the preference has never been stored.
        return getPrefBoolean(context, R.string.pref_key_delay_loading_barcode_result, true);
    }
}
