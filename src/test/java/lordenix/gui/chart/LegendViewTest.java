/*
 * Tests how the chart legend is drawn, both in the detailed image from ChartImageControl and by
 * LegendView on its own, along with a refused min step and the default cell bounds of
 * IndividualGridLayout. createModel builds a seeded 32x32 universe from the example simulation,
 * charts two indicators in COLOR_1 and COLOR_2, and advances the simulator and chart model
 * together. hasBox and isBlock look for a solid 4x4 block of an indicator colour, which marks a
 * legend box, while hasPixel looks for any pixel of that colour above the legend. The image checks
 * rely on the legend row sitting below legendTop and the plot lines above it.
 */
package lordenix.gui.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Random;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import lordenix.Chart;
import lordenix.Indicator;
import lordenix.Simulation;
import lordenix.gui.IndividualGridLayout;
import lordenix.sim.Simulator;
import lordenix.sim.Universe;
import lordenix.util.SimulationFactory;

/**
 * Tests the legend as drawn into the chart image of the Save Chart dialog.
 */
class LegendViewTest {

	/**
	 * Indicator colours are 24-bit RGB with no alpha byte, so they match getRGB values only after
	 * masking with 0xFFFFFF, as isBlock and hasPixel do.
	 */
	private static final int COLOR_1 = 0xFF0000;

	private static final int COLOR_2 = 0x00C000;

	@Test
	void detailedImageShowsLinesAndLegendOnlyWhenIncluded() {
		// Fifty steps give the chart recorded values, so lines for both indicators are drawn.
		ChartModel model = createModel(50);
		ChartImageControl control = new ChartImageControl();
		control.setChartModel(model);
		control.setImageSize(ChartImageControl.IMAGE_SIZE_DETAILED);
		control.setCaption("Run 1");
		// The cast holds because getChartImage returns a BufferedImage here; the detailed size
		// gives the 400x300 checked next.
		BufferedImage image = (BufferedImage) control.getChartImage();
		assertEquals(400, image.getWidth());
		assertEquals(300, image.getHeight());
		// the legend row ends one gap (6) above the bottom
		int legendTop = 300 - 6 - new LegendView(model).getMinHeight();
		assertTrue(hasBox(image, COLOR_1, legendTop) && hasBox(image, COLOR_2, legendTop));
		// hasPixel only looks above legendTop, so these hits come from the indicator lines in the
		// plot, not from the legend boxes.
		assertTrue(hasPixel(image, COLOR_1, legendTop) && hasPixel(image, COLOR_2, legendTop));

		control.setDrawLegend(false);
		// The image fetched before setDrawLegend(false) is checked again, so this relies on the
		// control redrawing into that same image.
		assertFalse(hasBox(image, COLOR_1, legendTop) || hasBox(image, COLOR_2, legendTop));
	}

	@Test
	void entriesWrapWhenBoundsAreNarrowerThanMinWidth() {
		// No steps are needed because the legend depends only on the indicators.
		LegendView legend = new LegendView(createModel(0));
		int rowHeight = legend.getMinHeight();
		BufferedImage image = new BufferedImage(200, 2 * rowHeight, BufferedImage.TYPE_INT_ARGB);
		// Bounds one pixel narrower than the minimum width make the second entry wrap, so
		// COLOR_2's box must appear at or below rowHeight, in the second row.
		legend.draw(image.getGraphics(), new Rectangle(0, 0, legend.getMinWidth() - 1, rowHeight));
		assertTrue(hasBox(image, COLOR_1, 0) && hasBox(image, COLOR_2, rowHeight));
	}

	@Test
	void minStepAboveMaxStepIsRefused() {
		ChartImageControl control = new ChartImageControl();
		control.setChartModel(createModel(50));
		control.setMinStep(51);
		// Fifty steps were recorded, so 51 is rejected and the min step keeps its value of 0.
		assertEquals(0, control.getMinStep());
	}

	@Test
	void theDialogsGridLayoutByDefaultGivesItsOneCellTheWholePanel() {
		JPanel panel = new JPanel(new IndividualGridLayout());
		JLabel label = new JLabel("Min Step:");
		panel.add(label);
		panel.setSize(120, 30);
		// The panel is never shown, so layout is triggered directly to set the label's bounds.
		panel.doLayout();
		assertEquals(new Rectangle(0, 0, 120, 30), label.getBounds());
	}

	// the example simulation with a chart of Cell 1 and Cell 2, after the given steps
	private static ChartModel createModel(int steps) {
		Simulation simulation = SimulationFactory.createBlueChrystal();
		Chart chart = new Chart();
		chart.addIndicator(new Indicator("Cell_1", COLOR_1));
		chart.addIndicator(new Indicator("Cell_2", COLOR_2));
		simulation.setChart(chart);
		// The fixed seed makes the 1024 cells, and so the whole run, the same on every test.
		int[] cellColors = new int[32 * 32];
		int[] typeColors = { 0, 0xFFFFFF, 160 };
		Random random = new Random(1);
		for (int i = 0; i < cellColors.length; i++)
			cellColors[i] = typeColors[random.nextInt(3)];
		Simulator simulator = new Simulator(simulation, new Universe(32, 32, cellColors));
		ChartModel model = new ChartModel(simulator);
		for (int i = 0; i < steps; i++) {
			simulator.simulate();
			// Updating after each step records one chart value per simulated step.
			model.updateCharts();
		}
		return model;
	}

	// whether a solid 4x4 block of the color, which a one pixel line cannot form, starts at or
	// below row top
	private static boolean hasBox(BufferedImage image, int rgb, int top) {
		// Stopping at y + 4 <= height keeps the block inside the image; with height 300, the last
		// y tried is 296.
		for (int y = top; y + 4 <= image.getHeight(); y++)
			for (int x = 0; x + 4 <= image.getWidth(); x++)
				if (isBlock(image, rgb, x, y))
					return true;
		return false;
	}

	private static boolean isBlock(BufferedImage image, int rgb, int x, int y) {
		for (int dy = 0; dy < 4; dy++)
			for (int dx = 0; dx < 4; dx++)
				if ((image.getRGB(x + dx, y + dy) & 0xFFFFFF) != rgb)
					return false;
		return true;
	}

	// whether a pixel of the color lies above row bottom
	private static boolean hasPixel(BufferedImage image, int rgb, int bottom) {
		for (int y = 0; y < bottom; y++)
			for (int x = 0; x < image.getWidth(); x++)
				if ((image.getRGB(x, y) & 0xFFFFFF) == rgb)
					return true;
		return false;
	}
}
