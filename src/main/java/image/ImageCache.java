/*
 * Contract for storing image data keyed by URL, either by copying a stream with progress reports
 * or by writing a bitmap, and for finding the stored file.
 */
package image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import io.StreamUtils;

/**
 * 图片硬盘缓存类
 */
public interface ImageCache {
    boolean writeStream(String url, InputStream inputStream, StreamUtils.CopyListener listener) throws IOException;

    boolean writeBitmap(String url, Bitmap bitmap) throws IOException;

    File getFile(String url);
}
