/*
 * Shows a context menu of painting options (cell type, stroke size, stroke intensity and fill
 * mode) that both writes to and mirrors the shared GUIProperties held by the GUIManager. A click
 * reaches actionPerformed, which stores the chosen value in manager.properties and posts a
 * GUIUpdateInfo naming that property through manager.updateComponents. update answers those same
 * flags: it rechecks the items that match the stored values and shows or hides each submenu
 * according to the universe control mode. The cell type submenu starts empty and is rebuilt from
 * the simulation's cell types whenever the simulation changes. Two maps link each cell type item
 * and its color in both directions, so a click can be turned into a color and a stored color can
 * be traced back to an item.
 */
package lordenix.gui.app;

import lordenix.CellType;
import lordenix.CellTypeDefinition;
import lordenix.Simulation;
import lordenix.gui.ColorBoxIcon;
import lordenix.gui.UniverseControl;
import lordenix.gui.app.framework.GUIComponent;
import lordenix.gui.app.framework.GUIManager;
import lordenix.gui.app.framework.GUIProperties;
import lordenix.gui.app.framework.GUIUpdateInfo;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

//---------------------------------------------------------------------------

public class LordenixPopupMenu extends JPopupMenu implements ActionListener,
                                                          GUIComponent {

    // GUI elements

    protected JMenu cellTypeMenu;
    /**
     * Never shown on its own; updateCellTypeMenu makes it visible exactly when the cell type menu
     * is visible.
     */
    protected JSeparator cellTypeSeparator;
    protected JMenu strokeSizeMenu;
    protected JMenu strokeIntensityMenu;
    protected JMenu fillModeMenu;
    protected JCheckBoxMenuItem strokeSize1MenuItem;
    protected JCheckBoxMenuItem strokeSize2MenuItem;
    protected JCheckBoxMenuItem strokeSize4MenuItem;
    protected JCheckBoxMenuItem strokeSize10MenuItem;
    protected JCheckBoxMenuItem strokeSize20MenuItem;
    protected JCheckBoxMenuItem strokeSize40MenuItem;
    protected JCheckBoxMenuItem strokeIntensityHighMenuItem;
    protected JCheckBoxMenuItem strokeIntensityMediumMenuItem;
    protected JCheckBoxMenuItem strokeIntensityLowMenuItem;
    protected JCheckBoxMenuItem fillModeCompleteMenuItem;
    protected JCheckBoxMenuItem fillModeReplaceMenuItem;
    protected JCheckBoxMenuItem fillModeBoundaryMenuItem;

    // color menu item map

    protected Map colorMenuItemMap = new HashMap();
    /**
     * The two maps are inverses of each other. colorMenuItemMap goes from Color to item and
     * menuItemColorMap from item to Color. Both are cleared and refilled together in
     * updateCellTypeMenu. Color.equals compares the packed RGB value, so a lookup with any Color
     * built from the same int finds the item.
     */
    protected Map menuItemColorMap = new HashMap();

    // guiManager

    private GUIManager manager;

    //---------------------------------------------------------------------------

    public LordenixPopupMenu(GUIManager manager) {

        // remember guiManager

        this.manager = manager;
        // Registers with the manager first. Every item below starts unchecked and every submenu
        // starts visible until an update delivers the real properties.
        manager.addComponent(this);

        // create cell type menu

        cellTypeMenu = new JMenu("Cell Type");
        // Created empty; its items depend on the loaded simulation and are added only by
        // updateCellTypeMenu.
        add(cellTypeMenu);

        cellTypeSeparator = new JSeparator();
        add(cellTypeSeparator);

        // create stroke size menu

        strokeSizeMenu = new JMenu("Stroke Size");
        add(strokeSizeMenu);

        // The sizes set in actionPerformed must match the values tested in updateStrokeSize, or no
        // item is checked.
        strokeSize1MenuItem = new JCheckBoxMenuItem("1 Cell");
        // Every fixed item reports to this object's actionPerformed, which tells the items apart
        // by comparing references, not labels.
        strokeSize1MenuItem.addActionListener(this);
        strokeSizeMenu.add(strokeSize1MenuItem);

        strokeSize2MenuItem = new JCheckBoxMenuItem("2 Cells");
        strokeSize2MenuItem.addActionListener(this);
        strokeSizeMenu.add(strokeSize2MenuItem);

        strokeSize4MenuItem = new JCheckBoxMenuItem("4 Cells");
        strokeSize4MenuItem.addActionListener(this);
        strokeSizeMenu.add(strokeSize4MenuItem);

        strokeSize10MenuItem = new JCheckBoxMenuItem("10 Cells");
        strokeSize10MenuItem.addActionListener(this);
        strokeSizeMenu.add(strokeSize10MenuItem);

        strokeSize20MenuItem = new JCheckBoxMenuItem("20 Cells");
        strokeSize20MenuItem.addActionListener(this);
        strokeSizeMenu.add(strokeSize20MenuItem);

        strokeSize40MenuItem = new JCheckBoxMenuItem("40 Cells");
        strokeSize40MenuItem.addActionListener(this);
        strokeSizeMenu.add(strokeSize40MenuItem);

        // create stroke intensity menu

        strokeIntensityMenu = new JMenu("Stroke Intensity");
        // Visibility of this submenu, like the stroke size submenu, is reset by update on each
        // mode change.
        add(strokeIntensityMenu);

        // The intensities stored by actionPerformed are compared exactly in
        // updateStrokeIntensity.
        strokeIntensityHighMenuItem = new JCheckBoxMenuItem("High");
        strokeIntensityHighMenuItem.addActionListener(this);
        strokeIntensityMenu.add(strokeIntensityHighMenuItem);

        strokeIntensityMediumMenuItem = new JCheckBoxMenuItem("Medium");
        strokeIntensityMediumMenuItem.addActionListener(this);
        strokeIntensityMenu.add(strokeIntensityMediumMenuItem);

        strokeIntensityLowMenuItem = new JCheckBoxMenuItem("Low");
        strokeIntensityLowMenuItem.addActionListener(this);
        strokeIntensityMenu.add(strokeIntensityLowMenuItem);

        // create fill mode menu

        fillModeMenu = new JMenu("Fill Mode");
        // This submenu is visible only while the mode is fill mode; updateFillMode sets that.
        add(fillModeMenu);

        fillModeCompleteMenuItem = new JCheckBoxMenuItem("Complete");
        fillModeCompleteMenuItem.addActionListener(this);
        fillModeMenu.add(fillModeCompleteMenuItem);

        fillModeReplaceMenuItem = new JCheckBoxMenuItem("Replace Cell Type");
        fillModeReplaceMenuItem.addActionListener(this);
        fillModeMenu.add(fillModeReplaceMenuItem);

        fillModeBoundaryMenuItem = new JCheckBoxMenuItem("Boundary");
        fillModeBoundaryMenuItem.addActionListener(this);
        fillModeMenu.add(fillModeBoundaryMenuItem);

    }

    //---------------------------------------------------------------------------

    public void actionPerformed(ActionEvent event) {

        // Fixed items are matched by reference first. Cell type items are not fields, so they fall
        // through to the map lookup in the last branch. A source that matches nothing is ignored.
        Object source = event.getSource();

        if (source == strokeSize1MenuItem) {
            setStrokeSize(UniverseControl.STROKESIZE_1);
        } else if (source == strokeSize2MenuItem) {
            setStrokeSize(UniverseControl.STROKESIZE_2);
        } else if (source == strokeSize4MenuItem) {
            setStrokeSize(UniverseControl.STROKESIZE_4);
        } else if (source == strokeSize10MenuItem) {
            setStrokeSize(UniverseControl.STROKESIZE_10);
        } else if (source == strokeSize20MenuItem) {
            setStrokeSize(UniverseControl.STROKESIZE_20);
        } else if (source == strokeSize40MenuItem) {
            setStrokeSize(UniverseControl.STROKESIZE_40);
        } else if (source == strokeIntensityHighMenuItem) {
            setStrokeIntensity(UniverseControl.STROKEINTENSITY_HIGH);
        } else if (source == strokeIntensityMediumMenuItem) {
            setStrokeIntensity(UniverseControl.STROKEINTENSITY_MEDIUM);
        } else if (source == strokeIntensityLowMenuItem) {
            setStrokeIntensity(UniverseControl.STROKEINTENSITY_LOW);
        } else if (source == fillModeCompleteMenuItem) {
            setFillMode(UniverseControl.FILLMODE_COMPLETE);
        } else if (source == fillModeReplaceMenuItem) {
            setFillMode(UniverseControl.FILLMODE_REPLACE);
        } else if (source == fillModeBoundaryMenuItem) {
            setFillMode(UniverseControl.FILLMODE_BOUNDARY);
        } else if (menuItemColorMap.containsKey(source)) {
            // The map gives the color the item was built with, so the stored value equals the
            // color of the clicked cell type.
            Color color = (Color)menuItemColorMap.get(source);
            // new Color(int) makes an opaque color, so getRGB stores the value with full alpha.
            // Posting the color rechecks the items through updateCellType.
            manager.properties.universeControlColor = color.getRGB();
            manager.updateComponents(new GUIUpdateInfo(GUIUpdateInfo.UNIVERSECONTROLCOLOR));
        }

    }

    //---------------------------------------------------------------------------

    private void setStrokeSize(int universeControlStrokeSize) {

        // Swing has already toggled the clicked item by the time this runs, so clicking a checked
        // item unchecks it. Posting the flag lets updateStrokeSize set the check marks again from
        // the stored value, which rechecks that item and unchecks the others.
        manager.properties.universeControlStrokeSize =
                          universeControlStrokeSize;
        manager.updateComponents(new GUIUpdateInfo(GUIUpdateInfo.UNIVERSECONTROLSTROKESIZE));

    }

    //---------------------------------------------------------------------------

    private void setStrokeIntensity(double universeControlStrokeIntensity) {

        // Same write-then-post pattern as setStrokeSize, for the intensity flag only.
        manager.properties.universeControlStrokeIntensity =
                          universeControlStrokeIntensity;
        manager.updateComponents(new GUIUpdateInfo(GUIUpdateInfo.UNIVERSECONTROLSTROKEINTENSITY));

    }

    //---------------------------------------------------------------------------

    private void setFillMode(int universeControlFillMode) {

        // Same write-then-post pattern as setStrokeSize, for the fill mode flag only.
        manager.properties.universeControlFillMode =
                          universeControlFillMode;
        manager.updateComponents(new GUIUpdateInfo(GUIUpdateInfo.UNIVERSECONTROLFILLMODE));

    }

    //---------------------------------------------------------------------------

    private void updateStrokeSize(GUIProperties properties) {

        int universeControlStrokeSize =
            properties.universeControlStrokeSize;
        // At most one item ends up checked, since the constants are compared one by one against a
        // single value. A size not in this list leaves all six unchecked.
        strokeSize1MenuItem.setState(universeControlStrokeSize == UniverseControl.STROKESIZE_1);
        strokeSize2MenuItem.setState(universeControlStrokeSize == UniverseControl.STROKESIZE_2);
        strokeSize4MenuItem.setState(universeControlStrokeSize == UniverseControl.STROKESIZE_4);
        strokeSize10MenuItem.setState(universeControlStrokeSize == UniverseControl.STROKESIZE_10);
        strokeSize20MenuItem.setState(universeControlStrokeSize == UniverseControl.STROKESIZE_20);
        strokeSize40MenuItem.setState(universeControlStrokeSize == UniverseControl.STROKESIZE_40);
        int universeControlMode = properties.universeControlMode;
        // Stroke size applies only to paint mode and draw mode; the menu is hidden in every other
        // mode.
        strokeSizeMenu.setVisible(universeControlMode == UniverseControl.MODE_DRAW ||
                                  universeControlMode == UniverseControl.MODE_PAINT);

    }

    //---------------------------------------------------------------------------

    private void updateStrokeIntensity(GUIProperties properties) {

        double universeControlStrokeIntensity =
            properties.universeControlStrokeIntensity;
        // Exact double comparison works only because this menu stores these same constants. Any
        // other intensity leaves none checked.
        strokeIntensityHighMenuItem.setState(universeControlStrokeIntensity == UniverseControl.STROKEINTENSITY_HIGH);
        strokeIntensityMediumMenuItem.setState(universeControlStrokeIntensity == UniverseControl.STROKEINTENSITY_MEDIUM);
        strokeIntensityLowMenuItem.setState(universeControlStrokeIntensity == UniverseControl.STROKEINTENSITY_LOW);
        int universeControlMode = properties.universeControlMode;
        // Uses the same visibility rule as the stroke size submenu, so these two submenus always
        // appear and disappear together.
        strokeIntensityMenu.setVisible(universeControlMode == UniverseControl.MODE_DRAW ||
                                       universeControlMode == UniverseControl.MODE_PAINT);

    }

    //---------------------------------------------------------------------------

    private void updateFillMode(GUIProperties properties) {

        int universeControlFillMode =
                          properties.universeControlFillMode;
        // As with stroke size, a fill mode outside these three constants leaves every item
        // unchecked.
        fillModeCompleteMenuItem.setState(universeControlFillMode == UniverseControl.FILLMODE_COMPLETE);
        fillModeReplaceMenuItem.setState(universeControlFillMode == UniverseControl.FILLMODE_REPLACE);
        fillModeBoundaryMenuItem.setState(universeControlFillMode == UniverseControl.FILLMODE_BOUNDARY);
        // Fill mode options are shown only in fill mode.
        fillModeMenu.setVisible(properties.universeControlMode == UniverseControl.MODE_FILL);

    }

    //---------------------------------------------------------------------------

    private void updateCellType(GUIProperties properties) {

        // new Color(int) ignores the top byte and makes an opaque color, the same way the keys are
        // built in updateCellTypeMenu. Stored values that differ only in that byte therefore find
        // the same item.
        Color color = new Color(properties.universeControlColor);
        // Null when no cell type has this color; the loop then unchecks every item. If two cell
        // types share a color, only the later item is kept as the key's value here, so only that
        // one can be checked, and the loop over all items unchecks the earlier one.
        JCheckBoxMenuItem selectedItem = (JCheckBoxMenuItem)colorMenuItemMap.get(color);
        // Every item is visited, so selecting one also clears whatever was checked before. With an
        // empty map nothing happens.
        for (Iterator iterator = menuItemColorMap.keySet().iterator(); iterator.hasNext(); ) {
            JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)iterator.next();
            menuItem.setSelected(selectedItem == menuItem);
        }

    }

    //---------------------------------------------------------------------------

    private void updateCellTypeMenu(GUIProperties properties) {

        // Old items are dropped from the menu and from both maps before the rebuild, so no item of
        // a previous simulation stays reachable through a lookup.
        cellTypeMenu.removeAll();
        colorMenuItemMap.clear();
        menuItemColorMap.clear();

        Simulation simulation = properties.simulator.getSimulation();
        // Only definitions that are CellType instances become items. Other definitions are
        // skipped, so the item count can be lower than getCellTypeDefinitionCount.
        for (int i = 0; i < simulation.getCellTypeDefinitionCount(); i++) {
            CellTypeDefinition cellTypeDefinition = simulation.getCellTypeDefinitionAt(i);
            if (cellTypeDefinition instanceof CellType) {
                CellType cellType = (CellType)cellTypeDefinition;
                String name = cellType.getName();
                Color color = new Color(cellType.getColor());
                ColorBoxIcon icon = new ColorBoxIcon(ColorBoxIcon.SIZE_SMALL, color);
                JCheckBoxMenuItem item = new JCheckBoxMenuItem(name, icon);
                item.addActionListener(this);
                cellTypeMenu.add(item);
                // A second cell type with an equal color replaces the first in this map, while
                // both items stay in the menu and in menuItemColorMap.
                colorMenuItemMap.put(color, item);
                menuItemColorMap.put(item, color);
            }
        }
        // Visibility follows getCellTypeCount, not the number of items just added; an empty menu
        // would be hidden when that count is zero.
        cellTypeMenu.setVisible(simulation.getCellTypeCount() > 0);
        cellTypeSeparator.setVisible(cellTypeMenu.isVisible());

    }

    //---------------------------------------------------------------------------

    public void update(GUIProperties properties,
                       GUIUpdateInfo updateInfo) {

        // Menu visibility depends on the mode, so every mode-dependent menu is refreshed on a mode
        // change too.
        if (updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSECONTROLSTROKESIZE) ||
            updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSECONTROLMODE)) {
            // Each refresh reads only the properties it needs, so several flags in one update are
            // handled independently and in this order.
            updateStrokeSize(properties);
        }
        if (updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSECONTROLSTROKEINTENSITY) ||
            updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSECONTROLMODE)) {
            updateStrokeIntensity(properties);
        }
        if (updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSECONTROLFILLMODE) ||
            updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSECONTROLMODE)) {
            updateFillMode(properties);
        }
        if (updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSECONTROLCOLOR)) {
            // A color change only moves the check mark; the item list stays as it is.
            updateCellType(properties);
        }
        if (updateInfo.propertyChanged(GUIUpdateInfo.SIMULATION)) {
            // The rebuild must run before updateCellType, which looks colors up in the freshly
            // filled maps. In the other order the check would land on items that are about to be
            // discarded.
            updateCellTypeMenu(properties);
            updateCellType(properties);
        }

    }

    //---------------------------------------------------------------------------

}
