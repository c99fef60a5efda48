package media;

import android.view.SurfaceView;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import android.opengl.GLSurfaceView;

/**
 * What a decoded frame says about the picture: its lens and whether it must be dewarped.
 */
public class FrameInfoHolder {
    public SDK_FishEyeFrame frame;
    public LensType lensType;
    public VideoType videoType;
    /** The fish-eye circle in the picture (centre, radius) and the picture size, if known. */
    public int centerX;
    public int centerY;
    public int radius;
    public int imageWidth;
    public int imageHeight;

    public FrameInfoHolder(SDK_FishEyeFrame frame) {
        this.frame = frame;
        if (frame instanceof SDK_FishEyeFrameSW) {
            SDK_FishEyeFrameSW sw = (SDK_FishEyeFrameSW) frame;
            this.lensType = getLensType(sw.st_1_lensType);
            this.centerX = sw.st_2_centerOffsetX;
            this.centerY = sw.st_3_centerOffsetY;
            this.radius = sw.st_4_radius;
            this.imageWidth = sw.st_5_imageWidth;
            this.imageHeight = sw.st_6_imageHeight;
        } else {
            this.lensType = frame != null ? LensType.GENERAL_360VR : LensType.GENERAL_VIDEO;
        }
        this.videoType = lensType == LensType.GENERAL_VIDEO ? VideoType.GENERAL_VIDEO : VideoType.FISH_EYE_VIDEO;
    }

    public FrameInfoHolder(LensType lensType) {
        this.lensType = lensType;
        this.videoType = lensType == LensType.GENERAL_VIDEO ? VideoType.GENERAL_VIDEO : VideoType.FISH_EYE_VIDEO;
    }

    /** Lens types 1 and 2 are 360 degree lenses, 3 and 6 are 180 degree lenses. */
    public static LensType getLensType(int lensType) {
        switch (lensType) {
            case 1:
            case 2:
                return LensType.GENERAL_360VR;
            case 3:
            case 6:
                return LensType.GENERAL_180VR;
            case 7:
                return LensType.SINGLE_PIP;
            case 9:
                return LensType.TWO_LENS;
            default:
                return LensType.GENERAL_VIDEO;
        }
    }

    public static LensType toLensType(int lensType) {
        return getLensType(lensType);
    }

    public boolean isFishEye() {
        return videoType == VideoType.FISH_EYE_VIDEO;
    }

    /** True when the view can show this picture: dewarped pictures need the VR view. */
    public boolean isViewCompatible(SurfaceView view) {
        if (view == null) {
            return false;
        }
        boolean vrView = view instanceof GLSurfaceView;
        return videoType == VideoType.FISH_EYE_VIDEO ? vrView : !vrView;
    }
}
