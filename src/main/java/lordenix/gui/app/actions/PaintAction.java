package lordenix.gui.app.actions;

import lordenix.gui.app.framework.GUIAction;
import lordenix.gui.app.framework.GUIManager;
import lordenix.gui.app.framework.GUIUpdateInfo;
import lordenix.sim.Universe;

/**
 * Runs from the start of a paint, draw or fill operation in the universe view until paintFinished
 * hands it the painted universe.
 */
public class PaintAction implements GUIAction {
	private GUIManager manager;
	private GUIAction inverse;

	public void start(GUIManager manager) {
		this.manager = manager;
		inverse = new RestoreAction(manager.properties);
	}

	/**
	 * The painted cells go into the simulator's universe, so the next step starts from them.
	 */
	public void paintFinished(Universe universe) {
		ResizeUniverseAction.installUniverse(manager, universe, new GUIUpdateInfo());
		manager.actionFinished(true, inverse);
	}
}
