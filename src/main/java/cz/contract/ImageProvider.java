package cz.contract;

import android.graphics.Bitmap;

/**
 * A page whose picture can be shared: the loaded image, its title and its image URL.
 */
public interface ImageProvider {

    /**
     * The loaded picture, or null while there is none.
     */
    Bitmap getImage();

    boolean isAvailable();

    String getImageTitle();

    /**
     * The image URL, used to find the picture in the image cache.
     */
    String getDescription();
}
