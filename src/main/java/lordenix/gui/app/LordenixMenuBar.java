/*
 * Builds the application's menu bar with Simulation, Universe, Utilities and Help menus, and sends
 * every click through one actionPerformed dispatcher to a GUIManager call, a dialog or an action
 * object passed to manager.startAction. Items that open, save or resize first get a file or a
 * previewed universe from a file chooser or a dialog, and then hand it on; the make-up view and
 * the chart are written directly with ImageUtils. The bar registers itself with the manager and
 * reacts to update() broadcasts, which rebuild the recent-file submenus, sync the speed checkboxes
 * and enable or disable items. Dragged and dropped files are handled too: the first file of a
 * dropped list is opened as a simulation or a universe according to its suffix. Two maps tie the
 * rebuilt recent-file items to their files, so actionPerformed can resolve clicks on items created
 * after construction.
 */
package lordenix.gui.app;

import lordenix.Simulation;
import lordenix.gui.app.actions.OpenSimulationAction;
import lordenix.gui.app.actions.OpenUniverseAction;
import lordenix.gui.app.actions.ResetAction;
import lordenix.gui.app.actions.ResizeUniverseAction;
import lordenix.gui.app.actions.SaveUniverseAction;
import lordenix.gui.app.framework.GUIComponent;
import lordenix.gui.app.framework.GUIFileList;
import lordenix.gui.app.framework.GUIManager;
import lordenix.gui.app.framework.GUIProperties;
import lordenix.gui.app.framework.GUIUpdateInfo;
import lordenix.gui.chart.ChartModel;
import lordenix.io.ImageIOException;
import lordenix.io.ImageUtils;
import lordenix.sim.Universe;

