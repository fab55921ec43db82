/*
 * Builds the main window over a default simulation and a GUIManager that holds the shared
 * GUIProperties. Each bar and view gets the manager in its constructor, and the frame registers
 * itself as a component, so every updateComponents reaches update, which refreshes the info panel
 * and the chart from the properties. The constructor ends by sending all properties once, so every
 * part shows the starting state before the window is packed.
 */
package lordenix.gui.app;

import lordenix.Simulation;
import lordenix.gui.UniverseControl;
import lordenix.gui.app.framework.GUIComponent;
import lordenix.gui.app.framework.GUIManager;
import lordenix.gui.app.framework.GUIProperties;
import lordenix.gui.app.framework.GUIUpdateInfo;
import lordenix.gui.chart.ChartControl;
import lordenix.sim.Simulator;
import lordenix.sim.Universe;
import lordenix.util.SimulationFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 *  The main window. It creates the GUIManager over the default simulation and joins the menu bar,
 *  tool bar, universe view, info panel, chart and status bar to it.
 *
 */

public class LordenixFrame extends JFrame implements GUIComponent
{
  private GUIManager manager;

  private InfoPanel infoPanel;

  private ChartControl chartControl;

  public LordenixFrame()
  {
    super("Lordenix");

    Simulation simulation = SimulationFactory.createBlueChrystal();
    simulation.setName("Blue Chrystal");
    Universe universe = new Universe(UniverseControl.START_DIMENSION, UniverseControl.START_DIMENSION);
    manager = new GUIManager(this, new Simulator(simulation, universe));
    // The frame is registered before infoPanel and chartControl exist, so no update may reach it
    // until both are created below.
    manager.addComponent(this);

    LordenixMenuBar menuBar = new LordenixMenuBar(manager, this);
    setJMenuBar(menuBar);
    // dropped files reach the menu bar, which opens them
    new DropTarget(this, menuBar);

    getContentPane().add(new LordenixToolBar(manager), BorderLayout.NORTH);

    final UniverseComponent universeComponent = new UniverseComponent(manager);
    universeComponent.setBorder(BorderFactory.createLoweredBevelBorder());
    universeComponent.setPreferredSize(new Dimension(500, 500));
    final LordenixPopupMenu popupMenu = new LordenixPopupMenu(manager);
    // in zoom mode the right button zooms out instead
    universeComponent.addMouseListener(new MouseAdapter()
    {
      public void mouseReleased(MouseEvent e)
      {
        if (e.getButton() == MouseEvent.BUTTON3 && universeComponent.getMode() != UniverseControl.MODE_ZOOM)
        {
          popupMenu.show(universeComponent, e.getX(), e.getY());
        }
      }
    });
    getContentPane().add(universeComponent, BorderLayout.CENTER);

    JPanel sidePanel = new JPanel(new BorderLayout(0, 4));
    sidePanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
    infoPanel = new InfoPanel();
    sidePanel.add(infoPanel, BorderLayout.CENTER);
    chartControl = new ChartControl();
    chartControl.setBorder(BorderFactory.createLoweredBevelBorder());
    chartControl.setPreferredSize(new Dimension(300, 200));
    sidePanel.add(chartControl, BorderLayout.SOUTH);
    getContentPane().add(sidePanel, BorderLayout.EAST);

    getContentPane().add(new LordenixStatusBar(manager), BorderLayout.SOUTH);

    // The window does not close by itself; windowClosing hands the decision to manager.exit.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        manager.exit();
      }
    });

    // every component shows the starting state
    GUIUpdateInfo info = new GUIUpdateInfo();
    info.addAllProperties();
    manager.updateComponents(info);

    // Packing after all parts are added sizes the window from their preferred sizes, such as 500
    // by 500 for the universe view; null centres it on the screen.
    pack();
    setLocationRelativeTo(null);
  }

  public void update(GUIProperties properties, GUIUpdateInfo info)
  {
    // The info panel is rebuilt only when the simulation itself changes, not on each step.
    if (info.propertyChanged(GUIUpdateInfo.SIMULATION))
    {
      infoPanel.init(properties.simulator.getSimulation());
    }
    if (info.propertyChanged(GUIUpdateInfo.CHARTMODEL))
    {
      chartControl.setChartModel(properties.chartModel);
      // A simulation without a chart leaves chartModel null, and then the chart control is hidden.
      chartControl.setVisible(properties.chartModel != null);
    }
    if (info.propertyChanged(GUIUpdateInfo.COUNTER))
    {
      // Steps update the chart model in place, so a counter change needs only a repaint.
      chartControl.repaint();
    }
  }
}
