/*
 * Shows a status strip with the step counter, the zoom percentage, and the touched cell's color
 * swatch, cell type name and RGB components. update reads these values from the shared
 * GUIProperties and refreshes only the labels whose flags the GUIUpdateInfo carries. The
 * constructor sizes each label from sample text so the layout reserves room before real values
 * arrive.
 */
package lordenix.gui.app;

import lordenix.CellType;
import lordenix.Simulation;
import lordenix.gui.ColorBoxIcon;
import lordenix.gui.app.framework.GUIComponent;
import lordenix.gui.app.framework.GUIManager;
import lordenix.gui.app.framework.GUIProperties;
import lordenix.gui.app.framework.GUIUpdateInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

//---------------------------------------------------------------------------

public class LordenixStatusBar extends JPanel implements GUIComponent {

    // GUI elements

    private JLabel stepsLabel, zoomLabel, cellLabel, colorLabel;

    //---------------------------------------------------------------------------

    public LordenixStatusBar(GUIManager manager) {

        // Registers first; the labels show their sample or initial text until an update with the
        // matching flag arrives.
        manager.addComponent(this);

        // The info panel goes west and the color panel east; the cell label in the center takes
        // whatever width is left.
        setLayout(new BorderLayout(2, 0));
        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));

        Border border = BorderFactory.createBevelBorder(BevelBorder.LOWERED);

        // create info panel

        JPanel infoPanel = new JPanel(new GridLayout(1, 2, 2, 0));
        add(infoPanel, BorderLayout.WEST);

        // create steps label

        stepsLabel = new JLabel("1000000000");
        stepsLabel.setBorder(border);
        stepsLabel.setHorizontalAlignment(SwingConstants.CENTER);
        stepsLabel.setPreferredSize(new Dimension(stepsLabel.getPreferredSize().width,
                                                  stepsLabel.getPreferredSize().height));
        infoPanel.add(stepsLabel);

        // create zoom label

        zoomLabel = new JLabel("6400 %");
        zoomLabel.setBorder(border);
        zoomLabel.setHorizontalAlignment(SwingConstants.CENTER);
        zoomLabel.setPreferredSize(new Dimension(zoomLabel.getPreferredSize().width,
                                                 zoomLabel.getPreferredSize().height));
        infoPanel.add(zoomLabel);

        // create cell label

        JPanel cellPanel = new JPanel(new BorderLayout());
        add(cellPanel, BorderLayout.CENTER);
        cellLabel = new JLabel();
        cellLabel.setIcon(new ColorBoxIcon(ColorBoxIcon.SIZE_SMALL, Color.black));
        // Placeholder text; update replaces or clears it once a touched cell is reported.
        cellLabel.setText("Undefined cell");
        cellLabel.setBorder(new CompoundBorder(border,
                                               BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        cellLabel.setPreferredSize(new Dimension(cellLabel.getPreferredSize().width,
                                                 cellLabel.getPreferredSize().height));
        cellPanel.add(cellLabel, BorderLayout.CENTER);

        // create color panel

        JPanel colorPanel = new JPanel(new GridLayout(1, 1, 0, 0));
        add(colorPanel, BorderLayout.EAST);

        // create color label

        colorLabel = new JLabel();
        colorLabel.setHorizontalAlignment(SwingConstants.CENTER);
        colorLabel.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(0, 5, 0, 5)));
        // The widest triple is set only to measure the label. The size is fixed and the text is
        // cleared right after, so the label starts blank at full width.
        colorLabel.setText(" 255, 255, 255 ");
        Dimension prefSize = colorLabel.getPreferredSize();
        colorLabel.setPreferredSize(new Dimension(prefSize.width, prefSize.height));
        colorLabel.setText("");
        colorPanel.add(colorLabel);

    }

    //---------------------------------------------------------------------------

    public void update(GUIProperties properties,
                       GUIUpdateInfo updateInfo) {

        if (updateInfo.propertyChanged(GUIUpdateInfo.COUNTER)) {
            // The counter is shown in full, with no formatting or grouping.
            stepsLabel.setText(Integer.toString(properties.counter));
        }
        if (updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSECONTROLZOOM)) {
            // The zoom factor is scaled to percent and truncated by the int cast: 1.5 shows "150
            // %" and 0.333 shows "33 %".
            zoomLabel.setText(Integer.toString((int)(properties.universeControlZoom *
                                                     100.0)) +
                              " %");
        }
        // The same cell can show another color after the universe or the simulation changes, so
        // any of these three flags refreshes the cell labels.
        if (updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSECONTROLTOUCHEDCELL) ||
            updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSE) ||
            updateInfo.propertyChanged(GUIUpdateInfo.SIMULATION)) {
            Point universeControlTouchedCell = properties.universeControlTouchedCell;
            // Null means no cell is touched; all three cell fields are blanked, icon included.
            if (universeControlTouchedCell == null) {
                cellLabel.setIcon(null);
                cellLabel.setText("");
                colorLabel.setText("");
            } else {
                // update cell properties
                int cellColor = properties.simulator.getUniverse()
                                .getCellColorAt(universeControlTouchedCell.x,
                                                universeControlTouchedCell.y);
                // Forcing the top byte to all ones makes the swatch opaque whatever the stored int
                // holds, so 0x00FF0000 draws as solid red.
                cellLabel.setIcon(new ColorBoxIcon(ColorBoxIcon.SIZE_SMALL, new Color(0xFF000000 | cellColor)));
                Simulation simulation = properties.simulator.getSimulation();
                // The lookup uses the raw cell color without the forced top byte. A null result
                // falls back to the same placeholder text the constructor uses.
                CellType cellType = simulation.getCellTypeOfColor(cellColor);
                if (cellType != null) {
                    cellLabel.setText(cellType.getName());
                } else {
                    cellLabel.setText("Undefined cell");
                }
                // update color properties
                String colorStr =   Integer.toString((cellColor & 0x00FF0000) >> 16) +
                                  ", " + Integer.toString((cellColor & 0x0000FF00) >>  8) +
                                  ", " + Integer.toString( cellColor & 0x000000FF);
                // Each channel is masked before the shift, so the sign bit cannot leak into the
                // red value. For example, 0x123456 gives "18, 52, 86".
                colorLabel.setText(colorStr);
            }
        }

    }

}
