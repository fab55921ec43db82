/*
 * Drives a UniversePreviewControl with synthetic mouse events. It checks that a drag sets the
 * shift, wrapped around the universe, and that painting the enlarged preview reads each cell from
 * the shifted universe.
 */
package lordenix.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import lordenix.sim.Universe;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class UniversePreviewControlTest {

    @Test
    void dragShiftsTheScaledPreviewOfTheNewSize() {
        Universe universe = new Universe(10, 8);
        int[] cells = universe.getCellColors();
        for (int i = 0; i < cells.length; i++) {
            // Gives each cell its own colour, so a painted pixel shows which cell it came from.
            cells[i] = i * 0x010203;
        }
        UniversePreviewControl control = new UniversePreviewControl();
        control.setUniverse(universe);
        control.setNewSize(new Dimension(20, 16));
        // 5 pixels per cell: the 20 x 16 preview fills 100 x 80.
        control.setSize(100, 80);

        // 10 pixels right and 5 up: the content moves 2 cells right and 1 up, wrapping.
        mouse(control, MouseEvent.MOUSE_PRESSED, 50, 40);
        mouse(control, MouseEvent.MOUSE_DRAGGED, 53, 38);
        mouse(control, MouseEvent.MOUSE_DRAGGED, 60, 35);
        mouse(control, MouseEvent.MOUSE_RELEASED, 60, 35);

        // Moving the content 2 cells right gives a shift of 8 on the 10-wide universe, which is -2
        // mod 10, while moving it 1 cell up gives 1.
        assertEquals(8, control.getXShift());
        assertEquals(1, control.getYShift());
        BufferedImage image = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
        control.paint(image.getGraphics());
        // Preview cell (12, 7) comes from universe cell ((12 + 8) % 10, (7 + 1) % 8) = (0, 0),
        // and (3, 2) from (1, 3).
        assertEquals(universe.getCellColorAt(0, 0), image.getRGB(12 * 5 + 2, 7 * 5 + 2) & 0xffffff);
        assertEquals(universe.getCellColorAt(1, 3), image.getRGB(3 * 5 + 2, 2 * 5 + 2) & 0xffffff);
    }

    /**
     * Drag events carry NOBUTTON as their button, with button 1 still held in the modifiers; press
     * and release name BUTTON1.
     */
    private static void mouse(UniversePreviewControl control, int id, int x, int y) {
        int button = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
        control.dispatchEvent(new MouseEvent(control, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, button));
    }
}
