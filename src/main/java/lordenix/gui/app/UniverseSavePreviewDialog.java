package lordenix.gui.app;

import lordenix.gui.LordenixDialog;
import lordenix.gui.UniversePreviewControl;
import lordenix.sim.Universe;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 *  Asks the user for a cellspace preview before saving.
 *
 */

public class UniverseSavePreviewDialog extends LordenixDialog
{
  private JPanel dialogPanel;

  private UniversePreviewControl universePreviewControl;

  public UniverseSavePreviewDialog(Component parent)
  {
    super(parent, true);
  }

  /**
   * Rebuilt on every call. Cleared again by disposeDialogPanel.
   */
  private void createDialogPanel()
  {
    dialogPanel = new JPanel(new BorderLayout());

    // PREVIEW CONTROL
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createTitledBorder("Preview"));
    dialogPanel.add(panel, BorderLayout.CENTER);
    universePreviewControl = new UniversePreviewControl();
    panel.add(universePreviewControl, BorderLayout.CENTER);
  }

  private void disposeDialogPanel()
  {
    universePreviewControl = null;

    dialogPanel = null;
  }

  public Universe showSavePreviewDialog(Universe universe)
  {
    return showPreviewDialog(universe, "Save");
  }

  public Universe showExportPreviewDialog(Universe universe)
  {
    return showPreviewDialog(universe, "Export");
  }

  /**
   * Returns null unless the dialog is approved. Without a shift the same instance passed in is
   * returned, otherwise a new universe of equal size holding the shifted cells.
   */
  private Universe showPreviewDialog(Universe universe, String defaultButtonName)
  {
    createDialogPanel();

    // initialize preview control
    universePreviewControl.setUniverse(universe);

    // show modal dialog
    int result = show(dialogPanel, "Preview", defaultButtonName, "Cancel");

    Universe newUniverse = null;

    if (result == OPTION_APPROVE)
    {
      int xShift = universePreviewControl.getXShift();
      int yShift = universePreviewControl.getYShift();

      // create new Universe only if there is a shift applied
      if ((xShift == 0) && (yShift == 0))
      {
        newUniverse = universe;
      }
      else
      {
        newUniverse = new Universe(universe.getWidth(), universe.getHeight());
        // The new universe has the original's width and height, and copy places the cells at the
        // preview's x and y shift.
        newUniverse.copy(universe, xShift, yShift);
      }
    }

    // Runs after the shifts are read, because this drops universePreviewControl.
    disposeDialogPanel();

    return newUniverse;
  }
}
