/*
 * Opens the real main window on the event thread before each test and disposes of it afterwards.
 * Tests reach its parts by walking the component tree with find or the menu bar with menu, drive
 * them with synthetic events, and wait on the event thread for the results. The last test runs
 * this class's own main in two child JVMs that are given the parent's preferences root. The
 * recent-file list saved on exit by the first child is then read by the second.
 */
package lordenix.gui.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lordenix.gui.UniverseControl;
import lordenix.gui.app.framework.GUIManager;
import lordenix.sim.Simulator;
import lordenix.sim.Universe;
import lordenix.util.SimulationFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Starts the main window as the program does and uses it.
 */
class LordenixFrameTest {

	/**
	 * Assigned on the event thread in start and read by every test.
	 */
	private LordenixFrame frame;

	@BeforeEach
	void start() throws Exception {
		// invokeAndWait ensures the frame exists and is showing before a test begins.
		SwingUtilities.invokeAndWait(() -> {
			frame = new LordenixFrame();
			frame.setVisible(true);
		});
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	/**
	 * Depth-first search that checks each child before descending into it and returns the first
	 * component of the type, or null if none matches.
	 */
	static Component find(Container container, Class type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return component;
			}
			if (component instanceof Container) {
				Component found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Looks among the items of the top-level menu at index menu for a submenu with exactly this
	 * text, and gives null if there is none.
	 */
	static JMenu menu(LordenixFrame frame, int menu, String text) {
		for (Component item : frame.getJMenuBar().getMenu(menu).getMenuComponents()) {
			if (item instanceof JMenu && ((JMenu) item).getText().equals(text)) {
				return (JMenu) item;
			}
		}
		return null;
	}

	static String infoText(LordenixFrame frame) {
		// Takes the first JEditorPane found in the window as the view holding the simulation's
		// info text.
		return ((JEditorPane) find(frame.getContentPane(), JEditorPane.class)).getText();
	}

	@Test
	void startShowsTheDefaultSimulationAndItsUniverse() throws Exception {
		assertTrue(frame.getJMenuBar() instanceof LordenixMenuBar);
		assertEquals(4, frame.getJMenuBar().getMenuCount());
		assertNotNull(find(frame.getContentPane(), LordenixToolBar.class));
		assertNotNull(find(frame.getContentPane(), LordenixStatusBar.class));
		UniverseComponent universe = (UniverseComponent) find(frame.getContentPane(), UniverseComponent.class);
		assertEquals(UniverseControl.START_DIMENSION, universe.getUniverse().getWidth());
		assertEquals(UniverseControl.START_DIMENSION, universe.getUniverse().getHeight());
		// The info view of a new window names the default simulation.
		assertTrue(infoText(frame).contains("Blue Chrystal"));
	}

	@Test
	void statusBarShowsZoomAndTheTouchedCell() throws Exception {
		UniverseComponent universe = (UniverseComponent) find(frame.getContentPane(), UniverseComponent.class);
		SwingUtilities.invokeAndWait(() -> {
			// The move and the wheel notch run in one event-thread task, so the status labels are
			// updated before the test thread reads them.
			universe.dispatchEvent(new MouseEvent(universe, MouseEvent.MOUSE_MOVED, 0, 0, 50, 50, 0, false));
			universe.dispatchEvent(new MouseWheelEvent(universe, MouseEvent.MOUSE_WHEEL, 0, 0, 50, 50, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
		});
		// Collects the text of every label of every status bar panel, in component order.
		List texts = new ArrayList();
		for (Component panel : ((Container) find(frame.getContentPane(), LordenixStatusBar.class)).getComponents()) {
			for (Component label : ((Container) panel).getComponents()) {
				texts.add(((JLabel) label).getText());
			}
		}
		// After one wheel unit the zoom label reads "200 %".
		assertEquals(Arrays.asList("0", "200 %", "Start", "0, 0, 0"), texts);
	}

	@Test
	void rightClickShowsThePopupExceptInZoomMode() throws Exception {
		UniverseComponent universe = (UniverseComponent) find(frame.getContentPane(), UniverseComponent.class);
		SwingUtilities.invokeAndWait(() -> {
			// In zoom mode a right click must open nothing, so the selected menu path stays empty.
			universe.setMode(UniverseControl.MODE_ZOOM);
			universe.dispatchEvent(new MouseEvent(universe, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON3));
		});
		assertEquals(0, MenuSelectionManager.defaultManager().getSelectedPath().length);
		SwingUtilities.invokeAndWait(() -> {
			universe.setMode(UniverseControl.MODE_DEFAULT);
			universe.dispatchEvent(new MouseEvent(universe, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON3));
		});
		// a shown popup is the selected menu, whether it lies in the window or in a window of its own
		assertTrue(MenuSelectionManager.defaultManager().getSelectedPath()[0] instanceof LordenixPopupMenu);
	}

	@Test
	void aboutOpensAndClosesByItsButton() throws Exception {
		// The first item of the fourth menu is the one that opens the about dialog.
		JMenuItem about = frame.getJMenuBar().getMenu(3).getItem(0);
		// invokeLater leaves the test thread free to poll for the dialog while the click runs on
		// the event thread.
		SwingUtilities.invokeLater(about::doClick);
		JDialog dialog = null;
		// Polls up to 250 times every 20 ms, about five seconds, for a showing AboutDialog.
		for (int i = 0; i < 250 && dialog == null; i++) {
			Thread.sleep(20);
			for (Window window : Window.getWindows()) {
				if (window instanceof AboutDialog && window.isShowing()) {
					dialog = (JDialog) window;
				}
			}
		}
		assertNotNull(dialog);
		JButton ok = (JButton) find(dialog.getContentPane(), JButton.class);
		// Clicking the dialog's first button has to hide it.
		SwingUtilities.invokeAndWait(ok::doClick);
		assertFalse(dialog.isShowing());
	}

	@Test
	void aDroppedSimulationFileIsOpened() throws Exception {
		final File file = new File("BlueCrystal.xml");
		final LordenixMenuBar menuBar = (LordenixMenuBar) frame.getJMenuBar();
		// The event subclass fakes a drop of one file: it offers the Java file list flavour and
		// hands over a list holding only BlueCrystal.xml.
		SwingUtilities.invokeAndWait(() -> menuBar.drop(new DropTargetDropEvent(frame.getDropTarget().getDropTargetContext(), new Point(), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return flavor.isFlavorJavaFileListType();
			}

			public Transferable getTransferable() {
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] {DataFlavor.javaFileListFlavor};
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return flavor.isFlavorJavaFileListType();
					}

					public Object getTransferData(DataFlavor flavor) {
						return Collections.singletonList(file);
					}
				};
			}

			// Overridden to do nothing, so accepting the fake drop touches no real drag-and-drop
			// state.
			public void acceptDrop(int dropAction) {
			}
		}));
		// the drop opens the file later on the event thread
		SwingUtilities.invokeAndWait(() -> {});
		// A second empty task also waits out any task that was queued while the first one was
		// running.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(infoText(frame).contains("Blue Crystal"));
		// The opened file becomes the first entry of Recent Simulations in the first menu.
		assertEquals(file.getName(), menu(frame, 0, "Recent Simulations").getItem(0).getText());
	}

