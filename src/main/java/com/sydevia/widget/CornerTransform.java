/*
 * A Glide bitmap transformation that first centre-crops the source to the requested output size
 * and then rounds its corners, both through Glide's pooled bitmap helpers.
 */
package com.sydevia.widget;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds a bitmap's corners with the given radius (half the size
 * gives a circle); callers may also run it directly on a bitmap.
 */
public class CornerTransform extends BitmapTransformation {
    public static final String ID = "com.sydevia.widget.CornerTransform";
    public int radius;

    public CornerTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap fitted = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, fitted, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk cache key combines the class ID with the radius, so cached results for
        // different radii never share a key.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode depend only on the radius, which matches the cache key, so Glide
        // can treat instances with the same radius as one transformation.
        return o instanceof CornerTransform && ((CornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }
}
