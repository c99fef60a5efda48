package xb;

import com.google.android.gms.common.images.Size;

/**
 * Camera settings of the code scanner.
 */
public class SettingsParams {

    /** The preview size and the picture size chosen for a camera. */
    public static class SettingsContract {
        public final Size preview;
        public final Size picture;

        public SettingsContract(Size preview, Size picture) {
            this.preview = preview;
            this.picture = picture;
        }
    }
}
