package lordenix.gui.app.actions;

import lordenix.gui.app.framework.GUIAction;
import lordenix.gui.app.framework.GUIManager;
import lordenix.gui.app.framework.GUIProperties;
import lordenix.gui.app.framework.GUIUpdateInfo;
import lordenix.gui.chart.ChartModel;
import lordenix.sim.Simulator;
import lordenix.sim.Universe;

/**
 * Installs a universe, mostly one of another size.
 */
public class ResizeUniverseAction implements GUIAction {
	private Universe universe;

	public ResizeUniverseAction(Universe universe) {
		this.universe = universe;
	}

	public void start(GUIManager manager) {
		GUIAction inverse = new RestoreAction(manager.properties);
		installUniverse(manager, universe, new GUIUpdateInfo());
		manager.actionFinished(true, inverse);
	}

	/**
	 * A universe of the simulator's size is copied into it; one of another size needs a new
	 * simulator over the same simulation, and a new chart model when there is a chart. The
	 * components are told the changed properties together with those already in info.
	 */
	static void installUniverse(GUIManager manager, Universe universe, GUIUpdateInfo info) {
		GUIProperties p = manager.properties;
		Simulator simulator = p.simulator;

		if (universe.getWidth() == simulator.getWidth() && universe.getHeight() == simulator.getHeight()) {
			simulator.getUniverse().copy(universe);
			simulator.reinitialize();
		} else {
			p.simulator = new Simulator(simulator.getSimulation(), universe);
			if (p.chartModel != null) {
				p.chartModel = new ChartModel(p.simulator);
			}
			info.addProperty(GUIUpdateInfo.SIMULATOR);
			info.addProperty(GUIUpdateInfo.CHARTMODEL);
		}

		info.addProperty(GUIUpdateInfo.UNIVERSE);
		manager.updateComponents(info);
	}
}
