package lordenix.gui.app.actions;

import lordenix.gui.app.framework.GUIAction;
import lordenix.gui.app.framework.GUIManager;
import lordenix.gui.app.framework.GUIProperties;
import lordenix.gui.app.framework.GUIUpdateInfo;
import lordenix.io.ImageIOException;
import lordenix.io.ImageUtils;
import lordenix.sim.Universe;

import java.io.File;

/**
 * Writes a universe as PNG and makes the file the current and most recent universe file.
 */
public class SaveUniverseAction implements GUIAction {
	private Universe universe;
	private File file;

	public SaveUniverseAction(Universe universe, File file) {
		this.universe = universe;
		this.file = file;
	}

	/**
	 * Saving changes nothing that could be undone, so it hands no inverse and records nothing,
	 * which keeps the undo history.
	 */
	public void start(GUIManager manager) {
		GUIProperties p = manager.properties;

		try {
			ImageUtils.saveUniverse(universe, file.getPath(), 1);

			p.universeFile = file;
			p.recentUniverseFiles.addFile(file);

			GUIUpdateInfo info = new GUIUpdateInfo(GUIUpdateInfo.UNIVERSEFILE);
			info.addProperty(GUIUpdateInfo.RECENTUNIVERSEFILES);
			manager.updateComponents(info);
		} catch (ImageIOException e) {
			manager.showErrorMessage("Cannot save universe.");
		}

		manager.actionFinished(false, null);
	}
}
