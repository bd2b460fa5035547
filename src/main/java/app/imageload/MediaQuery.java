package app.imageload;

/**
 * Media store lookup that ImageTypeReader keeps; Glide keeps its own query package-private.
 */
public final class MediaQuery {
}
