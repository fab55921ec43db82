package lordenix.gui;

import lordenix.io.ImageUtils;
import lordenix.sim.Universe;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Shows a universe as it will come out: a universe of the new size filled from the universe
 * starting at the shift and wrapping, as <CODE>Universe.copy(other, x, y)</CODE> does, scaled to
 * fit the control with its aspect kept. Dragging with the primary button moves the shift, so the
 * content follows the mouse.
 */
public class UniversePreviewControl extends JComponent
{
	protected Universe universe;

	protected Dimension newSize;

	/**
	 * The cell of the universe shown at the preview's top left corner, always inside the universe.
	 */
	protected int xShift;
	protected int yShift;

	/** The universe of the new size as it will come out, and the image that views its cells. */
	protected Universe previewUniverse;
	protected BufferedImage previewImage;

	/** Whether a drag with the primary button runs. */
	protected boolean isDragging;

	/**
	 * The press point and the shift at the press. Each drag measures from them, so movements
	 * smaller than a cell add up.
	 */
	protected Point pressPoint;
	protected int pressXShift;
	protected int pressYShift;

	public UniversePreviewControl()
	{
		super();
		pressPoint = new Point();
		setPreferredSize( new Dimension( 250, 250 ) );
		enableEvents( AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK );
	}

	/**
	 * The new size becomes the universe's own size and the shift is cleared.
	 */
	public void setUniverse( Universe universe )
	{
		this.universe = universe;
		newSize = new Dimension( universe.getWidth(), universe.getHeight() );
		xShift = 0;
		yShift = 0;
		updatePreview();
	}

	public Universe getUniverse()
	{
		return universe;
	}

	public void setNewSize( Dimension newSize )
	{
		this.newSize = newSize;
		updatePreview();
	}

	public Dimension getNewSize()
	{
		return newSize;
	}

	public int getXShift()
	{
		return xShift;
	}

	public int getYShift()
	{
		return yShift;
	}

	/**
	 * Refills the preview universe from the universe at the current shift; a new one is made only
	 * when the new size changed.
	 */
	protected void updatePreview()
	{
		if( previewUniverse == null ||
			previewUniverse.getWidth() != newSize.width ||
			previewUniverse.getHeight() != newSize.height )
		{
			previewUniverse = new Universe( newSize.width, newSize.height );
			previewImage = ImageUtils.createUniverseImage( previewUniverse );
		}
		previewUniverse.copy( universe, xShift, yShift );
		repaint();
	}

	/**
	 * Screen pixels per cell, the largest that fits the whole preview inside the insets.
	 */
	protected double getScale()
	{
		Insets insets = getInsets();
		double w = getWidth() - (insets.left + insets.right);
		double h = getHeight() - (insets.top + insets.bottom);
		return Math.min( w / newSize.width, h / newSize.height );
	}

	protected void processMouseEvent( MouseEvent e )
	{
		if( (e.getID() == MouseEvent.MOUSE_PRESSED) && ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) )
		{
			isDragging = true;
			pressPoint.setLocation( e.getX(), e.getY() );
			pressXShift = xShift;
			pressYShift = yShift;
		}
		else if( (e.getID() == MouseEvent.MOUSE_RELEASED) && ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) )
		{
			isDragging = false;
		}
		super.processMouseEvent( e );
	}

	/**
	 * Dragging right by a cell lowers xShift by one, wrapping, so the content moves right with the
	 * mouse.
	 */
	protected void processMouseMotionEvent( MouseEvent e )
	{
		if( (e.getID() == MouseEvent.MOUSE_DRAGGED) && (isDragging) )
		{
			double scale = getScale();
			int w = universe.getWidth(), h = universe.getHeight();
			int x = pressXShift - (int) Math.round( (e.getX() - pressPoint.x) / scale );
			int y = pressYShift - (int) Math.round( (e.getY() - pressPoint.y) / scale );
			// Java's % keeps the dividend's sign, so the outer % brings negative values into range.
			x = (w + x % w) % w;
			y = (h + y % h) % h;
			if( x != xShift || y != yShift )
			{
				xShift = x;
				yShift = y;
				updatePreview();
			}
		}
		super.processMouseMotionEvent( e );
	}

	/**
	 * Draws the preview scaled and centred inside the insets, then the border.
	 */
	public void paint( Graphics g )
	{
		Insets insets = getInsets();
		double scale = getScale();
		int w = (int) (scale * newSize.width);
		int h = (int) (scale * newSize.height);
		int x = insets.left + (getWidth() - (insets.left + insets.right) - w) / 2;
		int y = insets.top + (getHeight() - (insets.top + insets.bottom) - h) / 2;
		g.drawImage( previewImage, x, y, w, h, null );
		super.paintBorder( g );
	}
}
