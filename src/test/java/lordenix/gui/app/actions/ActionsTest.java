/*
 * Exercises the GUI actions end to end through a GUIManager. Each action is started on the event
 * thread, and the test thread then polls properties.currentAction until it is null to know the
 * action has finished. runFailing instead waits for the error dialog the action shows, disposes of
 * it and returns its message. undo and redo go through the manager and wait in the same way.
 * Assertions compare copied universe cell arrays and shared GUIProperties fields before and after
 * each step, such as counter, chartModel, simulator and the recent file lists.
 */
package lordenix.gui.app.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lordenix.gui.UniverseControl;
import lordenix.gui.app.UniverseComponent;
import lordenix.gui.app.framework.GUIAction;
import lordenix.gui.app.framework.GUIManager;
import lordenix.gui.app.framework.GUIProperties;
import lordenix.gui.app.framework.GUIUpdateInfo;
import lordenix.io.ImageUtils;
import lordenix.io.xml.SimulationReader;
import lordenix.sim.Simulator;
import lordenix.sim.Universe;
import lordenix.util.SimulationFactory;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the actions through the GUIManager as the menus and the toolbar start them, with their undo
 * and redo.
 */
class ActionsTest {

	/**
	 * JUnit supplies a new temporary directory for each test's files.
	 */
	@TempDir
	Path dir;

	/** A manager over the example simulation (with a chart) and a 32x32 universe with white seeds. */
	static GUIManager createManager() throws Exception {
		Universe universe = new Universe(32, 32);
		for (int i = 0; i < 32; i++) {
			// In a 32-wide universe, index i * 33 is i * 32 + i, so the white seeds form the main
			// diagonal.
			universe.getCellColors()[i * 33] = 0xffffff;
		}
		// Loading the example through SimulationReader also requires that it passes validation and
		// the model.
		return new GUIManager(null, new Simulator(SimulationReader.read(new File("BlueCrystal.xml")), universe));
	}

	/** Starts a on the event thread and waits until it has finished. */
	static void run(final GUIManager manager, final GUIAction a) throws Exception {
		// startAction is called on the event thread, and the action may finish after it returns,
		// so waitForAction follows.
		SwingUtilities.invokeAndWait(() -> manager.startAction(a));
		waitForAction(manager);
	}

	static void waitForAction(GUIManager manager) throws Exception {
		// Waits up to 500 times 20 ms, about ten seconds, and then fails if an action is still
		// current.
		for (int i = 0; i < 500 && manager.properties.currentAction != null; i++) {
			Thread.sleep(20);
		}
		assertNull(manager.properties.currentAction);
	}

