package lordenix.gui.app.actions;

import lordenix.gui.app.framework.GUIAction;
import lordenix.gui.app.framework.GUIManager;
import lordenix.gui.app.framework.GUIProperties;
import lordenix.gui.app.framework.GUIUpdateInfo;

/**
 * Simulates the given number of steps, or until stop when steps is -1, off the event thread. The
 * components see the counter and the universe at the pace of the simulation speed.
 */
public class SimulateAction implements GUIAction, Runnable {
	/**
	 * Time lapse shows the universe only every this many steps.
	 */
	private static final int TIME_LAPSE_STEPS = 10;
	/**
	 * Slow motion pauses this many milliseconds after each step.
	 */
	private static final int SLOW_MOTION_PAUSE = 200;

	private int steps;
	private volatile boolean stopped;
	private GUIManager manager;
	private GUIAction inverse;

	public SimulateAction(int steps) {
		this.steps = steps;
	}

	public void start(GUIManager manager) {
		this.manager = manager;
		inverse = new RestoreAction(manager.properties);
		manager.executeInNewThread(this);
	}

	/**
	 * Ends the run after the current step.
	 */
	public void stop() {
		stopped = true;
	}

	public void run() {
		GUIProperties p = manager.properties;

		for (int step = 1; !stopped && (steps < 0 || step <= steps); step++) {
			p.simulator.simulate();
			p.counter++;
			if (p.chartModel != null) {
				p.chartModel.updateCharts();
			}

			if (p.simulationSpeed != GUIProperties.SIMULATION_SPEED_TIME_LAPSE || step % TIME_LAPSE_STEPS == 0) {
				manager.executeInGUIThread(new Runnable() {
					public void run() {
						showStep();
					}
				});
			}
			if (p.simulationSpeed == GUIProperties.SIMULATION_SPEED_SLOW_MOTION) {
				try {
					Thread.sleep(SLOW_MOTION_PAUSE);
				} catch (InterruptedException e) {
				}
			}
		}

		manager.executeInGUIThread(new Runnable() {
			public void run() {
				showStep();
				manager.actionFinished(true, inverse);
			}
		});
	}

	private void showStep() {
		GUIUpdateInfo info = new GUIUpdateInfo(GUIUpdateInfo.COUNTER);
		info.addProperty(GUIUpdateInfo.UNIVERSE);
		manager.updateComponents(info);
	}
}
