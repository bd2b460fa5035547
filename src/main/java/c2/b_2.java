package c2;

import android.content.Context;

import java.security.MessageDigest;

import u1.k_2;

import w1.v;

// Transformation that hands the resource back unchanged.
public final class b_2<T> implements k_2<T> {
    public static final b_2 b = new b_2();

    /**
     * Writes nothing into the digest, so this contributes no bytes to any hash that includes it.
     */
    @Override
    public final void a(MessageDigest messageDigest) {
    }

    @Override
    public final v<T> b(Context context, v<T> v, int i, int i2) {
        return v;
    }
}