	/** Starts a whose failure shows an error message; returns the message after closing it. */
	static String runFailing(final GUIManager manager, final GUIAction a) throws Exception {
		// invokeLater leaves the test thread free to look for the error dialog while the action
		// runs.
		SwingUtilities.invokeLater(() -> manager.startAction(a));
		for (int i = 0; i < 500; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					// Takes the dialog's first content component as its JOptionPane; the message
					// is read from it after the dialog is disposed.
					JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
					SwingUtilities.invokeLater(window::dispose);
					waitForAction(manager);
					return (String) pane.getMessage();
				}
			}
			Thread.sleep(20);
		}
		// About ten seconds without a showing dialog counts as a failure.
		throw new AssertionError("no error message");
	}

	static void undo(GUIManager manager) throws Exception {
		SwingUtilities.invokeAndWait(manager::undo);
		waitForAction(manager);
	}

	static void redo(GUIManager manager) throws Exception {
		SwingUtilities.invokeAndWait(manager::redo);
		waitForAction(manager);
	}

	static int[] cells(GUIManager manager) {
		// Returns a copy, so an array taken before a step is not changed by later steps.
		return manager.properties.simulator.getUniverse().getCellColors().clone();
	}

	@Test
	void simulateIsUndoneAndRedone() throws Exception {
		GUIManager manager = createManager();
		GUIProperties p = manager.properties;
		int[] before = cells(manager);

		// Five steps add five to the counter and record five chart values.
		run(manager, new SimulateAction(5));
		int[] after = cells(manager);
		assertEquals(5, p.counter);
		assertEquals(5, p.chartModel.getRecordedValues());
		assertFalse(java.util.Arrays.equals(before, after));

		// Undo must restore the exact cells and bring both the counter and the chart back to zero.
		undo(manager);
		assertEquals(0, p.counter);
		assertEquals(0, p.chartModel.getRecordedValues());
		assertArrayEquals(before, cells(manager));

		redo(manager);
		assertEquals(5, p.counter);
		assertEquals(5, p.chartModel.getRecordedValues());
		assertArrayEquals(after, cells(manager));
	}

	@Test
	void startRunsUntilStopAndSpeedSetsThePace() throws Exception {
		GUIManager manager = createManager();
		final int[] shown = new int[1];
		manager.addComponent((properties, info) -> {
			// Counts each update that reports property 20 as changed; the counts are compared
			// between speed settings below.
			if (info.propertyChanged(20)) {
				shown[0]++;
			}
		});

		// With -1 steps the action runs until stop is called.
		SimulateAction endless = new SimulateAction(-1);
		SwingUtilities.invokeAndWait(() -> manager.startAction(endless));
		Thread.sleep(200);
		// The action is still current after 200 ms, so it has not ended by itself.
		assertTrue(manager.properties.currentAction == endless);
		endless.stop();
		waitForAction(manager);
		assertTrue(manager.properties.counter > 0);

		manager.properties.simulationSpeed = GUIProperties.SIMULATION_SPEED_REAL_TIME;
		shown[0] = 0;
		run(manager, new SimulateAction(20));
		int realTime = shown[0];
		manager.properties.simulationSpeed = GUIProperties.SIMULATION_SPEED_TIME_LAPSE;
		shown[0] = 0;
		run(manager, new SimulateAction(20));
		// Time lapse must report fewer of these updates than real time for the same 20 steps.
		assertTrue(shown[0] < realTime);

		manager.properties.simulationSpeed = GUIProperties.SIMULATION_SPEED_SLOW_MOTION;
		long start = System.currentTimeMillis();
		run(manager, new SimulateAction(2));
		// Two steps in slow motion have to take at least 400 ms.
		assertTrue(System.currentTimeMillis() - start >= 400);
	}

	static int count(GUIManager manager, int color) {
		int count = 0;
		for (int cell : cells(manager)) {
			count += (cell == color) ? 1 : 0;
		}
		return count;
	}

	@Test
	void aStrokeInTheViewIsPaintedIntoTheSimulatorAndUndone() throws Exception {
		GUIManager manager = createManager();
		UniverseComponent view = new UniverseComponent(manager);
		SwingUtilities.invokeAndWait(() -> {
			// Paint mode, colour and brush size are set in properties and then pushed to the view
			// by an update with every property marked.
			manager.properties.universeControlMode = UniverseControl.MODE_PAINT;
			manager.properties.universeControlColor = 0x0000a0;
			manager.properties.universeControlStrokeSize = UniverseControl.STROKESIZE_10;
			GUIUpdateInfo info = new GUIUpdateInfo();
			info.addAllProperties();
			manager.updateComponents(info);
			view.setBounds(0, 0, 32, 32);
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 16, 16, 1, false, MouseEvent.BUTTON1));
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, 16, 16, 1, false, MouseEvent.BUTTON1));
		});
		// A round dot of diameter 10 covers about π × 5² ≈ 78 cells, which the bounds below allow
		// on either side; the seeds are white, so no cell had this blue before.
		waitForAction(manager);
		// one round brush dot of size 10
		assertTrue(count(manager, 0x0000a0) > 60 && count(manager, 0x0000a0) < 100, "" + count(manager, 0x0000a0));

		undo(manager);
		assertEquals(0, count(manager, 0x0000a0));
		redo(manager);
		assertTrue(count(manager, 0x0000a0) > 60);
	}

	@Test
	void resizeInstallsANewSimulatorAndUndoBringsTheOldBack() throws Exception {
		GUIManager manager = createManager();
		Simulator old = manager.properties.simulator;
		int[] before = cells(manager);

		// The new simulator takes the 40 × 30 size, and the chart's maximum becomes its cell
		// count, 1200.
		run(manager, new ResizeUniverseAction(new Universe(40, 30)));
		Simulator resized = manager.properties.simulator;
		assertEquals(40, resized.getWidth());
		assertEquals(30, resized.getHeight());
		assertEquals(40 * 30, manager.properties.chartModel.getMaxPossibleValue());

		undo(manager);
		// Undo puts back the very same simulator object, along with its cells and the 1024-cell
		// chart maximum.
		assertSame(old, manager.properties.simulator);
		assertArrayEquals(before, cells(manager));
		assertEquals(32 * 32, manager.properties.chartModel.getMaxPossibleValue());
		redo(manager);
		assertEquals(40, manager.properties.simulator.getWidth());
	}

	@Test
	void resetEmptiesCounterAndChartAndIsUndone() throws Exception {
		GUIManager manager = createManager();
		run(manager, new SimulateAction(3));

		// Reset sets the counter and the chart to zero as one undoable step.
		run(manager, new ResetAction());
		assertEquals(0, manager.properties.counter);
		assertEquals(0, manager.properties.chartModel.getRecordedValues());

		undo(manager);
		// Undo restores the three steps taken before the reset.
		assertEquals(3, manager.properties.counter);
		assertEquals(3, manager.properties.chartModel.getRecordedValues());
	}

	@Test
	void openUniverseInstallsTheImageAndRefusesABadFile() throws Exception {
		GUIManager manager = createManager();
		int[] before = cells(manager);
		Universe image = new Universe(30, 20);
		image.fill(0xffffff);
		File file = dir.resolve("u.png").toFile();
		// The image is saved as a PNG first, so the action has a real file to open.
		ImageUtils.saveUniverse(image, file.getPath(), 1);

		run(manager, new OpenUniverseAction(file));
		assertEquals(30, manager.properties.simulator.getWidth());
		assertArrayEquals(image.getCellColors(), cells(manager));
		assertEquals(file, manager.properties.universeFile);
		assertEquals(file, manager.properties.recentUniverseFiles.getFile(0));

		undo(manager);
		assertArrayEquals(before, cells(manager));
		redo(manager);
		assertArrayEquals(image.getCellColors(), cells(manager));

		File text = dir.resolve("text.png").toFile();
		// A file with a png name but text content makes the open fail.
		Files.writeString(text.toPath(), "no image");
		Simulator current = manager.properties.simulator;
		assertTrue(runFailing(manager, new OpenUniverseAction(text)).startsWith("Cannot open universe text.png."));
		// On failure neither the simulator nor the current universe file changes.
		assertSame(current, manager.properties.simulator);
		assertEquals(file, manager.properties.universeFile);
	}

	@Test
	void saveUniverseWritesThePngAndKeepsTheUndoHistory() throws Exception {
		GUIManager manager = createManager();
		run(manager, new SimulateAction(1));
		File file = dir.resolve("saved.png").toFile();
		Universe universe = manager.properties.simulator.getUniverse();

		run(manager, new SaveUniverseAction(universe, file));
		assertArrayEquals(universe.getCellColors(), ImageUtils.loadUniverse(file.getPath()).getCellColors());
		assertEquals(file, manager.properties.recentUniverseFiles.getFile(0));
		// Saving adds nothing to undo, and the undo from the earlier simulate step stays
		// available.
		assertTrue(manager.properties.undoAvailable);

		// Its parent directory does not exist, so the save fails.
		File unwritable = dir.resolve("missing/saved.png").toFile();
		assertEquals("Cannot save universe.", runFailing(manager, new SaveUniverseAction(universe, unwritable)));
		assertEquals(file, manager.properties.universeFile);
	}

	@Test
	void openSimulationReplacesTheSimulationOrKeepsItOnErrors() throws Exception {
		// Starts from the factory simulation, so opening the file replaces a different simulation
		// object.
		GUIManager manager = new GUIManager(null, new Simulator(SimulationFactory.createBlueChrystal(), new Universe(16, 16)));
		run(manager, new SimulateAction(2));
		Universe universe = manager.properties.simulator.getUniverse();

		File file = new File("BlueCrystal.xml");
		// With a null universe file the current universe is kept, as the assertSame below checks.
		run(manager, new OpenSimulationAction(file, null));
		GUIProperties p = manager.properties;
		assertEquals("Blue Crystal", p.simulator.getSimulation().getName());
		assertSame(universe, p.simulator.getUniverse());
		assertEquals(0, p.counter);
		assertEquals(file, p.simulationFile);
		assertEquals(file, p.recentSimulationFiles.getFile(0));
		assertEquals(0, p.chartModel.getRecordedValues());
		// Opening a simulation clears the counter, the chart and the undo history.
		assertFalse(p.undoAvailable);

		File universeFile = dir.resolve("b.png").toFile();
		ImageUtils.saveUniverse(new Universe(20, 10), universeFile.getPath(), 1);
		// With a universe file, the image's 20 × 10 size replaces the universe.
		run(manager, new OpenSimulationAction(file, universeFile));
		assertEquals(20, p.simulator.getWidth());
		assertEquals(universeFile, p.universeFile);

		Simulator current = p.simulator;
		File bad = dir.resolve("bad.xml").toFile();
		Files.writeString(bad.toPath(), "<simulation>\n<cellType id=\"a\" color=\"300, 0, 0\"/>\n</simulation>");
		String message = runFailing(manager, new OpenSimulationAction(bad, null));
		assertTrue(message.contains("Line 2"), message);
		assertSame(current, p.simulator);

		File unresolved = dir.resolve("unresolved.xml").toFile();
		// Valid in structure, but the mutation names cell type b, which the file never defines;
		// the message is only required to be non-empty.
		Files.writeString(unresolved.toPath(), "<simulation><cellType id=\"a\" color=\"0, 0, 0\"><mutation cellType=\"b\"/></cellType></simulation>");
		assertNotEquals("", runFailing(manager, new OpenSimulationAction(unresolved, null)));
		// A failed open leaves the previous simulator in place.
		assertSame(current, p.simulator);
	}
}
