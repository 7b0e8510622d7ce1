/*
 * Creates an Android ImageReader with the given width, height, format and maximum image count, and
 * returns it wrapped in a WrappedImageReader.
 */
package app.core;

import android.media.ImageReader;

import imaging.WrappedImageReader;

public abstract class ImageReaders {

    public static WrappedImageReader createImageReader(int w, int h, int fmt, int maxImages) {
        ImageReader reader = ImageReader.newInstance(w, h, fmt, maxImages);
        return new WrappedImageReader(reader);
    }
}
