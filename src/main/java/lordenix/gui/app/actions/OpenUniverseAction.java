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
 * Reads a universe image and installs it in the simulator; the file becomes the current and most
 * recent universe file. An unreadable file changes nothing.
 */
public class OpenUniverseAction implements GUIAction {
	private File file;

	public OpenUniverseAction(File file) {
		this.file = file;
	}

	public void start(GUIManager manager) {
		GUIProperties p = manager.properties;
		Universe universe;

		try {
			universe = ImageUtils.loadUniverse(file.getPath());
		} catch (ImageIOException e) {
			manager.showErrorMessage("Cannot open universe " + file.getName() + ".\n" + e.getMessage());
			manager.actionFinished(false, null);
			return;
		}

		GUIAction inverse = new RestoreAction(p);

		p.universeFile = file;
		p.recentUniverseFiles.addFile(file);

		GUIUpdateInfo info = new GUIUpdateInfo(GUIUpdateInfo.UNIVERSEFILE);
		info.addProperty(GUIUpdateInfo.RECENTUNIVERSEFILES);
		ResizeUniverseAction.installUniverse(manager, universe, info);

		manager.actionFinished(true, inverse);
	}
}
