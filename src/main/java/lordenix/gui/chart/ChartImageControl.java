package lordenix.gui.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import javax.swing.JComponent;

/**
 * ChartImageControl represents a Swing component for displaying an image of a
 * chart. It uses the class <code>ChartView</code> for rendering.
 */
public class ChartImageControl extends JComponent {

	public static final int IMAGE_SIZE_COMPACT = 0;

	public static final int IMAGE_SIZE_OVERVIEW = 1;

	public static final int IMAGE_SIZE_DETAILED = 2;

	/**
	 * Indexed by the IMAGE_SIZE_* constants, so the array order must match their values.
	 */
	public static final Dimension[] IMAGE_DIMENSIONS = new Dimension[] {
			new Dimension(400, 150), new Dimension(800, 150),
			new Dimension(400, 300) }; // width, height

	private static final int VERTICAL_GAP = 6;

	private static final int HORIZONTAL_GAP = 8;

	private static final int CAPTION_HEIGHT = 14;

	private static final Color BACKGROUND_COLOR = Color.white;

	private static final Color FRAME_COLOR = Color.black;

	private static final Color CAPTION_COLOR = Color.black;

	private static final Font CAPTION_FONT = new Font("SansSerif", Font.BOLD, 12);

	// the model
	private ChartModel chartModel = null;

	// the view
	protected ChartView chartView;

	// the legend
	protected LegendView legendView;

	/**
	 * Axis limits of the image. They are -1 while no model is set.
	 */
	private long minStep, maxStep, minValue, maxValue;

	private String caption = null;

	private boolean drawLegend = true;

	private BufferedImage chartImage = null;

	private int imageSize = IMAGE_SIZE_COMPACT;

	/**
	 * Returns the chart image.
	 */
	public RenderedImage getChartImage() {
		return chartImage;
	}

	/**
	 * Sets the chart model to be displayed by this control.
	 */
	public void setChartModel(ChartModel model) {
		if (model != null) {
			chartModel = model;
			chartView = new ChartView(model, false);
			legendView = new LegendView(model);
			// The limits are a snapshot of the model at this moment. Values recorded later are not
			// covered until a model is set again.
			minStep = 0;
			maxStep = model.getRecordedValues();
			// The value range is ChartControl's y axis: rounded outward, and 0..cell count for an
			// empty model or equal values.
			ChartView.AxisRange valueRange = ChartControl.getYAxisRange(model);
			minValue = valueRange.getMinValue();
			maxValue = valueRange.getMaxValue();
			caption = model.getName();
			// The local Dimension shadows the imageSize field, so the field is read through this.
			Dimension imageSize = IMAGE_DIMENSIONS[this.imageSize];
			chartImage = new BufferedImage(imageSize.width, imageSize.height,
					BufferedImage.TYPE_INT_ARGB);
			// The image is rendered once here. paint only scales the cached image.
			updateImage();
		} else {
			chartModel = null;
			chartView = null;
			legendView = null;
			chartImage = null;
			minStep = -1;
			maxStep = -1;
			minValue = -1;
			maxValue = -1;
			caption = null;
			drawLegend = true;
			repaint();
		}
	}

	/**
	 * Returns the chart model.
	 */
	public ChartModel getChartModel() {
		return chartModel;
	}

	/**
	 * Sets the size of the image.
	 */
	public void setImageSize(int imageSize) throws IllegalArgumentException {
		if (imageSize != IMAGE_SIZE_COMPACT
				&& imageSize != IMAGE_SIZE_DETAILED
				&& imageSize != IMAGE_SIZE_OVERVIEW)
			throw new IllegalArgumentException();
		// Without a model the call is ignored and the previous size stays.
		if (chartModel != null) {
			this.imageSize = imageSize;
			Dimension imageDim = IMAGE_DIMENSIONS[imageSize];
			chartImage = new BufferedImage(imageDim.width, imageDim.height,
					BufferedImage.TYPE_INT_ARGB);
			updateImage();
		}
	}

	/**
	 * Getter method.
	 */
	public int getImageSize() {
		return imageSize;
	}

	/**
	 * Sets the min value for the step axis.
	 */
	public void setMinStep(long minStep) {
		// A new minimum above the current maximum is dropped silently. To widen the range upward,
		// set the maximum first.
		if (minStep <= maxStep) {
			this.minStep = minStep;
			updateImage();
		}
	}

	/**
	 * Getter method.
	 */
	public long getMinStep() {
		return minStep;
	}

	/**
	 * Sets the max value for the step axis.
	 */
	public void setMaxStep(long maxStep) {
		// A new maximum below the current minimum is dropped silently.
		if (minStep <= maxStep) {
			this.maxStep = maxStep;
			updateImage();
		}
	}

	/**
	 * Getter method.
	 */
	public long getMaxStep() {
		return maxStep;
	}

	/**
	 * Sets the min value for the value axis.
	 */
	public void setMinValue(long minValue) {
		if (minValue <= maxValue) {
			this.minValue = minValue;
			updateImage();
		}
	}

	/**
	 * Getter method.
	 */
	public long getMinValue() {
		return minValue;
	}

