/*
 * Connects a UniverseControl to the GUIManager's shared state. It registers itself so
 * manager.updateComponents reaches update, copies the simulator's live or make-up universe into
 * the control, and applies mode, stroke, fill and color as they change. In the other direction, it
 * writes the touched cell and zoom into manager.properties and broadcasts them. Painting is
 * wrapped in a PaintAction that starts on demand and is told when the paint operation finishes.
 */
package lordenix.gui.app;

import lordenix.gui.UniverseControl;
import lordenix.gui.app.actions.PaintAction;
import lordenix.gui.app.framework.GUIAction;
import lordenix.gui.app.framework.GUIComponent;
import lordenix.gui.app.framework.GUIManager;
import lordenix.gui.app.framework.GUIProperties;
import lordenix.gui.app.framework.GUIUpdateInfo;
import lordenix.sim.Simulator;
import lordenix.sim.Universe;

import java.awt.Point;

public class UniverseComponent extends UniverseControl implements GUIComponent, UniverseControl.Listener
{
  private GUIManager manager;

  public UniverseComponent(GUIManager manager)
  {
    this.manager = manager;

    // Registering in the constructor means the component receives manager updates from
    // construction on.
    manager.addComponent(this);

    setListener(this);
  }

  /**
   * The control keeps its own universe, which is filled by copying. The control is resized only
   * when the width or height differs from the viewed universe.
   */
  private void updateUCUniverse(GUIProperties properties)
  {
    Simulator simulator = properties.simulator;
    Universe viewUniverse;

    if (properties.makeUpView)
    {
      viewUniverse = simulator.getMakeUpUniverse();
    }
    else
    {
      viewUniverse = simulator.getUniverse();
    }

    Universe ucUniverse = getUniverse();

    // resize universe for universe control if necessary
    if ((viewUniverse.getWidth() != ucUniverse.getWidth()) || (viewUniverse.getHeight() != ucUniverse.getHeight()))
    {
      resizeUniverse(viewUniverse.getWidth(), viewUniverse.getHeight());
      // resizeUniverse installs a new universe in the control, so the reference must be fetched
      // again before copying into it.
      ucUniverse = getUniverse();
    }

    ucUniverse.copy(viewUniverse);
    repaint();
  }

  // GUIComponent
  public void update(GUIProperties properties, GUIUpdateInfo updateInfo)
  {
    // update universe control from simulator if the viewed universe may have changed
    if (updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSE) || updateInfo.propertyChanged(GUIUpdateInfo.MAKEUPVIEW))
    {
      updateUCUniverse(properties);
    }

    if (updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSECONTROLMODE))
    {
      setMode(properties.universeControlMode);
    }

    if (updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSECONTROLSTROKESIZE))
    {
      setStrokeSize(properties.universeControlStrokeSize);
    }

    if (updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSECONTROLSTROKEINTENSITY))
    {
      setStrokeIntensity(properties.universeControlStrokeIntensity);
    }

    if (updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSECONTROLFILLMODE))
    {
      setFillMode(properties.universeControlFillMode);
    }

    // The color is applied again whenever the simulation changes, even when the color property
    // itself did not change.
    if (updateInfo.propertyChanged(GUIUpdateInfo.UNIVERSECONTROLCOLOR) || updateInfo.propertyChanged(GUIUpdateInfo.SIMULATION))
    {
      setColor(properties.universeControlColor);
    }
  }

  // UniverseControl.Listener
  public void cellTouched(Point cellPosition)
  {
    // The cell is stored before the broadcast so that components can read it from properties
    // during their update.
    manager.properties.universeControlTouchedCell = cellPosition;

    GUIUpdateInfo updateInfo = new GUIUpdateInfo(GUIUpdateInfo.UNIVERSECONTROLTOUCHEDCELL);
    manager.updateComponents(updateInfo);
  }

  public void zoomChanged(double zoom)
  {
    manager.properties.universeControlZoom = zoom;

    GUIUpdateInfo updateInfo = new GUIUpdateInfo(GUIUpdateInfo.UNIVERSECONTROLZOOM);
    manager.updateComponents(updateInfo);
  }

  // UniverseControl.Listener
  public void universeOperationStarted()
  {
    // start a PaintAction if necessary
    if (manager.properties.currentAction == null)
    {
      PaintAction paintAction = new PaintAction();
      manager.startAction(paintAction);
    }
  }

  public void universeOperationFinished()
  {
    GUIAction currentAction = manager.properties.currentAction;

    // The PaintAction receives the control's own universe, i.e. the painted copy rather than the
    // simulator's.
    if (currentAction instanceof PaintAction)
    {
      // notify PaintAction
      (( PaintAction ) currentAction).paintFinished(getUniverse());
    }
  }
}
