package c2;

import android.content.Context;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

// Transformation that hands the resource back unchanged.
public final class b_2<T> implements Transformation<T> {
    public static final b_2 b = new b_2();

    /**
     * Writes nothing into the digest, so this contributes no bytes to any hash that includes it.
     */
    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public final Resource<T> transform(Context context, Resource<T> v, int i, int i2) {
        return v;
    }
}
