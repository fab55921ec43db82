package lordenix.gui.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import lordenix.gui.ColorBoxIcon;

/**
 * LegendView represents the legend of a chart model. For each chart record it
 * draws a box in the record's color followed by the record's label.
 */
public class LegendView {

	// sizes and colors of drawing
	private static final int BOX_SIZE = 16; // edge length of a ColorBoxIcon of SIZE_SMALL

	private static final int BOX_GAP = 4;

	private static final int ENTRY_GAP = 12;

	private static final Color LABEL_COLOR = Color.black;

	private static final Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, 11);

	// the chart model used for this legend
	private ChartModel model;

	// metrics of the label font
	private FontMetrics metrics;

	/**
	 * Creates a new legend view.
	 */
	public LegendView(ChartModel model) {
		this.model = model;
		// The minimum size is asked for without a graphics, so the metrics are taken from an
		// off-screen image.
		metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics()
				.getFontMetrics(LABEL_FONT);
	}

	/**
	 * Returns the width needed to draw all entries in one row.
	 */
	public int getMinWidth() {
		int width = 0;
		for (int i = 0; i < model.chartRecords.length; i++) {
			if (i > 0)
				width += ENTRY_GAP;
			width += getEntryWidth(model.chartRecords[i].label);
		}
		return width;
	}

	/**
	 * Returns the height of one row of entries.
	 */
	public int getMinHeight() {
		return Math.max(BOX_SIZE, metrics.getHeight());
	}

	/**
	 * Draws the legend to the given graphics and bounds. Entries are placed from
	 * left to right and wrap into a new row when the bounds are narrower than
	 * getMinWidth. Each row is getMinHeight high, so wrapped rows reach below
	 * bounds of that height.
	 */
	public void draw(Graphics g, Rectangle bounds) {
		int rowHeight = getMinHeight();
		int x = bounds.x;
		int y = bounds.y;
		g.setFont(LABEL_FONT);
		for (int i = 0; i < model.chartRecords.length; i++) {
			ChartModel.ChartRecord rec = model.chartRecords[i];
			// A label wider than the bounds is cropped, so each entry fits in one row.
			String label = ChartUtils.cropStringToWidth(rec.label, bounds.width
					- BOX_SIZE - BOX_GAP, metrics);
			int entryWidth = getEntryWidth(label);
			// The first entry of a row always stays, whatever its width.
			if (x > bounds.x && x + entryWidth > bounds.x + bounds.width) {
				x = bounds.x;
				y += rowHeight;
			}

			// draw the box, centred vertically in the row
			new ColorBoxIcon(ColorBoxIcon.SIZE_SMALL, new Color(rec.color)).paintIcon(null, g,
					x, y + (rowHeight - BOX_SIZE) / 2);

			// draw the label, with its baseline centring the text vertically like the caption
			int ly = y + (rowHeight + metrics.getHeight()) / 2 - metrics.getDescent();
			g.setColor(LABEL_COLOR);
			g.drawString(label, x + BOX_SIZE + BOX_GAP, ly);

			x += entryWidth + ENTRY_GAP;
		}
	}

	// returns the width of an entry with the given label
	private int getEntryWidth(String label) {
		return BOX_SIZE + BOX_GAP + metrics.stringWidth(label);
	}
}
