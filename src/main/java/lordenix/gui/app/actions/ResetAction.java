/*
 * Sets the counter to 0 and empties the chart as one undoable step.
 */
package lordenix.gui.app.actions;

import lordenix.gui.app.framework.GUIAction;
import lordenix.gui.app.framework.GUIManager;
import lordenix.gui.app.framework.GUIProperties;
import lordenix.gui.app.framework.GUIUpdateInfo;

/**
 * Sets the counter back to 0 and empties the chart.
 */
public class ResetAction implements GUIAction {
	public void start(GUIManager manager) {
		GUIProperties p = manager.properties;
		// The RestoreAction is made before the changes, so undo brings back the old counter and a
		// copy of the old chart.
		GUIAction inverse = new RestoreAction(p);

		p.counter = 0;
		if (p.chartModel != null) {
			p.chartModel.reset();
		}

		GUIUpdateInfo info = new GUIUpdateInfo(GUIUpdateInfo.COUNTER);
		info.addProperty(GUIUpdateInfo.CHARTMODEL);
		manager.updateComponents(info);

		manager.actionFinished(true, inverse);
	}
}
