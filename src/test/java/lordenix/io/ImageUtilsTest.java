/*
 * Tests ImageUtils conversions between a Universe and image files. A universe saved at scale 1
 * loads back with the same size and cell colours. Loading drops alpha. Text files, too-small
 * images and missing files all raise ImageIOException. The image from createUniverseImage shows
 * later writes to the cell array. Each test writes its files to a JUnit temporary directory.
 */
package lordenix.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import lordenix.sim.Universe;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageUtilsTest {

    @TempDir
    Path dir;

    @Test
    void savedUniverseLoadsBackWithSameSizeAndColours() throws Exception {
        Universe universe = new Universe(10, 8);
        int[] cells = universe.getCellColors();
        for (int i = 0; i < cells.length; i++) {
            // For i below 80, i * 0x030507 stays under 0x1000000, so every cell gets a distinct
            // colour, e.g. i = 2 gives 0x060A0E.
            cells[i] = (i * 0x030507) & 0xffffff;
        }
        String path = dir.resolve("u.png").toString();

        // With the third argument 1, the file loads back as exactly 10 by 8 cells, as asserted
        // below.
        ImageUtils.saveUniverse(universe, path, 1);
        Universe loaded = ImageUtils.loadUniverse(path);

        assertEquals(10, loaded.getWidth());
        assertEquals(8, loaded.getHeight());
        assertArrayEquals(cells, loaded.getCellColors());
    }

    @Test
    void loadingDropsAlpha() throws Exception {
        BufferedImage image = new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB);
        // Semi-transparent orange in the last pixel; only its RGB part, 0xff8000, is expected
        // back.
        image.setRGB(29, 19, 0x80ff8000);
        File file = dir.resolve("drawn.png").toFile();
        ImageIO.write(image, "png", file);

        Universe universe = ImageUtils.loadUniverse(file.getPath());

        assertEquals(30, universe.getWidth());
        assertEquals(0xff8000, universe.getCellColorAt(29, 19));
        // Untouched pixels of an ARGB image are fully transparent zero, which loads as colour 0.
        assertEquals(0, universe.getCellColorAt(0, 0));
    }

    @Test
    void nonImageAndTooSmallImageAreRejected() throws Exception {
        Path text = Files.writeString(dir.resolve("text.png"), "not an image");
        File small = dir.resolve("small.png").toFile();
        // A 4x4 image is valid PNG but still expected to be refused as too small.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", small);

        assertThrows(ImageIOException.class, () -> ImageUtils.loadUniverse(text.toString()));
        assertThrows(ImageIOException.class, () -> ImageUtils.loadUniverse(small.getPath()));
        assertThrows(ImageIOException.class, () -> ImageUtils.loadUniverse(dir.resolve("missing.png").toString()));
    }

    @Test
    void universeImageShowsLaterWritesToTheCells() {
        Universe universe = new Universe(8, 8);
        BufferedImage image = ImageUtils.createUniverseImage(universe);
        BufferedImage target = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics g = target.getGraphics();
        g.drawImage(image, 0, 0, null);

        // Index 2 * 8 + 3 is cell (3, 2) in row-major order; it is written straight into the array
        // without making a new image.
        universe.getCellColors()[2 * 8 + 3] = 0x123456;
        g.drawImage(image, 0, 0, null);

        // The second draw, made without calling createUniverseImage again, already shows the new
        // colour, so the image reflects the universe's cell array.
        assertEquals(0x123456, target.getRGB(3, 2) & 0xffffff);
    }
}
