package lordenix.gui.app.framework;

import lordenix.sim.Simulator;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Holds the shared properties, notifies components, runs one action at a time and keeps the undo
 * and redo stacks.
 */
public class GUIManager {
	/**
	 * Older undo entries are dropped beyond this count; the redo list has no limit.
	 */
	private static final int LIMIT_UNDOS = 10;
	
	public static final int FILECHOOSER_OPEN = 1;
	public static final int FILECHOOSER_SAVE = 2;
	
	public static final int OPTION_YES = 1;
	public static final int OPTION_NO = 2;

	public final GUIProperties properties;

	/**
	 * A HashSet, so notification order is not defined and adding a component twice has no effect.
	 */
	private Set components;
	/**
	 * Tells actionFinished that the running action came from undo, so the action it hands back
	 * goes onto the redo list instead.
	 */
	private boolean isUndoAction;
	/**
	 * Both are used as stacks: the last element is undone or redone next.
	 */
	private List undoActions, redoActions;
	private Component parent;
	private JFileChooser fileChooser;
	
	/**
	 * s must not be null, because GUIProperties reads its simulation at once.
	 */
	public GUIManager(Component parent, Simulator s) {
		components = new HashSet();
		undoActions = new ArrayList();
		redoActions = new ArrayList();

		properties = new GUIProperties(s);
		loadProperties(properties);

		this.parent = parent;
		fileChooser = new JFileChooser();
	}

	public void addComponent(GUIComponent c) {
		components.add(c);
	}
	
	public void removeComponent(GUIComponent c) {
		components.remove(c);
	}
	
	public void updateComponents(GUIUpdateInfo info) {
		Iterator i = components.iterator();
		while (i.hasNext()) {
			GUIComponent c = (GUIComponent) i.next();
			c.update(properties, info);
		}
	}
	
	/**
	 * Throws IllegalStateException while another action runs. A new action discards the redo
	 * history.
	 */
	public void startAction(GUIAction a) {
		if (properties.currentAction == null) {
			redoActions.clear();

			properties.currentAction = a;

			// redo actions' list has been cleared, so it is for certain that they're not available
			// undo actions' availability cannot be decided reliably at that point, so is kept the same
			properties.redoAvailable = false;
			
			GUIUpdateInfo info = new GUIUpdateInfo(GUIUpdateInfo.CURRENTACTION);
			info.addProperty(GUIUpdateInfo.REDOAVAILABLE);
			updateComponents(info);
			
			isUndoAction = false;
			// The receiver is read before start runs, so start may call actionFinished
			// synchronously.
			properties.currentAction.start(this);
		} else {
			throw new IllegalStateException();
		}
	}
	
	/**
	 * Pops and runs the latest undo action. Throws IllegalStateException if an action is running
	 * or nothing is left to undo.
	 */
	public void undo() {
		int index = undoActions.size();

		if (properties.currentAction == null && index > 0) {
			// gets the undo action and removes it from the undo actions list
			properties.currentAction = (GUIAction) undoActions.remove(index-1);
			
			// tests for undo action's availability
			properties.undoAvailable = undoActions.size() > 0;
			
			GUIUpdateInfo info = new GUIUpdateInfo(GUIUpdateInfo.CURRENTACTION);
			info.addProperty(GUIUpdateInfo.UNDOAVAILABLE);
			updateComponents(info);
			
			isUndoAction = true;
			
			properties.currentAction.start(this);
		} else {
			throw new IllegalStateException();
		}
	}
	
	/**
	 * Mirror of undo, except isUndoAction stays false, so the action handed back on finishing goes
	 * onto the undo list.
	 */
	public void redo() {
		int index = redoActions.size();
		
		if (properties.currentAction == null && index > 0) {
			// gets the redo action and removes it from the redo actions list
			properties.currentAction = (GUIAction) redoActions.remove(index-1);
			
			// tests for redo action's availability
			properties.redoAvailable = redoActions.size() > 0;
			
			GUIUpdateInfo info = new GUIUpdateInfo(GUIUpdateInfo.CURRENTACTION);
			info.addProperty(GUIUpdateInfo.REDOAVAILABLE);
			updateComponents(info);
			
			isUndoAction = false;
			
			properties.currentAction.start(this);
		} else {
			throw new IllegalStateException();
		}
	}
	
