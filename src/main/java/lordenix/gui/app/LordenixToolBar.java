/*
 * Builds the application tool bar: buttons to step or run a simulation and to stop it, toggles for
 * paint, draw, fill and zoom mode, a makeup view toggle, and a logo painted at the right end.
 * Clicks either start or stop a SimulateAction through the manager, or write the universe control
 * mode or the makeup view flag into the shared GUIProperties and post the changed flags. update
 * mirrors those properties back into the buttons, so the toggles show the stored state rather than
 * their own click state. The two setters enforce, each from its own side, that a mode inside
 * MASK_PAINT and the makeup view are never on together.
 */
package lordenix.gui.app;

import lordenix.Simulation;
import lordenix.gui.UniverseControl;
import lordenix.gui.app.actions.SimulateAction;
import lordenix.gui.app.framework.GUIAction;
import lordenix.gui.app.framework.GUIComponent;
import lordenix.gui.app.framework.GUIManager;
import lordenix.gui.app.framework.GUIProperties;
import lordenix.gui.app.framework.GUIUpdateInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

//---------------------------------------------------------------------------

public class LordenixToolBar extends JToolBar implements ActionListener,
                                                      GUIComponent {

    // separator dimension

    private static final Dimension SEPARATOR_DIMENSION =
        new Dimension(8, 34);

    // guiManager

    private GUIManager manager;

    // logo image

    private Image logoImage;

    // GUI elements

    private JButton simOnceButton, simStartButton, simStopButton;
    /**
     * Toggle buttons keep their own selected state, but update overwrites it from the properties
     * after every posted mode or makeup view change.
     */
    private JToggleButton zoomButton, drawButton, paintButton, fillButton, makeUpViewButton;

    //---------------------------------------------------------------------------

    public LordenixToolBar(GUIManager manager) {

        // remember guiManager

        this.manager = manager;
        // Registers first. Enabled, visible and selected states are only right once updates for
        // the current action, simulation and mode have been received.
        manager.addComponent(this);

        // set layout

        setFloatable(false);
        setRollover(true);

        // load logo image

        URL url = this.getClass().getClassLoader().
                  getResource("images/logos/toolbar_logo.png");
        // createImage may return before the pixels are loaded. Waiting on the MediaTracker lets
        // paint get real sizes from getWidth and getHeight instead of -1 for a still-unknown size.
        // If the wait is interrupted, the image may still be loading.
        logoImage = Toolkit.getDefaultToolkit().createImage(url);
        try {
            MediaTracker mediaTracker = new MediaTracker(this);
            mediaTracker.addImage(logoImage, 0);
            mediaTracker.waitForAll();
        } catch (InterruptedException e) {
            // ignore exception
        }

        // create tool buttons

        simOnceButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/buttons/simonce.png")));
        // Not focusable, so a click does not move keyboard focus onto the tool bar. The one-pixel
        // margin keeps the icon buttons compact.
        simOnceButton.setFocusable(false);
        simOnceButton.setMargin(new Insets(1, 1, 1, 1));
        simOnceButton.addActionListener(this);
        add(simOnceButton);

        simStartButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/buttons/simstart.png")));
        simStartButton.setFocusable(false);
        simStartButton.setMargin(new Insets(1, 1, 1, 1));
        simStartButton.addActionListener(this);
        add(simStartButton);

        simStopButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/buttons/simstop.png")));
        simStopButton.setFocusable(false);
        simStopButton.setMargin(new Insets(1, 1, 1, 1));
        simStopButton.addActionListener(this);
        add(simStopButton);

        // Fixed-size gaps split the buttons into simulation, editing mode, zoom and view groups.
        addSeparator(SEPARATOR_DIMENSION);

        paintButton = new JToggleButton(new ImageIcon(ClassLoader.getSystemResource("images/buttons/paint.png")));
        paintButton.setFocusable(false);
        paintButton.setMargin(new Insets(1, 1, 1, 1));
        paintButton.addActionListener(this);
        add(paintButton);

        drawButton = new JToggleButton(new ImageIcon(ClassLoader.getSystemResource("images/buttons/draw.png")));
        drawButton.setFocusable(false);
        drawButton.setMargin(new Insets(1, 1, 1, 1));
        drawButton.addActionListener(this);
        add(drawButton);

        fillButton = new JToggleButton(new ImageIcon(ClassLoader.getSystemResource("images/buttons/fill.png")));
        fillButton.setFocusable(false);
        fillButton.setMargin(new Insets(1, 1, 1, 1));
        fillButton.addActionListener(this);
        add(fillButton);

        addSeparator(SEPARATOR_DIMENSION);

        zoomButton = new JToggleButton(new ImageIcon(ClassLoader.getSystemResource("images/buttons/zoom.png")));
        zoomButton.setFocusable(false);
        zoomButton.setMargin(new Insets(1, 1, 1, 1));
        zoomButton.addActionListener(this);
        add(zoomButton);

        addSeparator(SEPARATOR_DIMENSION);

        makeUpViewButton = new JToggleButton(new ImageIcon(ClassLoader.getSystemResource("images/buttons/makeupview.png")));
        makeUpViewButton.setFocusable(false);
        makeUpViewButton.setMargin(new Insets(1, 1, 1, 1));
        makeUpViewButton.addActionListener(this);
        add(makeUpViewButton);

    }

    //---------------------------------------------------------------------------

    public void paint(Graphics g) {

        // The tool bar and its buttons are painted first, so the logo is drawn on top of them.
        super.paint(g);

        // calculate total width of components

        int componentsTotalWidth = 0;
        // Sums the widths of all children, separators included, which gives the space the buttons
        // take from the left edge.
        Component[] components = this.getComponents();
        for (int i = 0; i < components.length; i++) {
            componentsTotalWidth += components[i].getWidth();
        }

        // draw logo image

        int toolBarWidth = this.getWidth();
        int imageWidth = logoImage.getWidth(null);
        // The logo is drawn only when there is free space. With a tool bar 600 wide, components
        // 300 wide and a logo 200 wide, 600 > 500 puts it at x = 400, flush right. With components
        // 450 wide, 600 > 650 fails, so it starts at 450 and is clipped at the edge.
        if (toolBarWidth > componentsTotalWidth) {
            int imageXPos = (toolBarWidth > componentsTotalWidth +
                                            imageWidth ?
                             toolBarWidth - imageWidth :
                             componentsTotalWidth);
            // Centers the logo vertically; a logo taller than the tool bar gets a negative y and
            // is cut at top and bottom.
            int imageYPos = (this.getHeight() -
                             logoImage.getHeight(null)) / 2;
            g.drawImage(logoImage, imageXPos, imageYPos, null);
        }

    }

    //---------------------------------------------------------------------------

    public void actionPerformed(ActionEvent event) {

        Object source = event.getSource();
        if (source == simOnceButton) {
            // Step-once passes 1 and start passes -1 to SimulateAction; both are handed to
            // manager.startAction.
            manager.startAction(new SimulateAction(1));
        } else if (source == simStartButton) {
            manager.startAction(new SimulateAction(-1));
        } else if (source == simStopButton) {
            // Stop acts only when the current action is a SimulateAction; no action, or any other
            // kind, is left untouched.
            GUIAction currentAction = manager.properties.currentAction;
            if (currentAction != null &&
                currentAction instanceof SimulateAction) {
                ((SimulateAction)currentAction).stop();
            }
        } else if (source == zoomButton) {
            // Swing flips a toggle's selection before it fires, so isSelected says whether the
            // user just turned this mode on or off.
            selectUCMode(UniverseControl.MODE_ZOOM,
                         ((JToggleButton)source).isSelected());
        } else if (source == drawButton) {
            selectUCMode(UniverseControl.MODE_DRAW,
                         ((JToggleButton)source).isSelected());
        } else if (source == paintButton) {
            selectUCMode(UniverseControl.MODE_PAINT,
                         ((JToggleButton)source).isSelected());
        } else if (source == fillButton) {
            selectUCMode(UniverseControl.MODE_FILL,
                         ((JToggleButton)source).isSelected());
        } else if (source == makeUpViewButton) {
            setMakeupView(makeUpViewButton.isSelected());
        }

    }

    //---------------------------------------------------------------------------

    private void selectUCMode(int universeControlMode,
                              boolean on) {

        // Collects every changed flag so that a single updateComponents call reports all of them
        // together.
        GUIUpdateInfo updateInfo = new GUIUpdateInfo();
        // Turning a toggle off returns to the default mode, which update shows as no toggle
        // selected.
        if (!on) {
            universeControlMode = UniverseControl.MODE_DEFAULT;
        }
        GUIProperties properties = manager.properties;
        properties.universeControlMode = universeControlMode;
        // The mode is always posted so update deselects the other toggles and the popup menu
        // refreshes its mode-dependent menus.
        updateInfo.addProperty(GUIUpdateInfo.UNIVERSECONTROLMODE);
        // paint, draw and fill modes exclude the makeup view
        if ((universeControlMode & UniverseControl.MASK_PAINT) != 0 &&
            properties.makeUpView) {
            // Changes the makeup view only when it is actually on, so the MAKEUPVIEW flag is
            // posted only when the value changes.
            properties.makeUpView = false;
            updateInfo.addProperty(GUIUpdateInfo.MAKEUPVIEW);
        }
        // One call carries the mode and, if needed, the makeup view change, so every component
        // sees both at once.
        manager.updateComponents(updateInfo);

    }

    //---------------------------------------------------------------------------

    private void setMakeupView(boolean makeupView) {

        GUIUpdateInfo updateInfo = new GUIUpdateInfo();
        GUIProperties properties = manager.properties;
        // Always written and posted, even when the value is unchanged, so update resets the button
        // from the stored flag.
        properties.makeUpView = makeupView;
        updateInfo.addProperty(GUIUpdateInfo.MAKEUPVIEW);
        // The reverse rule of selectUCMode. Zoom mode survives because it lies outside MASK_PAINT.
        if (makeupView &&
            (properties.universeControlMode & UniverseControl.MASK_PAINT) != 0) {
            properties.universeControlMode = UniverseControl.MODE_DEFAULT;
            updateInfo.addProperty(GUIUpdateInfo.UNIVERSECONTROLMODE);
        }
        // As in selectUCMode, one update carries both flags when the mode was reset.
        manager.updateComponents(updateInfo);

    }

    //---------------------------------------------------------------------------

    public void update(GUIProperties properties,
                       GUIUpdateInfo updateInfo) {

        if (updateInfo.propertyChanged(GUIUpdateInfo.SIMULATION)) {
            Simulation simulation = properties.simulator.getSimulation();
            // The makeup view toggle is shown only when the loaded simulation has a makeup; it is
            // hidden otherwise.
            makeUpViewButton.setVisible(simulation.getMakeUp() != null);
        }
        if (updateInfo.propertyChanged(GUIUpdateInfo.CURRENTACTION)) {
            // instanceof is false for null, so having no current action counts as not running.
            // Zoom and makeup view stay enabled during a run; only the editing modes and the step
            // and start buttons are disabled.
            boolean running = properties.currentAction instanceof SimulateAction;
            simOnceButton.setEnabled(!running);
            simStartButton.setEnabled(!running);
            simStopButton.setEnabled(running);
            paintButton.setEnabled(!running);
            drawButton.setEnabled(!running);
            fillButton.setEnabled(!running);
        }
        if (updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSECONTROLMODE)) {
            int universeControlMode = properties.universeControlMode;
            // At most one toggle is selected; the default mode selects none.
            paintButton.setSelected(universeControlMode == UniverseControl.MODE_PAINT);
            drawButton.setSelected(universeControlMode == UniverseControl.MODE_DRAW);
            fillButton.setSelected(universeControlMode == UniverseControl.MODE_FILL);
            zoomButton.setSelected(universeControlMode == UniverseControl.MODE_ZOOM);
        }
        if (updateInfo.propertyChanged(GUIUpdateInfo.MAKEUPVIEW)) {
            // Sets the toggle from the stored flag, undoing a click whose setter did not keep the
            // new value.
            makeUpViewButton.setSelected(properties.makeUpView);
        }

    }

    //---------------------------------------------------------------------------

}
