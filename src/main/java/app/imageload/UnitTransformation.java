/*
 * Glide transformation that leaves the resource as it is: transform returns the same object it was
 * given, at any size, and the disk cache key is left untouched.
 */
package app.imageload;

import android.content.Context;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

// Transformation that hands the resource back unchanged.
public final class UnitTransformation<T> implements Transformation<T> {
    public static final UnitTransformation INSTANCE = new UnitTransformation();

    /**
     * Nothing is added to the digest, so this transformation never changes a cache key.
     */
    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public final Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }
}