import java.awt.Event;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class LordenixMenuBar extends JMenuBar implements ActionListener, DropTargetListener, GUIComponent {
	/**
	 * Each row pairs a description with a file suffix, and the array is passed to
	 * manager.showFileChooser as its filter list.
	 */
	private static final String[][] SIMULATION_FILE_FILTERS = {{"Lordenix Simulations", "xml"}};
	private static final String[][] UNIVERSE_FILE_FILTERS = {{"Portable Network Graphic", "png"}};
	private static final String[][] CHART_FILE_FILTERS = {{"Portable Network Graphic", "png"}};
	private GUIManager manager;
	protected LordenixFrame lordenixFrame;
	
	private JMenuItem openSimulationMenuItem;
	private JMenuItem recentSimulationsMenu;
	private JMenuItem reloadSimulationMenuItem;
	private JMenuItem exitMenuItem;

	private JMenuItem undoMenuItem;
	private JMenuItem redoMenuItem;
	
	private JMenuItem openUniverseMenuItem;
	private JMenu recentUniversesMenu;
	private JMenuItem resizeUniverseMenuItem;
	private JMenuItem saveUniverseMenuItem;
	private JMenuItem saveMakeUpViewMenuItem;

	private JMenu utilitiesMenu;
	private JMenu speedMenu;
	private JCheckBoxMenuItem simulationSpeedTimeLapseMenuItem;
	private JCheckBoxMenuItem simulationSpeedRealTimeMenuItem;
	private JCheckBoxMenuItem simulationSpeedSlowMotionMenuItem;
	private JMenuItem resetCounterMenuItem;
	private JMenuItem aboutLordenixMenuItem;

	/**
	 * Keys are the recent-file menu items and values are the File each one opens; actionPerformed
	 * finds a clicked item here, so each map is cleared and refilled whenever its submenu is
	 * rebuilt.
	 */
	private Map recentSimulationFilesMap = new HashMap();
	private Map recentUniverseFilesMap = new HashMap();

	/**
	 * The dialogs are created once in the constructor, owned by the frame, and reused for every
	 * save, resize, chart or about request.
	 */
	private UniverseSavePreviewDialog universeSavePreviewDialog;
	private UniverseSizeDialog universeSizeDialog;
	private ChartImagePreviewDialog chartImagePreviewDialog;

	private JMenuItem saveChartMenuItem;

	private AboutDialog aboutDialog;

	public LordenixMenuBar(GUIManager manager, LordenixFrame lordenixFrame) {
		this.manager = manager;
		// The bar registers itself with the manager so it receives the update() broadcasts that
		// fill and enable its menus.
		manager.addComponent(this);
		this.lordenixFrame = lordenixFrame;

		// Menus are added left to right in this order; the dialogs are built only after all the
		// menu items exist.
		add(createSimulationMenu());
		add(createUniverseMenu());
		add(createUtilitiesMenu());
		add(createHelpMenu());

		this.universeSavePreviewDialog = new UniverseSavePreviewDialog(this.lordenixFrame);
		this.universeSizeDialog = new UniverseSizeDialog(this.lordenixFrame);
		this.chartImagePreviewDialog = new ChartImagePreviewDialog(this.lordenixFrame);
		this.aboutDialog = new AboutDialog(this.lordenixFrame);
	}

	private JMenu createSimulationMenu() {
		openSimulationMenuItem = new JMenuItem("Open Simulation...");
		// Ctrl+O opens a simulation, while Shift+Ctrl+O on the Universe menu opens a universe.
		openSimulationMenuItem.setAccelerator(KeyStroke.getKeyStroke('O', Event.CTRL_MASK));
		openSimulationMenuItem.addActionListener(this);

		// Stays empty until updateRecentSimulationFiles fills it during an update with the
		// recent-simulation-files property.
		recentSimulationsMenu = new JMenu("Recent Simulations");

		reloadSimulationMenuItem = new JMenuItem("Reload Simulation");
		reloadSimulationMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		reloadSimulationMenuItem.addActionListener(this);

		exitMenuItem = new JMenuItem("Exit");
		exitMenuItem.addActionListener(this);

		JMenu simulationMenu = new JMenu("Simulation");
		simulationMenu.add(openSimulationMenuItem);
		simulationMenu.add(recentSimulationsMenu);
		simulationMenu.addSeparator();
		simulationMenu.add(reloadSimulationMenuItem);
		simulationMenu.addSeparator();
		simulationMenu.add(exitMenuItem);
		return simulationMenu;
	}

	private JMenu createUniverseMenu() {
		undoMenuItem = new JMenuItem("Undo");
		undoMenuItem.addActionListener(this);
		undoMenuItem.setAccelerator(KeyStroke.getKeyStroke('Z', Event.CTRL_MASK));

		redoMenuItem = new JMenuItem("Redo");
		redoMenuItem.addActionListener(this);
		redoMenuItem.setAccelerator(KeyStroke.getKeyStroke('Y', Event.CTRL_MASK));

		openUniverseMenuItem = new JMenuItem("Open Universe...");
		openUniverseMenuItem.addActionListener(this);
		openUniverseMenuItem.setAccelerator(KeyStroke.getKeyStroke('O', Event.CTRL_MASK | Event.SHIFT_MASK));

		// Filled by updateRecentUniverseFiles; it is hidden whenever the recent list is empty.
		recentUniversesMenu = new JMenu("Recent Universes");

		saveUniverseMenuItem = new JMenuItem("Save Universe...");
		saveUniverseMenuItem.addActionListener(this);
		saveUniverseMenuItem.setAccelerator(KeyStroke.getKeyStroke('S', Event.CTRL_MASK | Event.SHIFT_MASK));

		saveMakeUpViewMenuItem = new JMenuItem("Save Make Up View...");
		saveMakeUpViewMenuItem.addActionListener(this);

		resizeUniverseMenuItem = new JMenuItem("Universe Size...");
		resizeUniverseMenuItem.addActionListener(this);

		JMenu universeMenu = new JMenu("Universe");
		universeMenu.add(undoMenuItem);
		universeMenu.add(redoMenuItem);
		universeMenu.addSeparator();
		universeMenu.add(openUniverseMenuItem);
		universeMenu.add(recentUniversesMenu);
		universeMenu.addSeparator();
		universeMenu.add(saveUniverseMenuItem);
		universeMenu.add(saveMakeUpViewMenuItem);
		universeMenu.addSeparator();
		universeMenu.add(resizeUniverseMenuItem);
		return universeMenu;
	}

	private JMenu createUtilitiesMenu() {
		// The three checkboxes act as one choice, because update() selects only the item that
		// matches properties.simulationSpeed.
		simulationSpeedTimeLapseMenuItem = new JCheckBoxMenuItem("Time Lapse");
		simulationSpeedTimeLapseMenuItem.addActionListener(this);

		simulationSpeedRealTimeMenuItem = new JCheckBoxMenuItem("Real Time");
		simulationSpeedRealTimeMenuItem.addActionListener(this);

		simulationSpeedSlowMotionMenuItem = new JCheckBoxMenuItem("Slow Motion");
		simulationSpeedSlowMotionMenuItem.addActionListener(this);

		speedMenu = new JMenu("Simulation Speed");
		speedMenu.add(simulationSpeedTimeLapseMenuItem);
		speedMenu.add(simulationSpeedRealTimeMenuItem);
		speedMenu.add(simulationSpeedSlowMotionMenuItem);

		resetCounterMenuItem = new JMenuItem("Reset Counter");
		resetCounterMenuItem.setAccelerator(KeyStroke.getKeyStroke('0', Event.CTRL_MASK));
		resetCounterMenuItem.addActionListener(this);

		saveChartMenuItem = new JMenuItem("Save Chart...");
		saveChartMenuItem.addActionListener(this);

		// This first layout has no separator; updateUtilitiesMenu replaces it on each simulation
		// change and keeps the chart item only when the simulation has a chart.
		utilitiesMenu = new JMenu("Utilities");
		utilitiesMenu.add(speedMenu);
		utilitiesMenu.add(resetCounterMenuItem);
		utilitiesMenu.add(saveChartMenuItem);
		return utilitiesMenu;
	}

	private JMenu createHelpMenu() {
		JMenu helpMenu = new JMenu("Help");
		aboutLordenixMenuItem = new JMenuItem("About Lordenix...");
		aboutLordenixMenuItem.addActionListener(this);

		helpMenu.add(aboutLordenixMenuItem);
		return helpMenu;
	}

	/**
	 * Fixed items are matched by identity. Recent-file items are created at run time, so they are
	 * found by looking up the source in the two maps.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		if (source == openSimulationMenuItem) {
			openSimulation();
		} else if (recentSimulationFilesMap.containsKey(source)) {
			openSimulation((File)recentSimulationFilesMap.get(source));
		} else if (source == reloadSimulationMenuItem) {
			// Reloading reuses the current simulation file; update() disables this item while that
			// file is null.
			openSimulation(manager.properties.simulationFile);
		} else if (source == exitMenuItem) {
			manager.exit();
		}

		else if (source == undoMenuItem) {
			manager.undo();
		} else if (source == redoMenuItem) {
			manager.redo();
		}

		else if (source == openUniverseMenuItem) {
			openUniverse();
		} else if (recentUniverseFilesMap.containsKey(source)) {
			openUniverse((File)recentUniverseFilesMap.get(source));
		} else if (source == resizeUniverseMenuItem) {
			resizeUniverse();
		} else if (source == saveUniverseMenuItem) {
			saveUniverse();
		} else if (source == saveMakeUpViewMenuItem) {
			saveMakeUpUniverse();
		}

		else if (source == simulationSpeedTimeLapseMenuItem) {
			selectSimulationSpeed(GUIProperties.SIMULATION_SPEED_TIME_LAPSE);
		} else if (source == simulationSpeedRealTimeMenuItem) {
			selectSimulationSpeed(GUIProperties.SIMULATION_SPEED_REAL_TIME);
		} else if (source == simulationSpeedSlowMotionMenuItem) {
			selectSimulationSpeed(GUIProperties.SIMULATION_SPEED_SLOW_MOTION);
		} else if (source == resetCounterMenuItem) {
			// The reset goes through the manager as an action, like the open, save and resize
			// requests.
			manager.startAction(new ResetAction());
		} else if (source == aboutLordenixMenuItem) {
			showAboutDialog();
		} else if (source == saveChartMenuItem) {
			saveChart();
		}
	}

	/**
	 * The value is stored and then the speed property is broadcast. update() then checks exactly
	 * one speed item, which undoes the toggle a checkbox item does on its own click. Clicking the
	 * checked item again leaves it checked.
	 */
	private void selectSimulationSpeed(int speed) {
		manager.properties.simulationSpeed = speed;
		manager.updateComponents(new GUIUpdateInfo(GUIUpdateInfo.SIMULATIONSPEED));
	}

	/**
	 * Only the last suffix is replaced: "a.b.xml" becomes "a.b.png". A name with no dot ("world"),
	 * a leading dot only (".cfg") or a trailing dot ("world.") is kept as it is, and the parent
	 * directory is kept.
	 */
	private static File replaceSuffix(File file, String newSuffix) {
		File newFile;
		String fileName = file.getName();

		int suffixIndex = fileName.lastIndexOf('.');
		if (suffixIndex > 0 && suffixIndex < (fileName.length() - 1)) {
			fileName = fileName.substring(0, suffixIndex) + "." + newSuffix;
		}

		newFile = new File(file.getParentFile(), fileName);

		return newFile;
	}

	private void openSimulation() {
		// The chooser starts at the current simulation file; with none, it starts at the first
		// recent file, and otherwise at no file.
		File simulationFile = manager.properties.simulationFile;
		if (simulationFile == null) {
			GUIFileList recentFiles = manager.properties.recentSimulationFiles;
			if (recentFiles != null && recentFiles.size() > 0) {
				simulationFile = recentFiles.getFile(0);
			}
		}

		File file = manager.showFileChooser(GUIManager.FILECHOOSER_OPEN, "Open Simulation", simulationFile, SIMULATION_FILE_FILTERS);
		if (file != null) {
			openSimulation(file);
		}
	}

	/**
	 * Any answer other than no keeps the default universe. The action gets null when the user
	 * declines or when no such file exists, or when the name has no suffix to replace, which
	 * leaves the simulation file itself.
	 */
	private void openSimulation(File file) {
		// a universe image with the same base name is offered as default universe
		File univFile = replaceSuffix(file, "png");

		// For "world.xml" this looks for "world.png" in the same directory, and the question is
		// asked only when that file exists.
		if (univFile.exists() && !univFile.equals(file)) {
			int option = manager.showQuestion("A default universe was found.\nDo you want to open it?");
			// Answering no means no universe is passed to the action.
			if (option == GUIManager.OPTION_NO) {
				univFile = null;
			}
		} else {
			univFile = null;
		}

		// The action gets the simulation file together with the universe file, or with null.
		OpenSimulationAction action = new OpenSimulationAction(file, univFile);
		manager.startAction(action);
	}

	private void openUniverse() {
		// The start file is chosen the same way as in openSimulation(), using the universe
		// properties.
		File universeFile = manager.properties.universeFile;
		if (universeFile == null) {
			GUIFileList recentFiles = manager.properties.recentUniverseFiles;
			if (recentFiles != null && recentFiles.size() > 0) {
				universeFile = recentFiles.getFile(0);
			}
		}

		File file = manager.showFileChooser(GUIManager.FILECHOOSER_OPEN, "Open Universe", universeFile, UNIVERSE_FILE_FILTERS);

		if (file != null) {
			openUniverse(file);
		}
	}

	private void openUniverse(File file) {
		// The action is always started with the chosen or dropped file; no checking happens here.
		OpenUniverseAction action = new OpenUniverseAction(file);
		manager.startAction(action);
	}

	private void saveUniverse() {
		Universe currentUniverse = manager.properties.simulator.getUniverse();
		// The dialog returns null when cancelled. Otherwise its returned universe, not the current
		// one, is what gets saved.
		Universe universePreview = universeSavePreviewDialog.showSavePreviewDialog(currentUniverse);

		if (universePreview == null) {
			return;
		}
		
		// Saving starts with no preselected file, unlike the open commands.
		File file = manager.showFileChooser(GUIManager.FILECHOOSER_SAVE, "Save Universe", null, UNIVERSE_FILE_FILTERS);

		if (file != null) {
			SaveUniverseAction action = new SaveUniverseAction(universePreview, file);
			manager.startAction(action);
		}
	}

	/**
	 * The make-up universe is written here directly, not through a started action, so a failure
	 * is only shown.
	 */
	private void saveMakeUpUniverse() {
		Universe currentUniverse = manager.properties.simulator.getMakeUpUniverse();
		Universe universePreview = universeSavePreviewDialog.showSavePreviewDialog(currentUniverse);

		if (universePreview == null) {
			return;
		}

		File file = manager.showFileChooser(GUIManager.FILECHOOSER_SAVE, "Save MakeUp Universe", null, UNIVERSE_FILE_FILTERS);

		if (file != null) {
			try {
				// Only ImageIOException is caught here, and the user sees an error message.
				ImageUtils.saveUniverse(universePreview, file.getPath(), 1);
			} catch (ImageIOException e) {
				manager.showErrorMessage("Cannot save universe.");
			}
		}
	}

	private void resizeUniverse() {
		Universe currentUniverse = manager.properties.simulator.getUniverse();
		// The dialog returns the resized universe, or null when cancelled. The resize itself
		// happens when the action runs.
		Universe resizedUniverse = universeSizeDialog.show(currentUniverse);

		if (resizedUniverse == null) {
			return;
		}

		ResizeUniverseAction action = new ResizeUniverseAction(resizedUniverse);
		manager.startAction(action);
	}

	private void saveChart() {
		RenderedImage chartImage;
		File file;
		ChartModel chartModel = manager.properties.chartModel;
		
		// The preview dialog renders the chart model into an image, and null means the user
		// cancelled.
		chartImage = chartImagePreviewDialog.show(chartModel);
		if (chartImage == null) {
			return;
		}

		file = manager.showFileChooser(GUIManager.FILECHOOSER_SAVE, "Save Chart", null, CHART_FILE_FILTERS);

		if (file != null) {
			try {
				// Every Exception from writing the image is reported with one generic message.
				ImageUtils.saveImage(chartImage, file.getPath(), 1);
			} catch (Exception e) {
				manager.showErrorMessage("Cannot save chart.");
			}
		}
	}

	private void showAboutDialog() {
		aboutDialog.show();
	}

	/**
	 * Whether a drag is accepted is decided in dragOver, so entering and leaving need no work.
	 */
	public void dragEnter(DropTargetDragEvent event) {
	}
	public void dragExit(DropTargetEvent event) {
	}
	public void dragOver(DropTargetDragEvent event) {
		try {
			// Only drags that carry a Java file list are accepted, as a copy. The flavor
			// constructor declares ClassNotFoundException, which is swallowed here, and then the
			// drag is neither accepted nor rejected.
			if (event.isDataFlavorSupported(new DataFlavor("application/x-java-file-list; class=java.util.List"))) {
				event.acceptDrag(DnDConstants.ACTION_COPY);
			} else {
				event.rejectDrag();
			}
		} catch (ClassNotFoundException ignored) {}
	}
	public void drop(DropTargetDropEvent event) {
		try {
			DataFlavor fileListFlavor = new DataFlavor ("application/x-java-file-list; class=java.util.List");

			if (event.isDataFlavorSupported(fileListFlavor)) {
				// The drop is accepted before the transferable is read, so its file-list data can
				// be fetched.
				event.acceptDrop(DnDConstants.ACTION_COPY);

				Transferable tr = event.getTransferable();
				Object o = tr.getTransferData(fileListFlavor);

				if (o instanceof List) {
					List list = (List)o;

					// Only the first dropped file is used, and any others in the list are ignored.
					if (list.size() > 0) {
						Object dropped = list.get(0);

						if (dropped instanceof File) {
							final File file = (File)dropped;

							// Opening is deferred to a later event, so dropComplete below runs
							// before any question dialog or action starts.
							SwingUtilities.invokeLater(new Runnable() {

								@Override
								public void run() {
									String suffix = "";
									String fileName = file.getName();

									int suffixIndex = fileName.lastIndexOf('.');
									if (suffixIndex > 0 && suffixIndex < (fileName.length() - 1)) {
										// The suffix is lowercased, so "WORLD.PNG" opens as a
										// universe. Names that replaceSuffix would leave unchanged
										// end up with an empty suffix.
										suffix = fileName.substring(suffixIndex + 1).toLowerCase();
									}

									// "xml" opens a simulation, while "bmp" and "png" open a
									// universe. Any other suffix does nothing.
									if (suffix.equals("xml")) {
										openSimulation(file);
									} else if (suffix.equals("bmp") || suffix.equals("png")) {
										openUniverse(file);
									}
								}

							});
						}
					}
				}
				// The drop is reported as complete even when nothing will open, such as a non-list
				// result, an empty list, a non-File entry or an unknown suffix.
				event.dropComplete(true);
			} else {
				event.rejectDrop();
			}
		} catch (ClassNotFoundException e) {
		} catch (UnsupportedFlavorException e) {
			// A flavor or I/O failure while reading the data ends the drop as failed.
			event.dropComplete(false);
		} catch (IOException e) {
			event.dropComplete(false);
		}
	}
	public void dropActionChanged(DropTargetDragEvent event) {
	}

	private void updateRecentSimulationFiles(GUIProperties properties) {
		// The map and the submenu are cleared first, so items from the previous list can no longer
		// match in actionPerformed.
		recentSimulationFilesMap.clear();
		recentSimulationsMenu.removeAll();
		// One icon image is loaded on each rebuild and shared by all items created in this pass.
		Image fileIcon = getToolkit().getImage(ClassLoader.getSystemResource("images/icons/fileicon.png"));
		GUIFileList list = properties.recentSimulationFiles;
		int numRecentFiles = list.size();
		for (int i=0; i<numRecentFiles; i++) {
			File file = list.getFile(i);
			JMenuItem item = new JMenuItem(file.getName());
			item.setIcon(new ImageIcon(fileIcon));
			item.addActionListener(this);
			recentSimulationFilesMap.put(item, file);
			recentSimulationsMenu.add(item);
		}
		// An empty list hides the whole submenu rather than showing it empty.
		recentSimulationsMenu.setVisible((list.size() > 0));
	}

	private void updateRecentUniverseFiles(GUIProperties properties) {
		recentUniverseFilesMap.clear();
		recentUniversesMenu.removeAll();
		Image fileIcon = getToolkit().getImage(ClassLoader.getSystemResource("images/icons/fileicon.png"));
		GUIFileList list = properties.recentUniverseFiles;
		int numRecentFiles = list.size();
		for (int i=0; i<numRecentFiles; i++) {
			File file = list.getFile(i);
			JMenuItem item = new JMenuItem(file.getName());
			item.setIcon(new ImageIcon(fileIcon));
			// Only the entry at index 0, the same file openUniverse() uses as the chooser's start,
			// gets the Ctrl+R accelerator.
			if (i == 0) {
				item.setAccelerator(KeyStroke.getKeyStroke('R', Event.CTRL_MASK));
			}
			item.addActionListener(this);
			recentUniverseFilesMap.put(item, file);
			recentUniversesMenu.add(item);
		}
		recentUniversesMenu.setVisible((list.size() > 0));
	}

	private void updateUtilitiesMenu(GUIProperties properties) {
		// The menu is rebuilt from scratch, so the speed submenu and reset item keep their order
		// and the separator and chart item appear only once, and only when the simulation has a
		// chart.
		utilitiesMenu.removeAll();
		utilitiesMenu.add(speedMenu);
		utilitiesMenu.add(resetCounterMenuItem);

		if (properties.simulator.getSimulation().getChart() != null) {
			utilitiesMenu.addSeparator();
			utilitiesMenu.add(saveChartMenuItem);
		}
	}

	/**
	 * Property ids group the work: the speed, the recent lists, whether an action is in progress,
	 * and the simulation. Every item that starts work is disabled while an action runs.
	 */
	public void update(GUIProperties properties, GUIUpdateInfo info) {
		// This is computed once and used by every block below that enables or disables items.
		boolean actionInProgress = (properties.currentAction != null);

		if (info.propertyChanged(GUIUpdateInfo.SIMULATIONSPEED)) {
			int speed = properties.simulationSpeed;
			simulationSpeedTimeLapseMenuItem.setSelected(speed == GUIProperties.SIMULATION_SPEED_TIME_LAPSE);
			simulationSpeedRealTimeMenuItem.setSelected(speed == GUIProperties.SIMULATION_SPEED_REAL_TIME);
			simulationSpeedSlowMotionMenuItem.setSelected(speed == GUIProperties.SIMULATION_SPEED_SLOW_MOTION);
		}
		if (info.propertyChanged(GUIUpdateInfo.RECENTSIMULATIONFILES)) {
			updateRecentSimulationFiles(properties);
		}
		if (info.propertyChanged(GUIUpdateInfo.RECENTUNIVERSEFILES)) {
			updateRecentUniverseFiles(properties);
		}
		if (info.propertyChanged(GUIUpdateInfo.CURRENTACTION)) {
			openSimulationMenuItem.setEnabled(!actionInProgress);
			recentSimulationsMenu.setEnabled(!actionInProgress);
			openUniverseMenuItem.setEnabled(!actionInProgress);
			recentUniversesMenu.setEnabled(!actionInProgress);
			// Each recent universe item is disabled on its own as well as its submenu; recent
			// simulation items get no such per-item change.
			Iterator menuItems = recentUniverseFilesMap.keySet().iterator();
			for (JMenuItem menuItem; menuItems.hasNext();) {
				menuItem = (JMenuItem)menuItems.next();
				menuItem.setEnabled(!actionInProgress);
			}
			saveUniverseMenuItem.setEnabled(!actionInProgress);
			saveMakeUpViewMenuItem.setEnabled(!actionInProgress);
			resizeUniverseMenuItem.setEnabled(!actionInProgress);
			resetCounterMenuItem.setEnabled(!actionInProgress);
			saveChartMenuItem.setEnabled(!actionInProgress);
		}
		if (info.propertyChanged(GUIUpdateInfo.SIMULATION)) {
			Simulation simulation = properties.simulator.getSimulation();

			// The make-up save item is shown only when the current simulation has a make-up.
			saveMakeUpViewMenuItem.setVisible(simulation.getMakeUp() != null);

			updateUtilitiesMenu(properties);
		}

		// Reload depends on both the action state and the simulation file, so a change to either
		// one re-evaluates it; for example, it comes back enabled when an action ends while a file
		// is set.
		if (info.propertiesChanged(new int[] {GUIUpdateInfo.CURRENTACTION, GUIUpdateInfo.SIMULATIONFILE})) {
			reloadSimulationMenuItem.setEnabled(!actionInProgress && properties.simulationFile != null);
		}
		// Undo and redo follow the same pattern, each enabled only when no action runs and the
		// manager reports that step as available.
		if (info.propertiesChanged(new int[] {GUIUpdateInfo.CURRENTACTION, GUIUpdateInfo.UNDOAVAILABLE})) {
			undoMenuItem.setEnabled(!actionInProgress && properties.undoAvailable);
		}
		if (info.propertiesChanged(new int[] {GUIUpdateInfo.CURRENTACTION, GUIUpdateInfo.REDOAVAILABLE})) {
			redoMenuItem.setEnabled(!actionInProgress && properties.redoAvailable);
		}
	}

}
