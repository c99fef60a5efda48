package v7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * A picture to look for barcodes in, read from a content or file uri.
 */
public class a_2 {
    private final Bitmap bitmap;

    private a_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Reads the picture at uri; IOException when it can't be opened or isn't a picture. */
    public static a_2 b(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + uri);
            }
            return new a_2(bitmap);
        } finally {
            in.close();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