	/**
	 * a is the action that reverses the one just run. After a normal action or a redo it is pushed
	 * for undo, and after an undo it is pushed for redo. A null a clears the history. A failed
	 * action records nothing, and an undo entry popped for it is not put back. Throws
	 * IllegalStateException when no action is running.
	 */
	public void actionFinished(boolean successful, GUIAction a) {
		if (properties.currentAction != null) {
			properties.currentAction = null;
			GUIUpdateInfo info = new GUIUpdateInfo(GUIUpdateInfo.CURRENTACTION);

			if (successful) {
				if (isUndoAction == false) {
					if (a != null) {
						undoActions.add(a);
						
						if (undoActions.size() > LIMIT_UNDOS) {
							// Index 0 is the oldest entry, so at most LIMIT_UNDOS remain.
							undoActions.remove(0);
						}
					} else {
						undoActions.clear();
						redoActions.clear();
					}

					properties.undoAvailable = undoActions.size() > 0;

					info.addProperty(GUIUpdateInfo.UNDOAVAILABLE);
				} else {
					if (a != null) {
						redoActions.add(a);
					} else {
						redoActions.clear();
					}

					properties.redoAvailable = redoActions.size() > 0;

					info.addProperty(GUIUpdateInfo.REDOAVAILABLE);
				}
			}

			// Sent on failure too, so components always learn that the action ended.
			updateComponents(info);

			// requests garbage collection once an action has finished
			System.gc();
		} else {
			throw new IllegalStateException();
		}
	}

