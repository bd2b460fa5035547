package app.files;

/**
 * File access handed to every ImageTypeReader; Glide keeps its own opener package-private.
 */
public final class FileAccess {
}
