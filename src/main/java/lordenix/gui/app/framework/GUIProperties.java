/*
 * Holds the shared, mutable GUI state that GUIManager owns and hands to each registered component
 * on every update. Fields are public and written directly. GUIManager sets currentAction and the
 * undo/redo flags, then sends a GUIUpdateInfo naming what changed.
 */
package lordenix.gui.app.framework;

import lordenix.gui.UniverseControl;
import lordenix.gui.chart.ChartModel;
import lordenix.sim.Simulator;

import java.awt.Point;
import java.io.File;

public class GUIProperties {
	/**
	 * Values for simulationSpeed; the constructor starts at REAL_TIME.
	 */
	public static final int SIMULATION_SPEED_TIME_LAPSE   = 0x0001;
	public static final int SIMULATION_SPEED_REAL_TIME    = 0x0002;
	public static final int SIMULATION_SPEED_SLOW_MOTION  = 0x0003;
	
	/**
	 * Non-null while an action runs; GUIManager refuses startAction, undo and redo until
	 * actionFinished clears it.
	 */
	public GUIAction currentAction;
	public boolean undoAvailable;
	public boolean redoAvailable;
	public boolean makeUpView;
	public int universeControlColor;
	public int universeControlFillMode;
	public int universeControlMode;
	public double universeControlStrokeIntensity;
	public int universeControlStrokeSize;
	public Point universeControlTouchedCell;
	public double universeControlZoom;
	public int simulationSpeed;

	public int counter = 0;
	public GUIFileList recentSimulationFiles = new GUIFileList();
	public File simulationFile = null;
	public Simulator simulator;
	public GUIFileList recentUniverseFiles = new GUIFileList();
	public ChartModel chartModel;
	public File universeFile = null;
	
	/**
	 * Package-private, so it is built by GUIManager, which then fills the recent-file lists from
	 * preferences; s must be non-null because getSimulation is called on it.
	 */
	GUIProperties(Simulator s) {
		simulator = s;
		
		// chartModel stays null when the simulation has no chart.
		if (simulator.getSimulation().getChart() != null) {
			chartModel = new ChartModel(simulator);
		}

		currentAction = null;
		undoAvailable = false;
		redoAvailable = false;
		makeUpView = false;
		universeControlColor = 0;
		universeControlFillMode = UniverseControl.FILLMODE_COMPLETE;
		universeControlMode = UniverseControl.MODE_DEFAULT;
		universeControlStrokeIntensity = UniverseControl.STROKEINTENSITY_HIGH;
		universeControlStrokeSize = UniverseControl.STROKESIZE_1;
		universeControlTouchedCell = null;
		universeControlZoom = UniverseControl.ZOOM_1;
		simulationSpeed = SIMULATION_SPEED_REAL_TIME;
	}
}
