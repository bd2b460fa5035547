package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import d2.t_2;

import java.io.FileInputStream;
import java.io.IOException;

public final class a_2 implements c.b_2 {
    public final ParcelFileDescriptorRewinder a;
    public final x1.b_2 b;

    public a_2(ParcelFileDescriptorRewinder rewinder, x1.b_2 arrayPool) {
        this.a = rewinder;
        this.b = arrayPool;
    }

    /**
     * Rewinds before opening so the parser starts at offset 0, and again in finally so the next
     * reader does too, even when parsing throws.
     */
    public final ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
        t_2 is = null;
        try {
            is = new t_2(new FileInputStream(
                    this.a.rewindAndGet().getFileDescriptor()), this.b);
            return parser.getType(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignored.
                }
            }
            this.a.rewindAndGet();
        }
    }
}
