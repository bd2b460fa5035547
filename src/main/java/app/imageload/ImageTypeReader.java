/*
 * Bundles Glide header parsers, a byte-array pool, a content resolver and a MediaQuery into one
 * holder. A single FileAccess is built once in the static initializer and is stored in the factory
 * field of every instance.
 */
package app.imageload;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.util.List;

import app.files.FileAccess;

public final class ImageTypeReader {

    public static final FileAccess DEFAULT_FACTORY;

    public final FileAccess factory = DEFAULT_FACTORY;
    public final ContentResolver resolver;
    public final List<ImageHeaderParser> parsers;
    public final MediaQuery pool;
    public final ArrayPool decoder;

    static {
        DEFAULT_FACTORY = new FileAccess();
    }

    /**
     * The MediaQuery argument is stored in pool and the ArrayPool argument in decoder.
     */
    public ImageTypeReader(List<ImageHeaderParser> list, MediaQuery arrayPool, ArrayPool byteArrayPool, ContentResolver contentResolver) {
        this.pool = arrayPool;
        this.decoder = byteArrayPool;
        this.resolver = contentResolver;
        this.parsers = list;
    }
}
