/*
 * Every camera frame passes through process, which checks the view model's scanning flag, decodes
 * the frame's luminance with a reader limited to QR codes, and reports to the view model. A failed
 * decode sets DETECTING, a small code sets CONFIRMING, and a large enough code is delivered. The
 * delivered flag is shared between frames, so after one delivery this processor ignores every
 * later frame.
 */
package processor;

import android.content.Context;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.qrcode.camera.GraphicOverlay;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import app.scanner.ScannerPrefs;
import camera.AlarmIntervalPresenter;

/**
 * Decodes camera preview frames (NV21) with zxing while the view model is scanning. A code that
 * is too small in the picture (scanner size check) moves the scan to CONFIRMING; one large
 * enough is handed to the view model once.
 */
public class BarcodeProcessor {
    private final GraphicOverlay graphicOverlay;
    private final AlarmIntervalPresenter viewModel;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set once a code is delivered and never cleared here, so each processor delivers at most one
     * code.
     */
    private boolean delivered;

    public BarcodeProcessor(Context context, GraphicOverlay graphicOverlay, AlarmIntervalPresenter viewModel) {
        this.graphicOverlay = graphicOverlay;
        this.viewModel = viewModel;
        // Only QR codes are tried, and their text is read as UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    /** Called on the camera's worker thread with one frame. */
    public void process(byte[] nv21, int width, int height) {
        if (delivered || !viewModel.isScanning()) {
            return;
        }
        Result result;
        try {
            // The crop is the whole frame at (0, 0), read without mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            viewModel.setState(AlarmIntervalPresenter.State.DETECTING);
            return;
        } finally {
            // Runs after success and failure alike, so the reader's state from one frame does not
            // carry into the next.
            reader.reset();
        }
        // The decoded text is paired with its box in frame pixels for the size check and the view
        // model.
        s7.a_2 barcode = new s7.a_2(boundsOf(result.getResultPoints(), width, height), result.getText());
        // A scale below 1.0 keeps delivered false, so later frames try again while the user moves
        // closer.
        if (ScannerPrefs.getBarcodeScale(graphicOverlay, barcode) < 1.0f) {
            viewModel.setState(AlarmIntervalPresenter.State.CONFIRMING);
        } else {
            delivered = true;
            viewModel.onBarcodeDetected(barcode);
        }
    }

    /**
     * Builds the smallest box holding every non-null result point, truncating each edge to an int;
     * points (10.7, 20), (50, 60.9) and (12, 58) give the box 10, 20, 50, 60.
     */
    private static Rect boundsOf(ResultPoint[] points, int width, int height) {
        if (points == null || points.length == 0) {
            // Without points, the whole frame is taken as the code's box.
            return new Rect(0, 0, width, height);
        }
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = 0, bottom = 0;
        for (ResultPoint point : points) {
            if (point == null) {
                continue;
            }
            left = Math.min(left, point.getX());
            top = Math.min(top, point.getY());
            right = Math.max(right, point.getX());
            bottom = Math.max(bottom, point.getY());
        }
        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }
}
