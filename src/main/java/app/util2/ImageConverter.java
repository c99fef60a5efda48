/*
 * Repacks a YUV_420_888 android.media.Image into one contiguous byte array: the full Y plane
 * followed by chroma in a layout chosen by yuvType. convertYuv copies Y row by row without row
 * padding and samples U and V into quarter-size buffers using each plane's pixel and row strides.
 * Type 0 appends all U then all V (planar), type 1 interleaves U,V and type 2 interleaves V,U.
 * Only the planar layout can be rotated, through rotateImage, which splits the buffer and passes
 * each plane to one of the rotate helpers. Any exception is logged and null is returned.
 */
package app.util2;

import android.graphics.ImageFormat;
import android.media.Image;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ImageConverter {

    public static byte[] convertYuv(Image image, int yuvType, int rotation) {
        try {
            Image.Plane[] planes = image.getPlanes();

            int channelOffset = 0;
            int uIndex = 0;
            int vIndex = 0;
            int w = image.getWidth();
            int h = image.getHeight();

            // Each chroma buffer holds w*h/4 samples, which assumes even width and height.
            int imageSize = w * h;
            byte[] nv;
            byte[] nu = new byte[imageSize / 4];
            byte[] nv_rotated = new byte[imageSize / 4];
            // YUV_420_888 is 12 bits per pixel, so 640x480 gives 460800 bytes: 307200 Y, then
            // 76800 U and 76800 V.
            nv = new byte[imageSize * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8];

            // Planes 0, 1 and 2 are Y, U and V for this format.
            for (int planeIndex = 0; planeIndex < planes.length; planeIndex ++) {
                int pixelStride = planes[planeIndex].getPixelStride();
                int rowStride = planes[planeIndex].getRowStride();

                ByteBuffer buffer = planes[planeIndex].getBuffer();

                // Y 平面逐行拷贝，U/V 平面按像素步长取样
                byte[] bytes = new byte[buffer.capacity()];
                // Copies the whole buffer, padding included, and the strides then pick out the
                // pixels.
                buffer.get(bytes);

                if (planeIndex == 0){
                    int srcIndex = 0;
                    for (int row = 0; row < h; row++) {
                        // Only w bytes are taken per row, skipping the padding; channelOffset ends
                        // at w*h, where chroma starts.
                        System.arraycopy(bytes, srcIndex, nv, channelOffset, w);
                        srcIndex += rowStride;
                        channelOffset += w;
                    }
                }else if (planeIndex == 1){
                    int srcIndex = 0;
                    for (int row = 0; row < h / 2; row++) {
                        // Takes every pixelStride-th byte, so with stride 2 the other channel's
                        // bytes in between are skipped.
                        for (int col = 0; col < w / 2; col++) {
                            nu[uIndex++] = bytes[srcIndex];
                            srcIndex += pixelStride;
                        }
                        int rowOffset;
                        // After w/2 samples srcIndex has moved w/2*pixelStride bytes. With stride
                        // 2 that is w, so rowStride - w reaches the next row; with w=640,
                        // rowStride=640 the offset is 0.
                        if (pixelStride == 2) {
                            rowOffset = rowStride - w;
                        } else if (pixelStride == 1) {
                            rowOffset = rowStride - w / 2;
                        } else {
                            // For any other stride no row offset is added, and the next row
                            // continues from the current position.
                            continue;
                        }
                        srcIndex += rowOffset;
                    }
                    continue;
                }else if (planeIndex == 2) {
                    int srcIndex = 0;
                    for (int row = 0; row < h / 2; row++) {
                        for (int col = 0; col < w / 2; col++) {
                            nv_rotated[vIndex++] = bytes[srcIndex];
                            srcIndex += pixelStride;
                        }
                        int rowOffset;
                        if (pixelStride == 2) {
                            rowOffset = rowStride - w;
                        } else if (pixelStride == 1) {
                            rowOffset = rowStride - w / 2;
                        } else {
                            continue;
                        }
                        srcIndex += rowOffset;
                    }
                }
            }

            // Planar output: the U block starts at w*h and the V block w*h/4 later.
            if (yuvType == 0) {
                System.arraycopy(nu, 0, nv, channelOffset, imageSize / 4);
                System.arraycopy(nv_rotated, 0, nv, channelOffset+imageSize/4, imageSize / 4);

                // Rotation applies only here; types 1 and 2 ignore it.
                if (rotation != 0) {
                    nv = rotateImage(nv, w, h, rotation);
                }
                return nv;
            }else if (yuvType == 1) {
                // Fills the last w*h/2 bytes with U,V pairs.
                for (int k = 0; k < imageSize/4; k++) {
                    nv[channelOffset++] = nu[k];
                    nv[channelOffset++] = nv_rotated[k];
                }
                return nv;
            }else if (yuvType == 2) {
                for (int p = 0; p < imageSize / 4; p++) {
                    nv[channelOffset++] = nv_rotated[p];
                    nv[channelOffset++] = nu[p];
                }
                return nv;
            }
        }catch (Exception e) {
            Log.i("ImageUtil", e.toString());
        }
        // Also reached when yuvType is not 0, 1 or 2.
        return null;
    }


    /**
     * Expects the planar Y,U,V buffer of w*h*3/2 bytes. For 90 and 270 the result is h wide and w
     * high. Any other angle leaves the rotated planes unwritten, so the output is all zeros.
     */
    public static byte[] rotateImage(byte[] data, int imageWidth, int imageHeight,float rotation) {
        int frameSize = imageWidth * imageHeight;
        byte[] output = new byte[imageWidth*imageHeight*ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888)/8];


        byte[] yuv = Arrays.copyOfRange(data, 0, frameSize);
        byte[] u = Arrays.copyOfRange(data, frameSize, frameSize+frameSize/4);
        byte[] v = Arrays.copyOfRange(data, frameSize+frameSize/4, frameSize*3/2);

        byte[] yuv_rotated = new byte[imageWidth * imageHeight];
        byte[] u_rotated = new byte[imageWidth * imageHeight / 4];
        byte[] v_rotated = new byte[imageWidth * imageHeight / 4];

        if (rotation == 90){
            rotate90Planes(yuv, u, v, yuv_rotated, u_rotated, v_rotated, imageWidth, imageHeight);
        }else if (rotation == 180) {
            rotate180Planes(yuv, u, v, yuv_rotated, u_rotated, v_rotated, imageWidth, imageHeight);
        }else if (rotation == 270) {
            rotate270Planes(yuv, u, v, yuv_rotated, u_rotated, v_rotated, imageWidth, imageHeight);
        }

        System.arraycopy(yuv_rotated, 0, output, 0, frameSize);
        System.arraycopy(u_rotated, 0, output, frameSize, frameSize/4);
        System.arraycopy(v_rotated, 0, output, frameSize+frameSize/4, frameSize/4);

        return output;
    }

    /**
     * Rotates clockwise: source (row, col) goes to destination row col, column imh-1-row. For a
     * 4x2 image, index 0 lands at 1, the top-right of the 2-wide result. Chroma uses the same
     * formula at half size.
     */
    public static void rotate90Planes(byte[] y, byte[] u, byte[] v, byte[] rYy, byte[] rU, byte[] rV, int imw, int imh) {
        int rotatedIndex , scrIndex ;
        for(int row = 0; row < imh; row++ ){
            for(int col = 0; col < imw; col++ ){
                rotatedIndex = col * imh + imh - row - 1;
                scrIndex = row * imw + col;
                rYy[rotatedIndex] = y[scrIndex];
            }
        }

        for(int row = 0; row < imh/2; row++ ){
            for(int col = 0; col < imw/2; col++ ){
                rotatedIndex = col * (imh / 2) + (imh / 2) - row - 1;
                scrIndex = row * (imw / 2) + col;
                rU[rotatedIndex] = u[scrIndex];
                rV[rotatedIndex] = v[scrIndex];
            }
        }

    }

    /**
     * Reverses the pixel order in every plane, so index 0 lands at w*h-1.
     */
    public static  void rotate180Planes(byte[] y, byte[] u, byte[] v, byte[] rYy, byte[] rU, byte[] rV, int imw, int imh) {
        int rotatedIndex , scrIndex ;
        for(int row = 0; row < imh; row++ ){
            for(int col = 0; col < imw; col++ ){
                rotatedIndex = (imh - row - 1) * imw + imw - col - 1;
                scrIndex = row * imw + col;
                rYy[rotatedIndex] = y[scrIndex];
            }
        }

        for(int row = 0; row < imh/2; row++ ){
            for(int col = 0; col < imw/2; col++ ){
                rotatedIndex = (imh / 2 - row - 1) * (imw / 2) + imw / 2 - col - 1;
                scrIndex = row * (imw / 2) + col;
                rU[rotatedIndex] = u[scrIndex];
                rV[rotatedIndex] = v[scrIndex];
            }
        }

    }

    /**
     * Rotates counter-clockwise: source (row, col) goes to destination row imw-1-col, column row.
     * For a 4x2 image, index 0 lands at 6, the bottom-left of the 2-wide result.
     */
    public static void rotate270Planes(byte[] y, byte[] u, byte[] v, byte[] rYy, byte[] rU, byte[] rV, int imw, int imh) {
        int rotatedIndex , scrIndex ;
        for(int row = 0 ; row < imh ; row++ ){
            for(int col = 0 ; col < imw ; col++ ){
                rotatedIndex = (imw - col - 1) * imh + row;
                scrIndex = row * imw + col;
                rYy[rotatedIndex] = y[scrIndex];
            }
        }

        for(int row = 0 ; row < imh / 2 ; row++ ){
            for(int col = 0 ; col < imw / 2 ; col++ ){
                rotatedIndex = (imw / 2 - col - 1) * (imh / 2) + row;
                scrIndex = row * (imw / 2) + col;
                rU[rotatedIndex] = u[scrIndex];
                rV[rotatedIndex] = v[scrIndex];
            }
        }

    }
}
