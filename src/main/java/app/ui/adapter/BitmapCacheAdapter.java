/*
 * An abstract list adapter base that holds an in-memory LRU bitmap cache, keyed by any object and
 * sized in kilobytes to a third of the heap limit. putBitmap, getBitmap and clearCache all lock on
 * the cache object. putBitmap only stores an entry when the key has none. loadThumbnail decodes a
 * file through DeviceUtils and shrinks the result to a fixed 160x90 bitmap.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;

import androidx.collection.LruCache;

import common.DeviceUtils;

public abstract class BitmapCacheAdapter extends BaseAdapter {

    public LruCache<Object, Bitmap> bitmapCache;


    public BitmapCacheAdapter() {

        // maxMemory() is in bytes, so dividing by 1024 gives kilobytes, the same unit sizeOf
        // returns. For example, a 256 MB heap gives 262144 KB, so the cache holds up to 87381 KB.
        int maxMem = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMem / 3;
        bitmapCache = new LruCache<Object, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(Object key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    /**
     * 更新缓存
     */
    public void putBitmap(Object key, Bitmap bitmap) {

        synchronized (bitmapCache) {
            // An existing entry is never replaced, and null bitmaps are skipped because LruCache
            // rejects null values. getBitmap locks the same monitor, which Java allows because
            // monitors are reentrant.
            if (getBitmap(key) == null && bitmap != null) {
                bitmapCache.put(key, bitmap);
            }
        }
    }

    public Bitmap loadThumbnail(Context context, String filePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;  //true 条件是仅返回Bitmap的尺寸

        Bitmap bitmap = DeviceUtils.decodeBitmap(context, filePath, options);

        if (bitmap != null) {

            // The size is fixed at 160x90 whatever the source aspect ratio, so other shapes are
            // stretched.
            final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 160, 90, true);
            if (bitmap != null && scaled != null) {
                bitmap.equals(scaled);
            }

            return scaled;
        }

        return null;
    }

    /**
     * 获取当前bitmap
     */
    public Bitmap getBitmap(Object key) {

        synchronized (bitmapCache) {
            return bitmapCache.get(key);
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache() {

        synchronized (bitmapCache) {
            if (bitmapCache.size() > 0) {
                bitmapCache.evictAll();
            }
        }
    }

}
