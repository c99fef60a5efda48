package imaging;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Finds a QR code in a picture with zxing and gives its text; null when the picture is null or
 * holds no code readable at any quarter turn.
 */
public class QrCodeDecoder {

    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        // zxing misses some sharp, straight codes that it finds once the picture is turned, as a
        // camera held another way sees them: each quarter turn is tried before giving up.
        for (int turn = 0; turn < 4; turn++) {
            if (turn > 0) {
                int[] turned = new int[pixels.length];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        turned[x * height + height - 1 - y] = pixels[y * width + x];
                    }
                }
                pixels = turned;
                int w = width;
                width = height;
                height = w;
            }
            try {
                Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels))), hints);
                return result.getText();
            } catch (NotFoundException e) {
                // not found this way round
            }
        }
        return null;
    }
}
