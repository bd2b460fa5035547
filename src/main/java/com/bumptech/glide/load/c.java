/*
 * Asks a list of image header parsers, in order, for an image's type or orientation, and returns
 * the first answer that is not unknown. Streams are marked once and reset after each parser, so
 * every parser reads from the same start. The descriptor variants hand each parser to a_2 or b_2,
 * which rewind the file instead.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class c {
    public interface b_2 {
    }

    public interface a_2 {
    }

    /**
     * Returns -1 for a null stream, or when no parser finds an orientation. A stream without mark
     * support is wrapped in a pooled buffered stream first.
     */
    public static int a(List<ImageHeaderParser> list, InputStream byteBuffer, ArrayPool arrayPool) throws IOException {

        if (byteBuffer == null) {
            return -1;
        }
        if (!byteBuffer.markSupported()) {
            byteBuffer = new RecyclableBufferedInputStream(byteBuffer, arrayPool);
        }
        // The mark limit is 5242880 bytes (5 × 1024 × 1024). Reading past it before reset can make
        // reset throw IOException.
        byteBuffer.mark(5242880);
        int size = list.size();
        int i = -1;
        for (int i2 = 0; i2 < size; i2++) {
            int i3;
            ImageHeaderParser imageHeader = list.get(i2);
            try {
                i3 = imageHeader.getOrientation(byteBuffer, arrayPool);
            } finally {
                // Reset runs in finally, so a parser that throws still leaves the stream at the
                // mark for the caller.
                byteBuffer.reset();
            }
            if (i3 != -1) {
                return i3;
            }
        }
        return i;

    }

    /**
     * Same mark-and-reset loop as a, but asking for the type; null input or no match gives
     * UNKNOWN.
     */
    public static ImageHeaderParser.ImageType c(List<ImageHeaderParser> list, InputStream stream, ArrayPool byteArrayPool) throws IOException {
        if (stream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream is = stream;
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        is.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = list.get(i);
            try {
                ImageHeaderParser.ImageType type = parser.getType(is);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                is.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * The ByteBuffer goes to each parser as it is; no position is saved or restored between
     * parsers here.
     */
    public static ImageHeaderParser.ImageType d(List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = list.get(i).getType(byteBuffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;

    }

    /**
     * The parameter is cast to b_2, so any other a_2 implementation throws ClassCastException.
     */
    public static int b(List<ImageHeaderParser> list, a_2 orientationReader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeader = list.get(i);
            int orientation = ((com.bumptech.glide.load.b_2) orientationReader).a(imageHeader);
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * The parameter is cast to a_2, so any other b_2 implementation throws ClassCastException.
     */
    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> list, b_2 typeReader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeader = list.get(i);
            ImageHeaderParser.ImageType type = ((com.bumptech.glide.load.a_2) typeReader).a(imageHeader);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
