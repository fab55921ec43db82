package lordenix.gui.app.actions;

import lordenix.Simulation;
import lordenix.gui.app.framework.GUIAction;
import lordenix.gui.app.framework.GUIManager;
import lordenix.gui.app.framework.GUIProperties;
import lordenix.gui.app.framework.GUIUpdateInfo;
import lordenix.gui.chart.ChartModel;
import lordenix.io.ImageIOException;
import lordenix.io.ImageUtils;
import lordenix.io.xml.SimulationReader;
import lordenix.io.xml.XMLException;
import lordenix.sim.Simulator;
import lordenix.sim.Universe;

import java.io.File;
import java.io.IOException;

/**
 * Reads a simulation file and puts a new simulator over it, with the universe of universeFile when
 * one is given, else the current universe. A new simulation clears the undo history; a file that
 * cannot be read keeps the current simulation.
 */
public class OpenSimulationAction implements GUIAction {
	private File simulationFile;
	private File universeFile;

	public OpenSimulationAction(File simulationFile, File universeFile) {
		this.simulationFile = simulationFile;
		this.universeFile = universeFile;
	}

	public void start(GUIManager manager) {
		GUIProperties p = manager.properties;
		Simulator simulator;

		try {
			Simulation simulation = SimulationReader.read(simulationFile);
			Universe universe = (universeFile != null) ? ImageUtils.loadUniverse(universeFile.getPath()) : p.simulator.getUniverse();
			simulator = new Simulator(simulation, universe);
		} catch (IOException | XMLException | ImageIOException e) {
			manager.showErrorMessage("Cannot open simulation " + simulationFile.getName() + ".\n" + e.getMessage());
			manager.actionFinished(false, null);
			return;
		} catch (NullPointerException e) {
			// the compiler fails on a cell type name that no cell type defines
			manager.showErrorMessage("Cannot open simulation " + simulationFile.getName() + ".\nIt names a cell type that it does not define.");
			manager.actionFinished(false, null);
			return;
		}

		GUIUpdateInfo info = new GUIUpdateInfo();
		p.simulator = simulator;
		p.chartModel = (simulator.getSimulation().getChart() != null) ? new ChartModel(simulator) : null;
		p.simulationFile = simulationFile;
		p.recentSimulationFiles.addFile(simulationFile);
		if (universeFile != null) {
			p.universeFile = universeFile;
			info.addProperty(GUIUpdateInfo.UNIVERSEFILE);
		}
		p.counter = 0;

		info.addProperty(GUIUpdateInfo.SIMULATOR);
		info.addProperty(GUIUpdateInfo.SIMULATION);
		info.addProperty(GUIUpdateInfo.UNIVERSE);
		info.addProperty(GUIUpdateInfo.CHARTMODEL);
		info.addProperty(GUIUpdateInfo.COUNTER);
		info.addProperty(GUIUpdateInfo.SIMULATIONFILE);
		info.addProperty(GUIUpdateInfo.RECENTSIMULATIONFILES);
		manager.updateComponents(info);

		manager.actionFinished(true, null);
	}
}
