package lordenix.gui.app.actions;

import lordenix.gui.app.framework.GUIAction;
import lordenix.gui.app.framework.GUIManager;
import lordenix.gui.app.framework.GUIProperties;
import lordenix.gui.app.framework.GUIUpdateInfo;
import lordenix.gui.chart.ChartModel;
import lordenix.sim.Simulator;
import lordenix.sim.Universe;

/**
 * The inverse of the actions that change the universe, the counter or the chart: it brings back
 * the simulator, cells, counter and chart saved when it was created, and hands back the action
 * that brings back the state it replaced.
 */
class RestoreAction implements GUIAction {
	private Simulator simulator;
	private Universe universe;
	private int counter;
	private ChartModel chartModel;

	// saves the current state of p
	RestoreAction(GUIProperties p) {
		simulator = p.simulator;
		universe = (Universe) simulator.getUniverse().clone();
		counter = p.counter;
		chartModel = (p.chartModel != null) ? (ChartModel) p.chartModel.clone() : null;
	}

	public void start(GUIManager manager) {
		GUIProperties p = manager.properties;
		RestoreAction inverse = new RestoreAction(p);

		p.simulator = simulator;
		simulator.getUniverse().copy(universe);
		simulator.reinitialize();
		p.counter = counter;
		p.chartModel = chartModel;

		GUIUpdateInfo info = new GUIUpdateInfo(GUIUpdateInfo.SIMULATOR);
		info.addProperty(GUIUpdateInfo.UNIVERSE);
		info.addProperty(GUIUpdateInfo.COUNTER);
		info.addProperty(GUIUpdateInfo.CHARTMODEL);
		manager.updateComponents(info);

		manager.actionFinished(true, inverse);
	}
}
