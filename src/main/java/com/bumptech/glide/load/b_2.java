/*
 * Reads an image's EXIF-style orientation from a file descriptor. Each call rewinds it, wraps it
 * in a pooled buffered stream and asks one parser. It rewinds again afterwards, so c.b can try
 * each parser on the same descriptor.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;

public final class b_2 implements c.a_2 {
    public final ParcelFileDescriptorRewinder a;
    public final ArrayPool b;

    public b_2(ParcelFileDescriptorRewinder rewinder, ArrayPool arrayPool) {
        this.a = rewinder;
        this.b = arrayPool;
    }

    public final int a(ImageHeaderParser parser) throws IOException {
        RecyclableBufferedInputStream is = null;
        try {
            is = new RecyclableBufferedInputStream(new FileInputStream(
                    this.a.rewindAndGet().getFileDescriptor()), this.b);
            // The array pool goes to the parser too, so it can borrow buffers while reading.
            return parser.getOrientation(is, this.b);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignored.
                }
            }
            // Rewinds after every attempt, even a failed one, so the next parser reads from the
            // start.
            this.a.rewindAndGet();
        }
    }
}
