/*
 * Places a container's children into a fixed grid of rows and columns, filling it row by row. A
 * column's width is the largest width of its children, and a row's height is the largest height.
 * preferredLayoutSize and minimumLayoutSize add these up with gaps and insets. layoutContainer
 * scales the preferred widths and heights by the ratio of available to preferred space, so the
 * columns stretch or shrink proportionally. Children are always read from the parent, so add and
 * remove do nothing. Children past rows times cols get no bounds.
 */
package lordenix.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * <code>LayoutManager</code> that lays out components in a
 * grid like <code>GridLayout</code>. Each column can have its own
 * width and each row its own height.
 */
public class IndividualGridLayout implements LayoutManager
{
	/**
	 * Pixels between adjacent columns (hgap) and between adjacent rows (vgap). They are counted
	 * only between cells, never at the edges.
	 */
	protected int hgap;
	protected int vgap;

	protected int rows;
	protected int cols;

	public IndividualGridLayout()
	{
		this( 1, 1, 0, 0 );
	}

	public IndividualGridLayout( int rows, int cols )
	{
		this( rows, cols, 0, 0 );
	}

	public IndividualGridLayout( int rows, int cols, int hgap, int vgap )
	{
		// Zero or negative counts are rejected, because the layout math needs at least one row and
		// one column.
		if( rows <= 0 || cols <= 0 )
		{
			throw new IllegalArgumentException( "rows or cols must not be equal or smaller than zero" );
		}

		this.rows = rows;
		this.cols = cols;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public int getRows()
	{
		return rows;
	}

	public void setRows( int rows )
	{
		if( rows <= 0 || cols <= 0 )
		{
			throw new IllegalArgumentException( "rows or cols must not be equal or smaller than zero" );
		}

		this.rows = rows;
	}

	public int getColumns()
	{
		return cols;
	}

	public void setColumns( int cols )
	{
		if( cols <= 0 || rows <= 0 )
		{
			throw new IllegalArgumentException( "rows or cols must not be equal or smaller than zero" );
		}

		this.cols = cols;
	}

	public int getHgap()
	{
		return hgap;
	}

	public void setHgap( int hgap )
	{
		this.hgap = hgap;
	}

	public int getVgap()
	{
		return vgap;
	}

	public void setVgap( int vgap )
	{
		this.vgap = vgap;
	}

	// implementation of LayoutManager

	public void addLayoutComponent( String name, Component component ) {}

	public void removeLayoutComponent( Component component ) {}

	/**
	 * Example: 2 columns whose widest children are 50 and 30, with hgap 5 and zero insets, give a
	 * preferred width of 50 + 30 + 5 = 85.
	 */
	public Dimension preferredLayoutSize( Container parent )
	{
		synchronized( parent.getTreeLock() )
		{
			int componentCount = parent.getComponentCount();

			int totalWidth = 0;
			for( int col = 0; col < cols; col++ )
			{
				int maxWidth = 0;
				for( int row = 0; row < rows; row++ )
				{
					// Row-major index: with 3 columns, row 1, column 2 is child 5. Cells past the
					// last child add nothing to the maximum, so an empty column or row counts as 0
					// but still gets its gap.
					int index = row * cols + col;
					if( index < componentCount )
					{
						Dimension preferredSize = parent.getComponent( index ).getPreferredSize();
						if( preferredSize.width > maxWidth )
						{
							maxWidth = preferredSize.width;
						}
					}
				}
				totalWidth += maxWidth;
			}

			int totalHeight = 0;
			for( int row = 0; row < rows; row++ )
			{
				int maxHeight = 0;
				for( int col = 0; col < cols; col++ )
				{
					int index = row * cols + col;
					if( index < componentCount )
					{
						Dimension preferredSize = parent.getComponent( index ).getPreferredSize();
						if( preferredSize.height > maxHeight )
						{
							maxHeight = preferredSize.height;
						}
					}
				}
				totalHeight += maxHeight;
			}

			Insets insets = parent.getInsets();
			return new Dimension( 
				insets.left + insets.right + totalWidth + ( cols - 1 ) * hgap,
				insets.top + insets.bottom + totalHeight + ( rows - 1 ) * vgap );
		}
	}

	/**
	 * Uses the same column and row arithmetic as preferredLayoutSize, but with minimum sizes.
	 * layoutContainer does not use this result.
	 */
	public Dimension minimumLayoutSize( Container parent )
	{
		synchronized( parent.getTreeLock() )
		{
			int componentCount = parent.getComponentCount();

			int totalWidth = 0;
			for( int col = 0; col < cols; col++ )
			{
				int maxWidth = 0;
				for( int row = 0; row < rows; row++ )
				{
					int index = row * cols + col;
					if( index < componentCount )
					{
						Dimension minimumSize = parent.getComponent( index ).getMinimumSize();
						if( minimumSize.width > maxWidth )
						{
							maxWidth = minimumSize.width;
						}
					}
				}
				totalWidth += maxWidth;
			}

			int totalHeight = 0;
			for( int row = 0; row < rows; row++ )
			{
				int maxHeight = 0;
				for( int col = 0; col < cols; col++ )
				{
					int index = row * cols + col;
					if( index < componentCount )
					{
						Dimension minimumSize = parent.getComponent( index ).getMinimumSize();
						if( minimumSize.height > maxHeight )
						{
							maxHeight = minimumSize.height;
						}
					}
				}
				totalHeight += maxHeight;
			}

			Insets insets = parent.getInsets();
			return new Dimension( 
				insets.left + insets.right + totalWidth + ( cols - 1 ) * hgap,
				insets.top + insets.bottom + totalHeight + ( rows - 1 ) * vgap );
		}
	}

	public void	layoutContainer( Container parent )
	{
		synchronized( parent.getTreeLock() )
		{
			Insets insets = parent.getInsets();

			Dimension preferredSize = preferredLayoutSize( parent );

			// The ratio excludes insets and gaps on both sides, so only cell sizes are scaled.
			// Example: parent 200 wide, zero insets, 2 columns, hgap 10, preferred width 90 gives
			// (200-10)/(90-10) = 2.375, so a 50 wide column becomes 118.75.
			double xCorrect = ( (double) ( parent.getWidth() - insets.left - insets.right - ( cols - 1 ) * hgap ) ) / ( (double) ( preferredSize.width - insets.left - insets.right - ( cols - 1 ) * hgap ) );
			double yCorrect = ( (double) ( parent.getHeight() - insets.top - insets.bottom - ( rows - 1 ) * vgap ) ) / ( (double) ( preferredSize.height - insets.top - insets.bottom - ( rows - 1 ) * vgap ) );

			int componentCount = parent.getComponentCount();
			double x = insets.left;
			for( int col = 0; col < cols; col++ )
			{
				double maxWidth = 0.0;
				for( int row = 0; row < rows; row++ )
				{
					int index = row * cols + col;
					if( index < componentCount )
					{
						// Reusing preferredSize is fine here, because the grid's preferred size
						// was only needed for xCorrect and yCorrect.
						preferredSize = parent.getComponent( index ).getPreferredSize();
						if( preferredSize.width > maxWidth )
						{
							maxWidth = preferredSize.width;
						}
					}
				}

				double width = maxWidth * xCorrect;
				// If the parent is narrower than its insets plus gaps, the ratio turns negative;
				// clamping keeps widths at zero.
				if( width < 0.0 )
				{
					width = 0.0;
				}

				for( int row = 0; row < rows; row++ )
				{
					int index = row * cols + col;
					if( index < componentCount )
					{
						Component component = parent.getComponent( index );
						Rectangle bounds = component.getBounds();
						// x is kept as a double and rounded per column, so rounding errors don't
						// add up across columns.
						bounds.x = (int) Math.round( x );
						bounds.width = (int) Math.round( width );
						// This pass sets only x and width and keeps the old y and height. The row
						// pass below sets y and height and keeps these values, so both passes are
						// needed for full bounds.
						component.setBounds( bounds );
					}
				}
				x += ( ( width + hgap ) );
			}

			double y = insets.top;
			for( int row = 0; row < rows; row++ )
			{
				double maxHeight = 0.0;
				for( int col = 0; col < cols; col++ )
				{
					int index = row * cols + col;
					if( index < componentCount )
					{
						preferredSize = parent.getComponent( index ).getPreferredSize();
						if( preferredSize.height > maxHeight )
						{
							maxHeight = preferredSize.height;
						}
					}
				}

				double height = maxHeight * yCorrect;
				if( height < 0.0 )
				{
					height = 0.0;
				}

				for( int col = 0; col < cols; col++ )
				{
					int index = row * cols + col;
					if( index < componentCount )
					{
						Component component = parent.getComponent( index );
						Rectangle bounds = component.getBounds();
						bounds.y = (int) Math.round( y );
						bounds.height = (int) Math.round( height );
						component.setBounds( bounds );
					}
				}
				y += height + vgap;
			}
		}
	}

	public String toString()
	{
		return
			getClass().getName() + "[" +
			"hgap=" + hgap + "," +
			"vgap=" + vgap + "," +
			"rows=" + rows + "," +
			"cols=" + cols + "]";
	}
}
