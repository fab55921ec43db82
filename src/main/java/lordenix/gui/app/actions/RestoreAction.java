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
		simulator = p.a_simulator;
		universe = (Universe) simulator.getUniverse().clone();
		counter = p.a_counter;
		chartModel = (p.a_chartModel != null) ? (ChartModel) p.a_chartModel.clone() : null;
	}

	public void start(GUIManager manager) {
		GUIProperties p = manager.properties;
		RestoreAction inverse = new RestoreAction(p);

		p.a_simulator = simulator;
		simulator.getUniverse().copy(universe);
		simulator.reinitialize();
		p.a_counter = counter;
		p.a_chartModel = chartModel;

		GUIUpdateInfo info = new GUIUpdateInfo(GUIUpdateInfo.SIMULATOR);
		info.addProperty(GUIUpdateInfo.UNIVERSE);
		info.addProperty(GUIUpdateInfo.COUNTER);
		info.addProperty(GUIUpdateInfo.CHARTMODEL);
		manager.updateComponents(info);

		manager.actionFinished(true, inverse);
	}
}
