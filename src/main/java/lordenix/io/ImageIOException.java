package lordenix.io;

/**
 * Thrown by {@link ImageUtils} when an image file cannot be read as a universe or cannot be
 * written.
 */
public class ImageIOException extends Exception {

    public ImageIOException(String message) {
        super(message);
    }
}
