package q7;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import imaging.QrCodeDecoder;

/**
 * The barcode scanner for still pictures: J0 looks for a QR code in a picture off the main thread
 * and gives the codes found (none or one) to the task's listeners.
 */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private final Executor executor = Executors.newSingleThreadExecutor();

    public static c_2 a() {
        return INSTANCE;
    }

    public Task<List<s7.a_2>> J0(v7.a_2 image) {
        return Tasks.call(executor, () -> {
            List<s7.a_2> barcodes = new ArrayList<>();
            Bitmap bitmap = image.getBitmap();
            String text = QrCodeDecoder.decode(bitmap);
            if (text != null) {
                barcodes.add(new s7.a_2(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), text));
            }
            return barcodes;
        });
    }
}