	/**
	 * Blocks until r has run on the Swing event thread. It must not be called from that thread,
	 * where invokeAndWait throws an Error. Exceptions from r are discarded; an interruption is kept
	 * as the thread's interrupted status.
	 */
	public void executeInGUIThread(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
		}
	}
	
	/**
	 * Returns immediately; each call starts a separate thread.
	 */
	public void executeInNewThread(final Runnable r) {
		new Thread(r).start();
	}
	
	public void showInfoMessage(String text) {
		JOptionPane.showMessageDialog(parent, text, "Lordenix", JOptionPane.INFORMATION_MESSAGE);
	}

	public void showErrorMessage(String text) {
		JOptionPane.showMessageDialog(parent, text, "Lordenix", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Closing the dialog without answering counts as OPTION_NO.
	 */
	public int showQuestion(String text) {
		if (JOptionPane.showConfirmDialog(parent, text, "Lordenix", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			return OPTION_YES;
		} else {
			return OPTION_NO;
		}
	}

	/**
	 * Each patterns row is {description, suffix}, and the first row is preselected. Returns null
	 * on cancel or on a declined overwrite.
	 */
	public File showFileChooser(int dialogType, String dialogTitle, File baseFile, String[][] patterns) {
		// loads file types

		fileChooser.resetChoosableFileFilters();

		CustomFileFilter filter = null;
		for (int i=0; i < patterns.length; i++) {
			CustomFileFilter ff = new CustomFileFilter(patterns[i][0], patterns[i][1]);

			if (i == 0) {
				// sets default filter
				filter = ff;
			}

			fileChooser.addChoosableFileFilter(ff);
		}

		fileChooser.setFileFilter(filter);

		// sets dialog's title
		fileChooser.setDialogTitle(dialogTitle);

		if (baseFile != null) {
			// sets current directory
			if (baseFile.isDirectory() == false) {
				// A bare file name has no parent; a null directory makes the chooser use its
				// default.
				baseFile = baseFile.getParentFile();
			}

			fileChooser.setCurrentDirectory(baseFile);
		}

		// select no file
		fileChooser.setSelectedFile(null);

		// displays the save or open dialog

		int fileChooserAnswer = JFileChooser.APPROVE_OPTION;

		if (dialogType == FILECHOOSER_OPEN) {
			fileChooserAnswer = fileChooser.showOpenDialog(parent);
		} else if (dialogType == FILECHOOSER_SAVE) {
			fileChooserAnswer = fileChooser.showSaveDialog(parent);
		}

		// gets results from dialog
		if (fileChooserAnswer == JFileChooser.APPROVE_OPTION) {
			File resultFile = fileChooser.getSelectedFile();

			if (dialogType == FILECHOOSER_SAVE) {
				// fixes extension of file
				FileFilter selectedFileFilter = fileChooser.getFileFilter();

				// Only these filters carry a suffix, so the chooser's accept-all filter leaves the
				// typed name unchanged.
				if (selectedFileFilter instanceof CustomFileFilter) {
					CustomFileFilter customFileFilter = (CustomFileFilter) selectedFileFilter;

					String fixedExtension = customFileFilter.suffix;
					String fileExtension = null;
					String fileName = resultFile.getName();

					int dotPosition = fileName.lastIndexOf('.');

					// we take extension only if dot is inside filename --not at filename's beginning or at filename's ending
					if (dotPosition > 0 && dotPosition < fileName.length()-1) {
						fileExtension = fileName.substring(dotPosition+1);
					}

					if (fileExtension == null || fileExtension.equals(fixedExtension) == false) {
						if (fileExtension != null && fileExtension.equalsIgnoreCase(fixedExtension)) {
							// so as not to have setup twice the same extension (e.g. 'txt' and 'TXT')
							fileName = fileName.substring(0, dotPosition);
						}

						resultFile = new File(resultFile.getParent(), fileName+"."+fixedExtension);
					}
				}

				// tests if existing file will be overwritten

				if (resultFile.exists()) {
					int confirmation = showQuestion(
						"The file " + resultFile.getName() + " " +
						"already exists." + "\n" +
						" Are you sure you want to " +
						"overwrite it?");

					if (confirmation == OPTION_NO) {
						// the user declined overwriting, so no file is returned
						resultFile = null;
					}
				}
			}

			return resultFile;
		} else {
			return null;
		}
	}

	/**
	 * Saves the recent-file lists and then ends the JVM; never returns.
	 */
	public void exit() {
		saveProperties(properties);
		System.exit(0);
	}

	private static void loadProperties(GUIProperties p) {
		// Keys live in the user preference node of this package, as prefix plus index, e.g.
		// "recentUniverseFile_0".
		Preferences prefs = Preferences.userNodeForPackage(GUIManager.class);

		loadFileList(p.recentSimulationFiles, prefs, "recentSimulationFile_");
		loadFileList(p.recentUniverseFiles, prefs, "recentUniverseFile_");
	}

	/**
	 * Reads prefix0, prefix1 and so on until a key is missing or CAPACITY keys have been tried,
	 * keeping index 0 as the most recent file.
	 */
	private static void loadFileList(GUIFileList files, Preferences prefs, String prefix) {
		int i = 0;
		boolean isPossibleToLoadNextFile = true;

		do {
			try {
				String filePath = prefs.get(prefix + Integer.toString(i), null);
				if (filePath != null) {
					files.appendFile(new File(filePath));
					i++;
				} else {
					isPossibleToLoadNextFile = false;
				}
			} catch (IllegalStateException e) {
				// skips the entry that could not be read
				i++;
			}
		} while (isPossibleToLoadNextFile == true && i < GUIFileList.CAPACITY);
	}

	private static void saveProperties(GUIProperties p) {
		Preferences prefs = Preferences.userNodeForPackage(GUIManager.class);

		saveFileList(p.recentSimulationFiles, prefs, "recentSimulationFile_");
		saveFileList(p.recentUniverseFiles, prefs, "recentUniverseFile_");

		try {
			// A failed flush is ignored.
			prefs.flush();
		} catch (BackingStoreException e) {
		}
	}

	/**
	 * Writes keys 0 to size-1, then removes the following keys up to the first missing one. For
	 * example, saving 3 files over 5 stored ones removes keys 3 and 4.
	 */
	private static void saveFileList(GUIFileList files, Preferences prefs, String prefix) {
		int i = 0;
		int size = files.size();

		// writes data into preferences
		for (; i<size; i++) {
			prefs.put(prefix+Integer.toString(i), files.getFile(i).toString());
		}

		// clears the remaining items of the list

		if (i < GUIFileList.CAPACITY) {
			for (; i<GUIFileList.CAPACITY; i++) {
				final String key = prefix + Integer.toString(i);

				if (prefs.get(key, null) == null) {
					break;
				}

				try {
					prefs.remove(key);
				} catch (IllegalStateException e) {
				}
			}
		}
	}

	/**
	 * Suffix match is exact and case-sensitive. Directories always pass so the user can navigate.
	 */
	private static class CustomFileFilter extends FileFilter {
		private String suffix;
		private String description;

		public CustomFileFilter(String description, String suffix) {
			this.description = description;
			this.suffix = suffix;
		}

		public boolean accept(File f) {
			return f.isDirectory() || f.getName().endsWith("."+suffix);
		}

		public String getDescription() {
			return description + " (*." + suffix + ")";
		}
	}
}