	/**
	 * Sets the max value of the charts.
	 */
	public void setMaxValue(long maxValue) {
		if (minValue <= maxValue) {
			this.maxValue = maxValue;
			updateImage();
		}
	}

	/**
	 * Getter method.
	 */
	public long getMaxValue() {
		return maxValue;
	}

	/**
	 * Sets the caption.
	 */
	public void setCaption(String caption) {
		// An empty caption counts as no caption, so no caption row is reserved.
		if (caption != null && caption.equals("")) {
			caption = null;
		}
		this.caption = caption;
		updateImage();
	}

	/**
	 * Getter method.
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * Sets whether a legend is drawn.
	 */
	public void setDrawLegend(boolean drawLegend) {
		this.drawLegend = drawLegend;
		updateImage();
	}

	/**
	 * Indicates whether a legend is drawn.
	 */
	public boolean isDrawLegend() {
		return drawLegend;
	}

	/**
	 * Recreates the image.
	 */
	private void updateImage() {
		if (chartModel != null) {
			Rectangle imgBounds = new Rectangle(0, 0, chartImage.getWidth(),
					chartImage.getHeight());
			// Renders into the off-screen image, then asks Swing to show it.
			Graphics g = chartImage.getGraphics();
			paintImage(g, imgBounds);
			g.dispose();
			repaint();
		}
	}

	/**
	 * Paints the image.
	 */
	private void paintImage(Graphics g, Rectangle bounds) {
		// draw background
		g.setColor(BACKGROUND_COLOR);
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		g.setColor(FRAME_COLOR);
		// width - 1 and height - 1 keep the right and bottom frame lines inside the image.
		g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
		// With no charts the image shows only background and frame.
		if (chartModel.chartRecords.length == 0)
			return;

		// borders
		Rectangle innerRect = new Rectangle(bounds.x + HORIZONTAL_GAP, bounds.y
				+ VERTICAL_GAP, bounds.width - 2 * HORIZONTAL_GAP, bounds.height
				- 2 * VERTICAL_GAP);

		// dimensions
		boolean hasCaption = (caption != null);
		boolean hasLegend = drawLegend;

		// caption
		if (hasCaption) {
			Rectangle capRect = new Rectangle(innerRect.x, innerRect.y - 2,
					innerRect.width, CAPTION_HEIGHT + 2);
			drawCaption(g, capRect);
		}

		// draw chart
		Rectangle chartRect = new Rectangle(innerRect.x, innerRect.y - 2,
				innerRect.width, innerRect.height + 2);
		if (hasCaption) {
			// The chart starts below the caption row and its gap.
			chartRect.y += (CAPTION_HEIGHT + VERTICAL_GAP);
			chartRect.height -= (CAPTION_HEIGHT + VERTICAL_GAP);
		}
		if (hasLegend) {
			// Unlike ChartControl, the legend is always drawn when enabled, whatever chart height
			// remains.
			chartRect.height -= VERTICAL_GAP + legendView.getMinHeight();
		}
		chartView.draw(g, new ChartView.AxisRange(minStep, maxStep),
				new ChartView.AxisRange(minValue, maxValue), chartRect);

		// draw legend
		if (hasLegend) {
			Rectangle legendRect = new Rectangle(innerRect.x, chartRect.y
					+ chartRect.height + VERTICAL_GAP, innerRect.width,
					legendView.getMinHeight());
			legendView.draw(g, legendRect);
		}
	}

	/**
	 * Draws the caption for this image.
	 */
	private void drawCaption(Graphics g, Rectangle bounds) {
		// get dimensions
		FontMetrics metrics = g.getFontMetrics(CAPTION_FONT);

		// get label
		String label = ChartUtils.cropStringToWidth(caption, bounds.width,
				metrics);

		// render label
		int x = bounds.x + (bounds.width - metrics.stringWidth(label)) / 2;
		// Baseline that centres the text vertically. For example, height 16, font height 15 and
		// descent 3 give y = bounds.y + 12.
		int y = bounds.y
				+ (bounds.height + metrics.getHeight()) / 2
				- metrics.getDescent();
		g.setColor(CAPTION_COLOR);
		g.setFont(CAPTION_FONT);
		g.drawString(label, x, y);
	}

	/**
	 * Overridden paint method.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		if (chartModel != null) {
			int w = chartImage.getWidth();
			int h = chartImage.getHeight();
			double ratio = (double) w / h;
			// Only width and height are used. x and y are computed relative to this component.
			Rectangle bounds = getBounds();

			// shrink the image to fit, never scale it up
			if (bounds.width < w) {
				// Aspect ratio is kept. For example, an 800x150 image in a 400x300 component
				// becomes 400x75.
				w = bounds.width;
				h = (int) (w / ratio);
			}
			if (bounds.height < h) {
				h = bounds.height;
				w = (int) (h * ratio);
			}

			int x = (bounds.width - w) / 2;
			int y = (bounds.height - h) / 2;
			Graphics2D g2D = (Graphics2D) g;
			g2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC);

			// Scaled to w x h using the bicubic hint set above.
			g.drawImage(chartImage, x, y, w, h, null);
			g.setColor(Color.black);
			g.drawRect(x, y, w - 1, h - 1);
		}
	}
}
