/*
 * Paints a 16 by 16 icon: a square filled with one color, framed by a border line and a white
 * inner line, with a transparent one-pixel margin around it. The constructor fixes the size, and
 * the two colors can be swapped later, for example to show a picked color in a button or label.
 */
package lordenix.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorBoxIcon implements Icon
{
	public static final int SIZE_SMALL = 1;

	protected Color color;
	protected Color borderColor;

	protected int width;
	protected int height;

	public ColorBoxIcon( int size, Color color )
	{
		this( size, color, Color.black );
	}

	public ColorBoxIcon( int size, Color color, Color borderColor )
	{
		// SIZE_SMALL is the only accepted size constant; any other value throws
		// IllegalArgumentException before a color is stored.
		if( size == SIZE_SMALL )
		{
			width = 16;
			height = 16;

			this.color = color;
			this.borderColor = borderColor;

		} else
		{
			throw new IllegalArgumentException();
		}
	}

	// implementation of Icon

	public int getIconWidth()
	{
		return width;
	}

	public int getIconHeight()
	{
		return height;
	}

	public void setColor( Color color )
	{
		if( color == null )
		{
			throw new NullPointerException();
		}

		this.color = color;
	}

	public Color getColor()
	{
		return color;
	}

	public void setBorderColor( Color borderColor )
	{
		if( borderColor == null )
		{
			throw new NullPointerException();
		}

		this.borderColor = borderColor;
	}

	public Color getBorderColor()
	{
		return borderColor;
	}

	public void paintIcon( Component component, Graphics graphics, int x, int y )
	{
		// The caller's Graphics color is saved here and restored at the end, so painting that
		// follows on the same Graphics keeps its own color.
		Color previousColor = graphics.getColor();
		graphics.setColor( color );
		// With width 16, the fill covers the 14 by 14 pixels from x+1 to x+14. The border
		// rectangle then outlines those same pixels. The white rectangle outlines x+2 to x+13, so
		// the fill shows only in the 10 by 10 pixels inside both lines.
		graphics.fillRect( x + 1, y + 1, width - 2, height - 2 );
		graphics.setColor( borderColor );
		graphics.drawRect( x + 1, y + 1, width - 3, height - 3 );
		graphics.setColor( Color.white );
		graphics.drawRect( x + 2, y + 2, width - 5, height - 5 );
		graphics.setColor( previousColor );
	}
}
