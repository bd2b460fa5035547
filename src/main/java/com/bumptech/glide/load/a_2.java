/*
 * Reads an image's type from a file descriptor. Each call rewinds the descriptor, wraps it in a
 * pooled buffered stream and asks one parser for the type. It rewinds again afterwards, so c.e can
 * hand the same descriptor to each parser in turn.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;

public final class a_2 implements c.b_2 {
    public final ParcelFileDescriptorRewinder a;
    public final ArrayPool b;

    public a_2(ParcelFileDescriptorRewinder rewinder, ArrayPool arrayPool) {
        this.a = rewinder;
        this.b = arrayPool;
    }

    /**
     * The stream is closed even when getType throws; a failed close is ignored so it can't hide
     * the parser's result or exception.
     */
    public final ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
        RecyclableBufferedInputStream is = null;
        try {
            is = new RecyclableBufferedInputStream(new FileInputStream(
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
            // Rewinds after every attempt so the next parser starts at offset zero.
            this.a.rewindAndGet();
        }
    }
}
