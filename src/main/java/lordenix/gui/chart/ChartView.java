package lordenix.gui.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * ChartView represents a visual view to a chart model. Table size and axis
 * ranges can be adjusted for the view. The view offers a general draw method.
 */
public class ChartView {

	// sizes and colors of drawing
	private static final int LABEL_GAP = 6;

	private static final Color LABEL_COLOR = Color.black;

	private static final Color FRAME_COLOR_1 = Color.lightGray;

	private static final Color FRAME_COLOR_2 = Color.gray;

	private static final Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, 11);

	// the Chart model used for this chart view
	private ChartModel model;

	// indicates whether the end of table line is drawn
	private boolean paintMarker;

	/**
	 * Creates new chart view.
	 */
	public ChartView(ChartModel model, boolean paintMarker) {
		this.model = model;
		this.paintMarker = paintMarker;
	}

	/**
	 * Draws the chart to the given graphics and bounds.
	 * 
	 * @param g
	 *            The graphics for the chart to draw itself.
	 * @param xAxisRange
	 *            The range of the x-axis.
	 * @param yAxisRange
	 *            The range of the y-axis.
	 * @param bounds
	 *            The bounds for the chart to draw itself.
	 */
	public void draw(Graphics g, AxisRange xAxisRange, AxisRange yAxisRange,
			Rectangle bounds) {
		// Locks the model so updateCharts cannot change the count or values mid-draw.
		synchronized (model) {
			// obtain line and label dimensions
			FontMetrics fmetrics = g.getFontMetrics(LABEL_FONT);

			// compute y axis dimensions
			int lowerBound = LABEL_GAP + fmetrics.getAscent();
			int upperBound = bounds.height - 1;
			// The top gap leaves room for the x labels, which are drawn above the plot area.
			Axis yAxis = new Axis(lowerBound, upperBound, true, yAxisRange, fmetrics.getAscent(),
					LABEL_GAP);

			// compute x axis dimensions
			lowerBound = 0;
			// The y labels sit right of the plot, so the x axis gives up the width of the longest
			// y value plus a gap.
			int valueLabelWidth = ChartUtils.computeMaxStringWidth(
					yAxis.range.getMaxValue(), fmetrics);
			upperBound = bounds.width - 1 - (LABEL_GAP + valueLabelWidth);
			int stepLabelWidth = ChartUtils.computeMaxStringWidth(
					xAxisRange.getMaxValue(), fmetrics);
			Axis xAxis = new Axis(lowerBound, upperBound, false, xAxisRange, stepLabelWidth,
					LABEL_GAP);
			// Axis coordinates are relative to bounds. The translation is undone at the end.
			g.translate(bounds.x, bounds.y);

			// draw only if the drawing area is not empty
			int width = xAxis.upperBound - xAxis.lowerBound;
			int height = yAxis.upperBound - yAxis.lowerBound;
			// Grid and graphs are skipped when the area is too small.
			if (width > 0 && height > 0) {
				// draw x and y axis
				drawXAxisGrid(g, xAxis, yAxis);
				drawYAxisGrid(g, xAxis, yAxis);

				// draw frame
				g.setColor(Color.LIGHT_GRAY);
				g.drawRect(xAxis.lowerBound, yAxis.lowerBound, width, height);

				// draw chart
				Shape originalClip = g.getClip();
				// The +1 keeps the frame's right and bottom lines inside the clip. Graph parts
				// outside the axis ranges are cut off.
				g.setClip(xAxis.lowerBound, yAxis.lowerBound, width + 1, height + 1);
				for (int i = 0; i < model.chartRecords.length; i++) {
					if (model.chartRecords[i] == null)
						continue;

					// draw the chart record
					ChartModel.ChartRecord rec = model.chartRecords[i];
					g.setColor(new Color(rec.color));
					drawChartRecord(g, rec, xAxis, yAxis);
				}

				// draw end of data line
				if (paintMarker) {
					g.setColor(FRAME_COLOR_2);
					int ex = xAxis.map(model.getRecordedValues());
					g.drawLine(ex, yAxis.lowerBound, ex, yAxis.upperBound);
				}
				g.setClip(originalClip);
			}

			// translate back
			g.translate(-bounds.x, -bounds.y);
		}
	}

	/**
	 * Draws the x axis and the grid.
	 */
	private void drawXAxisGrid(Graphics g, Axis xAxis, Axis yAxis) {
		if (xAxis.unit <= 0)
			return;

		// drawing properties
		g.setFont(LABEL_FONT);
		FontMetrics fmetrics = g.getFontMetrics(LABEL_FONT);
		int ly = yAxis.lowerBound - LABEL_GAP;

		// draw lines for each unit
		long iValue;
		// If the unit spans the whole range, labelling starts at the minimum so both ends get a
		// line. Otherwise it starts at the first multiple of the unit.
		if (xAxis.unit == xAxis.range.size()) {
			iValue = xAxis.range.getMinValue();
		} else {
			iValue = ChartUtils.greaterMultiple(xAxis.range.getMinValue(), xAxis.unit);
		}

		for (;;) {
			int pixel = xAxis.map(iValue);
			// Ends past the right edge. A positive unit was checked above, so the loop terminates.
			if (pixel > xAxis.upperBound) {
				break;
			}
			g.setColor(FRAME_COLOR_1);
			g.drawLine(pixel, yAxis.lowerBound, pixel, yAxis.upperBound);

			// draw label
			String text = Long.toString(iValue);
			// Centres the label on its grid line.
			int lx = pixel - ((int) (fmetrics.stringWidth(text) / 2D) - 1);
			g.setColor(LABEL_COLOR);
			g.drawString(text, lx, ly);

			// update current value
			iValue += xAxis.unit;
		}
	}

	/**
	 * Draws the y axis and the grid.
	 */
	private void drawYAxisGrid(Graphics g, Axis xAxis, Axis yAxis) {
		if (yAxis.unit <= 0)
			return;

		// drawing properties
		g.setFont(LABEL_FONT);
		FontMetrics fmetrics = g.getFontMetrics(LABEL_FONT);
		int textOffset = (int) (fmetrics.getHeight() / 2F)
				- fmetrics.getDescent();
		int valueLabelWidth = ChartUtils.computeMaxStringWidth(
				yAxis.range.getMaxValue(), fmetrics);

		// draw lines for each unit
		long iValue;
		if (yAxis.unit == yAxis.range.size()) {
			iValue = yAxis.range.getMinValue();
		} else {
			iValue = ChartUtils.greaterMultiple(yAxis.range.getMinValue(), yAxis.unit);
		}

		for (;;) {
			int pixel = yAxis.map(iValue);
			if (pixel < yAxis.lowerBound) {
				break;
			}

			// draw label
			String text = Long.toString(iValue);
			// Right-aligns y labels to the widest possible label.
			int yleft = valueLabelWidth - fmetrics.stringWidth(text);
			int lx = xAxis.upperBound + 1 + LABEL_GAP + yleft;

			// The maximum maps to the frame's top edge, so no separate grid line is drawn there.
			if (iValue != yAxis.range.getMaxValue()) {
				g.setColor(FRAME_COLOR_1);
				g.drawLine(xAxis.lowerBound, pixel, xAxis.upperBound, pixel);
			}

			g.setColor(LABEL_COLOR);
			g.drawString(text, lx, pixel + textOffset);

			// update
			iValue += yAxis.unit;
		}
	}

	/**
	 * Draws the graph of the chart record.
	 */
	private void drawChartRecord(Graphics g, ChartModel.ChartRecord rec,
			Axis xAxis, Axis yAxis) {
		int count = 0;
		long sum = 0L;
		int prevX = -1, prevY = 0;

		for (int i = 1; i <= model.getRecordedValues(); i++) {
			sum += rec.values[i - 1];
			count++;

			// Steps sharing one pixel column are merged. Each point is the truncated mean of the
			// values since the previous point.
			int newX = xAxis.map(i);
			if (newX != prevX) {
				int newY = yAxis.map(sum / count);

				// The first point only sets the start of the line.
				if (prevX >= 0)
					g.drawLine(newX, newY, prevX, prevY);

				prevX = newX;
				prevY = newY;
				sum = 0;
				count = 0;
			}
		}
	}

	/**
	 * Represents a single Axis of the chart.
	 */
	private static class Axis {

		// absolute pixel borders
		int lowerBound, upperBound;

		// whether this axis is descending or ascending
		private boolean descending;

		// the range of this axis
		AxisRange range;

		// best unit for this axis
		long unit;

		// mapping helper values
		private double valueToChartFactor;

		// Constructor
		Axis(int lowerBound, int upperBound, boolean descending, AxisRange range,
				int maxLabelSize, int labelGap) {
			this.lowerBound = lowerBound;
			this.upperBound = upperBound;
			this.descending = descending;
			this.range = range;

			// compute best unit
			int length = upperBound - lowerBound;
			unit = computeBestAxisUnit(range.size(), length, maxLabelSize, labelGap);
			// Pixels per value. For example, length 300 over range 0..900 gives 1/3.
			valueToChartFactor = length / (double) range.size();
		}

		// maps a value to the axis coordinate
		int map(long value) {
			// Used for the y axis, so larger values are drawn higher on screen.
			if (descending) {
				return upperBound
						- (int) ((value - range.getMinValue()) * valueToChartFactor);
			} else{
				return lowerBound
						+ (int) ((value - range.getMinValue()) * valueToChartFactor);
			}
		}

		// computes the best unit for this axis
		private static long computeBestAxisUnit(long size, int length, int maxLabelSize,
				int labelGap) {
			// no unit without label size
			if (maxLabelSize == 0)
				return 0;

			long unit = 0;
			// Number of labels that fit. For example, length 300, label 20 and gap 6 give
			// floor(306 / 26) + 1 = 12.
			int units = (int) Math.floor((length + labelGap) / (double) (maxLabelSize + labelGap));
			units += 1;

			long base = ChartUtils.getBase(size);
			while (base >= 1) {
				// Tries 5, 2 and 1 times each power of ten. A candidate counts only if it is at
				// most half the range and its labels fit. The smallest such candidate wins. For
				// example, size 900 with 12 labels gives 100.
				for (int i = 5; i >= 1; i--) {
					long newUnit = base * i;
					if (newUnit <= size / 2 && (10 % i == 0)
							&& ((size / newUnit) + 1 <= units))
						unit = newUnit;
				}
				base /= 10;
			}

			// If no candidate fits but two labels do, only the two range ends are marked.
			if (unit == 0 && units >= 2) {
				unit = size;
			}
			return unit;
		}
	}

	/**
	 * Describes the range of an axis.
	 */
	public static class AxisRange {

		// the upper and the lower bound
		private long minValue, maxValue;

		/**
		 * Constructor
		 */
		public AxisRange(long minValue, long maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		public long size() {
			return this.maxValue - this.minValue;
		}

		public long getMinValue() {
			return minValue;
		}

		public long getMaxValue() {
			return maxValue;
		}
	}
}