	/** A start that opens a simulation file and exits, or, with no file, prints the newest recent one. */
	public static void main(String[] args) {
		// The manager is built with null as its first argument and a small universe, only to reach
		// the stored properties.
		GUIManager manager = new GUIManager(null, new Simulator(SimulationFactory.createBlueChrystal(), new Universe(8, 8)));
		if (args.length == 0) {
			// Prints the first recent simulation file without a newline, so the parent test can
			// compare the whole output.
			System.out.print(manager.properties.recentSimulationFiles.getFile(0));
		} else {
			manager.properties.recentSimulationFiles.addFile(new File(args[0]));
			// exit saves the list, which the next child process then loads.
			manager.exit();
		}
	}

	static Process startProcess(String... args) throws Exception {
		// Runs this class's main in a fresh JVM with the same java, the same class path and the
		// same java.util.prefs.userRoot, so both children use the preferences location of the test
		// run.
		List command = new ArrayList(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"), LordenixFrameTest.class.getName()));
		command.addAll(Arrays.asList(args));
		return new ProcessBuilder(command).start();
	}

	@Test
	void exitSavesTheRecentFilesForTheNextStart() throws Exception {
		// The first child adds the file and has to exit with status 0; the second prints what it
		// finds as the newest recent file.
		assertEquals(0, startProcess("/tmp/exit-test.xml").waitFor());
		Process next = startProcess();
		assertEquals("/tmp/exit-test.xml", new String(next.getInputStream().readAllBytes()));
	}
}
