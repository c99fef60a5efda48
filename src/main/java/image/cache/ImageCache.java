package image.cache;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * @Description 一个Bitmap缓存。
 */
public interface ImageCache {

    /**
     * 返回与key相关联的图像
     *
     * @param key 相关联的唯一key
     * @return 与key匹配的图像，否则为空
     */
    Bitmap get(String key);

    /**
     * 添加一个Bitmap
     *
     * @param key   Bitmap的key
     * @param value Bitmap
     * @return true，如果Bitmap更新缓存，否则，false
     */
    boolean put(String key, Bitmap value);

    /**
     * 从缓存中删除一个bitmap
     *
     * @param key key
     * @return 如果同时有图像使用唯一的key，则返回bitmap
     */
    Bitmap remove(String key);

    /**
     * 返回一个有效键的集合
     *
     * @return 所有有效的键，集合长度为正，也可能包含空的对象
     */
    Collection<String> keys();
}
