package lordenix.io;

import lordenix.sim.Universe;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Turns universes into images and back: an image view for painting, and PNG files for saving.
 */
public class ImageUtils {

    /**
     * The image is a view of the universe's own cell array, not a copy, so whatever is written
     * into the cells shows the next time the image is drawn. Only the low 24 RGB bits of a cell
     * are shown.
     */
    public static BufferedImage createUniverseImage(Universe universe) {
        int width = universe.getWidth();
        int height = universe.getHeight();
        DirectColorModel colorModel = new DirectColorModel(24, 0xff0000, 0x00ff00, 0x0000ff);
        DataBufferInt buffer = new DataBufferInt(universe.getCellColors(), width * height);
        WritableRaster raster = Raster.createPackedRaster(buffer, width, height, width, colorModel.getMasks(), null);
        return new BufferedImage(colorModel, raster, false, null);
    }

    /**
     * Writes the universe one pixel per cell.
     *
     * @param format the file format; 1, PNG, is the only one
     */
    public static void saveUniverse(Universe universe, String path, int format) throws ImageIOException {
        saveImage(createUniverseImage(universe), path, format);
    }

    /**
     * @param format the file format; 1, PNG, is the only one
     */
    public static void saveImage(RenderedImage image, String path, int format) throws ImageIOException {
        try {
            // write returns false when no PNG writer accepts the image, and then nothing is written.
            if (!ImageIO.write(image, "png", new File(path))) {
                throw new ImageIOException("No PNG writer takes this image.");
            }
        } catch (IOException e) {
            throw new ImageIOException("Cannot write the file: " + e.getMessage());
        }
    }

    /**
     * Reads an image file (PNG or BMP) into a universe of the image's size, each pixel's RGB a
     * cell colour; alpha is dropped.
     */
    public static Universe loadUniverse(String path) throws ImageIOException {
        BufferedImage image;
        try {
            image = ImageIO.read(new File(path));
        } catch (IOException e) {
            throw new ImageIOException("Cannot read the file: " + e.getMessage());
        }
        // read returns null when no reader recognises the file as an image.
        if (image == null) {
            throw new ImageIOException("The file is not a PNG or BMP image.");
        }

        int width = image.getWidth();
        int height = image.getHeight();
        Universe universe;
        try {
            universe = new Universe(width, height);
        } catch (IllegalArgumentException e) {
            throw new ImageIOException("The image size " + width + " x " + height + " is not supported; sides must be "
                    + Universe.MIN_SIZE + " to " + Universe.MAX_SIZE + ".");
        }

        int[] cellColors = universe.getCellColors();
        image.getRGB(0, 0, width, height, cellColors, 0, width);
        for (int i = 0; i < cellColors.length; i++) {
            cellColors[i] &= 0xffffff;
        }
        return universe;
    }
}
