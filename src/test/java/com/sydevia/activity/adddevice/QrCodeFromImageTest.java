/*
 * Checks the scanner's "from image" path with a real PNG: ZXing encodes the serial into a QR
 * bitmap written to the cache dir. The serial screen starts the scanner for a result, and the
 * scanner starts an image picker. The picked file is fed back, and the test waits for the scanner
 * to finish with the decoded serial. That result is then handed back to the serial screen, whose
 * serial field must show it. NATIVE graphics mode makes the bitmap pixels real, so decoding has an
 * image to read.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sydevia.devset.support.CamSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a device from a picture of its QR code: the serial-number screen opens the scanner, the
 * scanner's "from image" path decodes the picked picture and hands the serial back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeFromImageTest {

    @Test
    public void serialIsReadFromAPickedQrPicture() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // With read access granted beforehand, tapping the picker entry is not held up by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        String sn = "0123456789abcdef";
        File picture = writeQrPicture(app, sn);

        SnAddDevActivity snScreen = Robolectric.buildActivity(SnAddDevActivity.class,
                new Intent(app, SnAddDevActivity.class)).setup().get();
        // The scan button starts the scanner for a result, which is later sent back against this
        // Intent.
        CamSet.tap(snScreen.findViewById(R.id.scan_btn));
        ShadowActivity.IntentForResult toScanner = shadowOf(snScreen).getNextStartedActivityForResult();
        assertEquals(GoogleScanQRCodeActivity.class.getName(), toScanner.intent.getComponent().getClassName());

        GoogleScanQRCodeActivity scanner = Robolectric.buildActivity(GoogleScanQRCodeActivity.class,
                toScanner.intent).setup().get();
        CamSet.tap(scanner.findViewById(R.id.tv_from_img));
        // Runs the work the tap posted, so the picker's start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult toPicker = shadowOf(scanner).getNextStartedActivityForResult();
        assertNotNull("the image picker opens", toPicker);
        // The request code under which the scanner starts the picker; the picked file is delivered
        // back against this Intent.
        assertEquals(2, toPicker.requestCode);

        // The picked picture arrives as the data Uri of the result, just as a picker would return
        // it.
        shadowOf(scanner).receiveResult(toPicker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The decode result only arrives as real time passes, so the loop sleeps and drains the
        // main looper every 50 ms, for up to 10 seconds or until the scanner finishes.
        long end = System.currentTimeMillis() + 10000;
        while (!scanner.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the scanner closes with its result", scanner.isFinishing());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The serial comes back in the scanner's result under the Scan_QrCode_Result extra.
        assertEquals(sn, result.getStringExtra("Scan_QrCode_Result"));

        // The scanner's result Intent is handed back to the serial screen against the Intent that
        // started the scanner.
        shadowOf(snScreen).receiveResult(toScanner.intent, Activity.RESULT_OK, result);
        assertEquals(sn, snScreen.snEdit.getText().toString());
        // The field's text and its getDevSn value must both hold the serial.
        assertEquals(sn, snScreen.snEdit.getDevSn());
    }

    /**
     * Renders the text as a 400 by 400 QR code and saves it as a PNG, returning the file.
     */
    private static File writeQrPicture(Application app, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        // The bitmap takes the matrix's own size, so each matrix cell maps to one pixel.
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set cells become black pixels and all other cells white ones.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // A fixed name in the cache dir, so each run overwrites the last picture.
        File file = new File(app.getCacheDir(), "device-qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps every pixel exact; for this lossless format the quality of 100 has no
            // effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
