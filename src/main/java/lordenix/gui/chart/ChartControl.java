package lordenix.gui.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * ChartControl represents a Swing component for displaying a set of charts. It
 * uses the class <code>ChartView</code> to render the charts. The data of the
 * charts is stored in a <code>ChartModel</code>.
 */
public class ChartControl extends JComponent {

	private static final int MIN_CHART_HEIGHT = 60;

	private static final int VERTICAL_GAP = 6;

	private static final int HORIZONTAL_GAP = 8;

	private static final Color BACKGROUND_COLOR = Color.white;

	// the model
	private ChartModel chartModel = null;

	// the view
	private ChartView chartView;

	// the legend
	private LegendView legendView;

	/**
	 * Sets the chart model to be displayed by this control.
	 */
	public void setChartModel(ChartModel model) {
		if (model != null) {
			chartModel = model;
			chartView = new ChartView(model, true);
			legendView = new LegendView(model);
		} else {
			chartModel = null;
			chartView = null;
			legendView = null;
		}
		repaint();
	}

	/**
	 * Returns the chart model.
	 */
	public ChartModel getChartModel() {
		return chartModel;
	}

	/**
	 * Appends values to the chart model.
	 */
	public void updateCharts() {
		// Only records new values. Callers must repaint to show them.
		if (chartModel != null)
			chartModel.updateCharts();
	}

	/**
	 * Resets the chart model.
	 */
	public void resetCharts() {
		if (chartModel != null) {
			chartModel.reset();
			repaint();
		}
	}

	/**
	 * Overridden paint method.
	 */
	public void paint(Graphics g) {
		Insets ins = getInsets();
		Rectangle bounds = new Rectangle(ins.left, ins.top, getWidth()
				- (ins.left + ins.right), getHeight() - (ins.top + ins.bottom));

		g.setColor(BACKGROUND_COLOR);
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

		// Drawing needs at least one chart record. legendView and chartView are always set
		// together with chartModel.
		if (chartModel != null && chartModel.chartRecords.length > 0) {
			// draw the chart and the legend
			drawChartAndLegend(g, bounds);
		}
		// The border is painted after the background fill so the fill cannot cover it.
		super.paintBorder(g);
	}

	/**
	 * Draws the chart including the axis and the graph and the legend.
	 */
	private void drawChartAndLegend(Graphics g, Rectangle bounds) {
		// borders
		Rectangle innerRect = new Rectangle(bounds.x + HORIZONTAL_GAP, bounds.y
				+ VERTICAL_GAP, bounds.width - 2 * HORIZONTAL_GAP, bounds.height
				- 2 * VERTICAL_GAP);

		// dimensions
		boolean hasLegend = (legendView.getMinWidth() < innerRect.width)
				&& (innerRect.height - legendView.getMinHeight() >= MIN_CHART_HEIGHT);

		// draw chart
		Rectangle chartRect = new Rectangle(innerRect.x, innerRect.y - 2,
				innerRect.width, innerRect.height + 2);
		// The chart gives up the legend's height plus one gap. The legend is then placed directly
		// below the shortened chart.
		if (hasLegend) {
			chartRect.height -= (VERTICAL_GAP + legendView.getMinHeight());
		}
		chartView.draw(g, getXAxisRange(), getYAxisRange(chartModel), chartRect);

		// draw legend
		if (hasLegend) {
			Rectangle legendRect = new Rectangle(innerRect.x, chartRect.y
					+ chartRect.height + VERTICAL_GAP, innerRect.width,
					legendView.getMinHeight());
			legendView.draw(g, legendRect);
		}
	}

	/**
	 * Returns the current range of the x axis.
	 */
	private ChartView.AxisRange getXAxisRange() {
		// The step axis is rounded up to a multiple of 100. For example, 250 recorded values give
		// 0..300, and an empty model gives 0..100.
		return new ChartView.AxisRange(0, (chartModel.getRecordedValues() > 0) ? ChartUtils
				.greaterMultiple(chartModel.getRecordedValues(), 100)
				: 100);
	}

	/**
	 * Returns the current range of the y axis for the given model. ChartImageControl takes its
	 * value range from here too.
	 */
	static ChartView.AxisRange getYAxisRange(ChartModel chartModel) {
		long minValue = chartModel.getMinValue();
		long maxValue = chartModel.getMaxValue();
		// An empty model still holds its sentinels (min Long.MAX_VALUE, max Long.MIN_VALUE), and
		// equal values give no span. In both cases the axis falls back to 0..cell count.
		if (minValue >= maxValue) {
			minValue = 0;
			maxValue = chartModel.getMaxPossibleValue();
		}
		long diff = maxValue - minValue;
		// The range is widened outward to the power of ten of its span. For example, min 37 and
		// max 842 give span 805 and base 100, so the axis is 0..900.
		long base = ChartUtils.getBase(diff);
		long greaterMultiple = ChartUtils.greaterMultiple(maxValue, base);
		long smallerMultiple = ChartUtils.smallerMultiple(minValue, base);
		return new ChartView.AxisRange(smallerMultiple, greaterMultiple);
	}
}
