/*
 * Reads a MaxiCode symbol only when the caller passes the PURE_BARCODE hint; otherwise it reports
 * not found. The black matrix is cut to its enclosing rectangle and resampled into a 30 by 33
 * module grid, so the symbol is assumed to fill that box. The grid goes to the decoder, and its
 * text, raw bytes and optional error-correction level become the Result. No corner points are
 * reported, and the reader keeps no state between calls.
 */
package barcode.maxicode;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.maxicode.decoder.Decoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.Map;

public final class MaxiCodeReader implements Reader {
   public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
   public final Decoder decoder = new Decoder();

   @Override
   public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
      return decode(image, null);
   }

   @Override
   public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) throws NotFoundException, ChecksumException, FormatException {
      // Only pure images are supported. Without the hint, including every one-argument decode
      // call, the reader throws NotFoundException.
      if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
         BitMatrix matrix = extractPureBits(image.getBlackMatrix());
         DecoderResult decoderResult = this.decoder.decode(matrix, hints);
         Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
         String ecLevel = decoderResult.getECLevel();
         if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
         }
         return result;
      } else {
         throw NotFoundException.getNotFoundInstance();
      }
   }

   @Override
   public void reset() {
   }

   /**
    * Throws when the bitmap has no black pixels, because the enclosing rectangle is then null.
    */
   public static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {
      int[] enclosingRectangle = image.getEnclosingRectangle();
      if (enclosingRectangle == null) {
         throw NotFoundException.getNotFoundInstance();
      } else {
         int left = enclosingRectangle[0];
         int top = enclosingRectangle[1];
         int width = enclosingRectangle[2];
         int height = enclosingRectangle[3];
         BitMatrix bits = new BitMatrix(30, 33);

         for(int y = 0; y < 33; ++y) {
            // Each sample sits at the centre of its module. With height 330, row 0 reads top +
            // 165/33 = top + 5. With width 300, column 0 reads left + 5 on even rows and left + 10
            // on odd rows.
            int iy = top + (y * height + height / 2) / 33;

            for(int x = 0; x < 30; ++x) {
               // odd rows are shifted by half a module
               int ix = left + (x * width + width / 2 + (y & 1) * width / 2) / 30;
               if (image.get(ix, iy)) {
                  bits.set(x, y);
               }
            }
         }

         return bits;
      }
   }
}
