package lordenix.gui;

import lordenix.io.ImageUtils;
import lordenix.sim.Universe;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.util.Random;

import javax.swing.JComponent;

/**
 * A control for viewing and editing a <CODE>Universe</CODE> object.
 * <BR><BR>
 * A <CODE>UniverseControl</CODE> is initialized with an internal
 * <CODE>Universe</CODE> object and an <CODE>Image</CODE> for the
 * purpose of drawing.  The universe is shown tiled across the view.
 * <BR><BR>
 * By default, <CODE>MODE_DEFAULT</CODE> is enabled.  Other operations
 * are selected with <CODE>setMode</CODE>.
 * @see #setMode
 */
public class UniverseControl extends JComponent
{

  /** Initial dimension of a new <CODE>Universe</CODE> bitmap. */
  public final static int START_DIMENSION = 100;

  /* Zoom modes. */

    /** A zoom of one. */
    public final static double ZOOM_1 = 1.0;

    /** A zoom of two. */
    public final static double ZOOM_2 = 2.0;

    /** A zoom of four. */
    public final static double ZOOM_4 = 4.0;
    
    /** A zoom of eight. */
    public final static double ZOOM_8 = 8.0;
    
    /** A zoom of sixteen. */
    public final static double ZOOM_16 = 16.0;

    /** A zoom of thirty-two. */
    public final static double ZOOM_32 = 32.0;

    /** A zoom of sixty-four. */
    public final static double ZOOM_64 = 64.0;

  /* Modes of operation. */
  
    /** A mode where nothing is enabled except drag to move. */
    public final static int MODE_DEFAULT = 1;

    /** A mode where zoom operations are enabled. */
    public final static int MODE_ZOOM = 1 << 1;

    /** A mode where painting is enabled. */
    public final static int MODE_PAINT = 1 << 2;

    /** A mode where drawing is enabled. */
    public final static int MODE_DRAW = 1 << 3;

    /** A mode where filling is enabled. */
    public final static int MODE_FILL = 1 << 4;

  /** Mask of the modes used for zooming and moving. */
  public final static int MASK_EXPLORE = MODE_DEFAULT | MODE_ZOOM;
  
  /** Mask of the modes used for painting, drawing, and filling. */
  public final static int MASK_PAINT = MODE_PAINT | MODE_DRAW | MODE_FILL;
  
  /* Fill modes. */

    /** Fill the entire universe. */
    public final static int FILLMODE_COMPLETE = 1;

    /** Replace all pixels that match the color at a mouse click. */
    public final static int FILLMODE_REPLACE = 2;

    /** Fill the connected area that has the color at a mouse click. */
    public final static int FILLMODE_BOUNDARY = 3;

  /* Stroke sizes. */
    
    public final static int STROKESIZE_1 = 1;
    
    /**
     * Every size above 1 has a square brush image whose side equals the size, and setStrokeSize
     * maps each such value to its array.
     */
    public final static int STROKESIZE_2 = 2;

    public final static int STROKESIZE_4 = 4;

    public final static int STROKESIZE_10 = 10;

    public final static int STROKESIZE_20 = 20;

    public final static int STROKESIZE_40 = 40;

  /* Intensities. */
  /**
   * Intensity for a pixel.
   * @see #setStrokeIntensity
   */
  public final static double STROKEINTENSITY_HIGH = 1.0;

  /**
   * Intensity for a fewer number of empty pixels in a stroke.
   * @see #setStrokeIntensity
   */
  public final static double STROKEINTENSITY_MEDIUM = 0.4;
  
  /**
   * Intensity for a great deal of empty pixels in a stroke.
   * @see #setStrokeIntensity
   */
  public final static double STROKEINTENSITY_LOW = 0.1;

  /** The default cursor. */
  protected static Cursor defaultCursor = Cursor.getDefaultCursor();

  /** The zoom cursor. */
  protected static Cursor zoomCursor = loadCursor( "images/cursors/zoom.png", new Point( 11, 11 ), "Zoom Cursor" );

  /** The draw cursor. */
  protected static Cursor drawCursor = loadCursor( "images/cursors/draw.png", new Point( 5, 28 ), "Draw Cursor" );
  
  /** The paint cursor. */
  protected static Cursor paintCursor = loadCursor( "images/cursors/paint.png", new Point( 11, 28 ), "Paint Cursor" );

  /** The paint bucket cursor. */
  protected static Cursor fillCursor = loadCursor( "images/cursors/fill.png", new Point( 8, 27 ), "Fill Cursor" );

  /**
   * Each brush array holds size × size ARGB pixels row by row, and is null if loading was
   * interrupted.
   */
  protected static int[] brush2 = loadStroke( "images/brushes/brush2.png", 2 );

  protected static int[] brush4 = loadStroke( "images/brushes/brush4.png", 4 );
  
  protected static int[] brush10 = loadStroke( "images/brushes/brush10.png", 10 );

  protected static int[] brush20 = loadStroke( "images/brushes/brush20.png", 20 );

  protected static int[] brush40 = loadStroke( "images/brushes/brush40.png", 40 );

  /**
   * The hot spot is the point within the cursor image that marks the click position.
   */
  private static Cursor loadCursor( String name, Point hotSpot, String description )
  {
    Toolkit tk = Toolkit.getDefaultToolkit();
    Image image = tk.getImage( ClassLoader.getSystemResource( name ) );
    return tk.createCustomCursor( image, hotSpot, description );
  }
  
  /**
   * Toolkit.getImage loads lazily, and grabPixels blocks until the size × size region has been
   * delivered. On interruption this returns null, and copyBrush indexes the array for every size
   * but 1.
   */
  private static int[] loadStroke( String name, int size )
  {
    Toolkit tk = Toolkit.getDefaultToolkit();
    Image image = tk.getImage( ClassLoader.getSystemResource( name ) );
    int[] pixels = new int[size * size];
    PixelGrabber pg = new PixelGrabber( image, 0, 0, size, size, pixels, 0, size );
    try
    {
      pg.grabPixels();
    }
    catch( InterruptedException e )
    {
      return null;
    }
    return pixels;
  }

  /** Receiver of control messages. */
  protected Listener listener;

  /** Bitmap buffer. */
  protected BufferedImage image;
 
  /** Universe instance (content). */
  protected Universe universe;

  /** The current zoom factor. */
  protected double zoomFactor;

  /** Shift of the bitmap buffer (used to scroll the image). */
  protected double xShift, yShift;

  /* The coordinate pixel where the <CODE>Universe</CODE> is centered at. */
  protected Point centeredPixel;
  
  /** Mode of operation. */
  protected int mode;

  /** Whether the mouse is hit and dragging. */
  protected boolean isDragging;

  /** Location of the mouse in the bitmap. */
  protected Point mousePoint;

  /** Pen color. */
  protected int color;

  /** Fill algorithm. */
  protected int fillMode;

  /** Pen width. */
  protected int brushSize;

  /** The actual brush. */
  protected int[] brush;

  /**
   * Chance that a brush pixel gets set; HIGH sets every one.
   */
  protected double brushIntensity;

  /** A temporary universe for draw operations. */
  protected Universe tempUniverse;

  /**
   * Reseeded with currentSeed on each draw update, so the random gaps come out the same every time
   * the line is redrawn.
   */
  protected Random random;

  /** The current paint operation's seed. */
  protected long currentSeed;

  /**
   * The current pixel of the cell the mouse is hovering over.
   * This field is null if the mouse has left the view.
   */
  protected Point touchedCell;

  /** Creates a default <CODE>UniverseControl</CODE> instance. */
  public UniverseControl()
  {
    super();
    universe = null;
    image = null;
    zoomFactor = ZOOM_1;
    xShift = 0.0;
    yShift = 0.0;
    centeredPixel = new Point( 0, 0 );
    mode = MODE_DEFAULT;
    isDragging = false;
    mousePoint = new Point();
    color = 0;
    fillMode = FILLMODE_COMPLETE;
    brushSize = STROKESIZE_1;
    // Never read: setStrokeSize always replaces it, and size 1 does not use a brush array.
    brush = brush10;
    brushIntensity = STROKEINTENSITY_HIGH;
    tempUniverse = null;
    random = new Random();
    currentSeed = System.currentTimeMillis();
    touchedCell = null;
    listener = null;
    enableEvents( AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK );
    // Runs after the fields above because it creates the universe, then calls
    // updateTemporaryFields and center, which read mode, zoomFactor and centeredPixel.
    resizeUniverse( UniverseControl.START_DIMENSION, UniverseControl.START_DIMENSION );
    zoomFactor = ZOOM_1;
    setCursor( defaultCursor );
  }

  public void setListener( Listener l )
  {
    listener = l;
  }

  public Listener getListener()
  {
    return listener;
  }
  
  public void setColor( int value )
  {
    // Only the 24 RGB bits are kept; the fill and paint code stores this value directly into cells
    // and compares cells against it.
    color = 0xFFFFFF & value;
  }

  public int getColor()
  {
    return color;
  }
  
  public void setFillMode( int mode )
  {
    if( (mode != FILLMODE_COMPLETE) &&
        (mode != FILLMODE_REPLACE) &&
        (mode != FILLMODE_BOUNDARY) )
      throw new IllegalArgumentException();
    fillMode = mode;
  }

  public int getFillMode()
  {
    return fillMode;
  }

  /**
   * Size 1 draws single pixels and so maps to no brush array.
   */
  public void setStrokeSize( int size )
  {
    if( (size != STROKESIZE_1) &&
        (size != STROKESIZE_2) &&
        (size != STROKESIZE_4) &&
        (size != STROKESIZE_10) &&
        (size != STROKESIZE_20) &&
        (size != STROKESIZE_40) )
      throw new IllegalArgumentException();
    brushSize = size;
    switch( brushSize )
    {
      case STROKESIZE_1:
        brush = null;
        break;
      case STROKESIZE_2:
        brush = brush2;
        break;
      case STROKESIZE_4:
        brush = brush4;
        break;
      case STROKESIZE_10:
        brush = brush10;
        break;
      case STROKESIZE_20:
        brush = brush20;
        break;
      case STROKESIZE_40:
        brush = brush40;
        break;
    }
  }

  public int getStrokeSize()
  {
    return brushSize;
  }

  public void setStrokeIntensity( double intensity )
  {
    // Exact double comparison, so only the three constants themselves are accepted.
    if( intensity == STROKEINTENSITY_HIGH ||
        intensity == STROKEINTENSITY_MEDIUM ||
        intensity == STROKEINTENSITY_LOW )
    {
      brushIntensity = intensity;
    }
    else
      throw new IllegalArgumentException();
  }

  public double getStrokeIntensity()
  {
    return brushIntensity;
  }
  
  /**
   * Sets the dimension of the <CODE>universe</CODE> object.
   * If the new dimension has the same dimensions as the
   * previous dimension of the universe, this method
   * simply centers the view of the universe.
   * @param width The width of the universe.
   * @param height The height of the universe.
   * @see lordenix.sim.Universe#getWidth
   * @see lordenix.sim.Universe#getHeight
   */
  public void resizeUniverse( int width, int height )
  {
    if( width < 1 ||
        height < 1 )
      throw new IllegalArgumentException();
    // A universe of the same size keeps its contents and is only recentered.
    if( universe == null ||
        width != universe.getWidth() ||
        height != universe.getHeight() )
    {
      universe = new Universe( width, height );
      if( image != null )
        image.flush();
      image = ImageUtils.createUniverseImage( universe );
      // tempUniverse must match the universe size: draw copies between the two, and boundary fill
      // uses its array as a queue of up to width × height entries.
      updateTemporaryFields();
    }
    center( width / 2, height / 2 );
    repaint();
  }

  /**
   * Returns the <CODE>universe</CODE> being viewed.
   */
  public Universe getUniverse()
  {
    return universe;
  }

  /**
   * Sets the mode of operation and the cursor accordingly.
   * This method also takes care of the temporary universe
   * needed by the painting modes.
   * @param mode One of the values <CODE>MODE_DEFAULT</CODE>,
   * <CODE>MODE_ZOOM</CODE>, <CODE>MODE_PAINT</CODE>,
   * <CODE>MODE_DRAW</CODE> or <CODE>MODE_FILL</CODE>.
   * @see #MODE_DEFAULT
   * @see #MODE_ZOOM
   * @see #MODE_PAINT
   * @see #MODE_DRAW
   * @see #MODE_FILL
   */
  public void setMode( int mode )
  {
    this.mode = mode;
    if( mode == MODE_DEFAULT )
      setCursor( defaultCursor );
    else if( mode == MODE_ZOOM )
      setCursor( zoomCursor );
    else if( mode == MODE_DRAW )
      setCursor( drawCursor );
    else if( mode == MODE_PAINT )
      setCursor( paintCursor );
    else if( mode == MODE_FILL )
      setCursor( fillCursor );
    else throw new IllegalArgumentException();
    // Painting modes get a temporary universe sized to the current one; exploring modes drop it.
    updateTemporaryFields();
  }

  protected void updateTemporaryFields()
  {
    if( mode == MODE_DRAW || mode == MODE_PAINT || mode == MODE_FILL )
    {
      if( tempUniverse == null ||
          tempUniverse.getWidth() != universe.getWidth() ||
          tempUniverse.getHeight() != universe.getHeight() )
        tempUniverse = new Universe( universe.getWidth(), universe.getHeight() );
    }
    else
      tempUniverse = null;
  }

  /**
   * Returns the current mode of operation.
   * @see #setMode
   */
  public int getMode()
  {
    return mode;
  }

  /**
   * Returns the current cell that the user's mouse is touching.
   * All results are in bitmap pixel coordinates.
   * @return <CODE>touchedCell</CODE>, or null if the mouse has left the view.
   */
  public Point getTouchedCell()
  {
    return touchedCell;
  }

  /**
   * Repositions the control within its own coordinate system
   * with the specified position and size, if they differ from
   * the current bounds. The control stays
   * centered on the same <CODE>Universe</CODE> pixel.
   * @see java.awt.Component#setBounds
   */
  public void setBounds(int x, int y, int width, int height)
  {
    Rectangle bounds = getBounds();
    // Only a real change recenters, so after a resize the same universe cell stays in the middle
    // of the view.
    if( x != bounds.x || y != bounds.y || width != bounds.width || height != bounds.height )
    {
      super.setBounds(x, y, width, height);
      center( centeredPixel.x, centeredPixel.y );
    }
  }

  /**
   * Routes mouse events to the corresponding state mode,
   * then enables the
   * <CODE>Component</CODE> class to issue any registered
   * mouse event listeners.  The mouse's position is <EM>reset</EM>
   * if the mouse exits the bounds of the control.
   */
  protected void processMouseEvent( MouseEvent e )
  {
    // Listeners receive null when the mouse leaves the view.
    if( e.getID() == MouseEvent.MOUSE_EXITED )
    {
      touchedCell = null;
      if( listener != null )
        listener.cellTouched( touchedCell );
    }
    else
    {
      // Only the single mode values are routed; a combined value such as a mask matches no case.
      switch( mode )
      {
        case MODE_DEFAULT:
          shift( e );
          break;
        case MODE_ZOOM:
          zoom( e );
          break;
        case MODE_PAINT:
          paint( e );
          break;
        case MODE_DRAW:
          draw( e );
          break;
        case MODE_FILL:
          fill( e );
          break;
      }
    }
      
    super.processMouseEvent( e );
  }

  /**
   * Updates the touched cell, routes the mouse motion
   * according to the current mode of operation, and then
   * enables the <CODE>Component</CODE> class
   * to issue any registered mouse motion listeners.
   */
  protected void processMouseMotionEvent( MouseEvent e )
  {
    // Wrap the mouse position and translate it to a coordinate
    // within the universe bitmap.
    Point pt = new Point( e.getX(), e.getY() );
    // touchedCell is wrapped, so it always lies inside the universe.
    translateToBitmapPixel( pt );
    touchedCell = pt;
    if( listener != null )
      listener.cellTouched( touchedCell );

    switch( mode )
    {
      case MODE_DEFAULT:
        shift( e );
        break;
      case MODE_ZOOM:
        zoom( e );
        break;
      case MODE_PAINT:
        paint( e );
        break;
      case MODE_DRAW:
        draw( e );
        break;
      case MODE_FILL:
        fill( e );
        break;
    }
      
    super.processMouseMotionEvent( e );
  }

  /**
   * Zooms the view according to the wheel rotation,
   * regardless of the mode of operation.
   */
  protected void processMouseWheelEvent( MouseWheelEvent e )
  {
    zoom( e );
  }

  /**
   * While the mouse's primary button is held down, the bitmap
   * is shifted by the mouse movement.
   * <BR><BR>
   * <B>Side Effects:</B>
   * <UL>
   *   <LI>The value of <CODE>xShift</CODE> and
   *     <CODE>yShift</CODE> is modified.</LI>
   *   <LI>The value of <CODE>centeredPixel</CODE> is updated.</LI>
   *   <LI><CODE>repaint</CODE> is invoked.</LI>
   * </UL>
   * @param e The mouse event.
   */
  protected void shift( MouseEvent e )
  {
    // Screen coordinates are stored; each drag measures its movement from them.
    if( (e.getID() == MouseEvent.MOUSE_PRESSED) &&
        ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) )
    {
      isDragging = true;
      mousePoint.x = e.getX();
      mousePoint.y = e.getY();
    }
    else if( (e.getID() == MouseEvent.MOUSE_RELEASED) &&
             ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) )
    {
      isDragging = false;
    }
    else if( (e.getID() == MouseEvent.MOUSE_DRAGGED) &&
             (isDragging) )
    {
      // Pan the universe bitmap.
      xShift -= (e.getX() - mousePoint.x) / zoomFactor / universe.getWidth();
      // Screen movement divided by zoom gives cells, and divided by the universe size gives a
      // fraction of it. With zoom 2 and width 100, dragging 20 pixels right lowers xShift by 0.1,
      // so the content follows the mouse.
      yShift -= (e.getY() - mousePoint.y) / zoomFactor / universe.getHeight();
      // Keeps both shifts in [0, 1) so the tiling in paint starts within one tile of the view's
      // corner.
      if( xShift >= 1.0 )
        xShift %= 1.0;
      else if( xShift < 0.0 )
        xShift = 1.0 + (xShift % 1);
      if( yShift >= 1.0 )
        yShift %= 1.0;
      else if( yShift < 0.0 )
        yShift = 1.0 + (yShift % 1);
      // The view center plus zoomFactor screen pixels is about one cell right and down of the
      // center cell; this matches the +1 that zoom applies to a clicked cell before centering.
      centeredPixel.setLocation( getWidth() / 2 + (int) zoomFactor, getHeight() / 2 + (int) zoomFactor );
      translateToBitmapPixel( centeredPixel );
      // The reference point moves along, so each drag event adds only its own movement.
      mousePoint.x = e.getX();
      mousePoint.y = e.getY();
      repaint();
    }
  }

  /**
   * When the mouse's primary button is clicked, the bitmap
   * is zoomed in. When the mouse's secondary button is clicked,
   * the bitmap is zoomed out.  The zoomed area is centered
   * around the mouse pointer.  When the mouse wheel is rotated,
   * the bitmap is zoomed in in accordance with the rotation
   * and vice versa.
   * <BR><BR>
   * <B>Side Effects:</B>
   * <UL>
   *  <LI>The value of <CODE>zoomFactor</CODE> is updated.</LI>
   *  <LI>The value of <CODE>xShift</CODE>,
   *    <CODE>yShift</CODE>, and <CODE>centeredPixel</CODE> are
   *    modified.</LI>
   *  <LI><CODE>repaint</CODE> is invoked.</LI>
   * </UL>
   * @see #center
   * @param e The mouse event.
   */
  protected void zoom( MouseEvent e )
  {
    double zFactor = zoomFactor;

    // Zoom in / out by a factor of 2.
    if( ((e.getID() == MouseEvent.MOUSE_PRESSED) && ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)) ||
        (e.getID() == MouseEvent.MOUSE_WHEEL && ((MouseWheelEvent) e).getWheelRotation() > 0) )
    {
      // At ZOOM_64 going in, or at ZOOM_1 going out, zFactor stays equal and no event is sent.
      if( zoomFactor == ZOOM_1 )
        zFactor = ZOOM_2;
      else if( zoomFactor == ZOOM_2 )
        zFactor = ZOOM_4;
      else if( zoomFactor == ZOOM_4 )
        zFactor = ZOOM_8;
      else if( zoomFactor == ZOOM_8 )
        zFactor = ZOOM_16;
      else if( zoomFactor == ZOOM_16 )
        zFactor = ZOOM_32;
      else if( zoomFactor == ZOOM_32 )
        zFactor = ZOOM_64;
    }
    else if( ((e.getID() == MouseEvent.MOUSE_PRESSED) && ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)) ||
             (e.getID() == MouseEvent.MOUSE_WHEEL && ((MouseWheelEvent) e).getWheelRotation() < 0) )
    {
      if( zoomFactor == ZOOM_64 )
        zFactor = ZOOM_32;
      else if( zoomFactor == ZOOM_32 )
        zFactor = ZOOM_16;
      else if( zoomFactor == ZOOM_16 )
        zFactor = ZOOM_8;
      else if( zoomFactor == ZOOM_8 )
        zFactor = ZOOM_4;
      else if( zoomFactor == ZOOM_4 )
        zFactor = ZOOM_2;
      else if( zoomFactor == ZOOM_2 )
        zFactor = ZOOM_1;
    }

    // Change zoom level and issue a zoom value change event, if necessary.
    if( zFactor != zoomFactor )
    {
      if( e.getID() == MouseEvent.MOUSE_WHEEL )
      {
        // Zoom using the center of the view as a centering point.
        zoomFactor = zFactor;
        // The wheel keeps the centered cell; center uses the new zoom.
        center( centeredPixel.x, centeredPixel.y );
      }
      else
      {
        // Zoom using the position of the mouse as a centering coordinate.
        Point pt = new Point( e.getX(), e.getY() );
        // Must be translated before zoomFactor changes, because the translation uses the current
        // zoom and shift.
        translateToBitmapPixel( pt );
        pt.x++;
        pt.y++;
        zoomFactor = zFactor;
        center( pt.x, pt.y );
      }
      repaint();
      if( listener != null )
        listener.zoomChanged( zoomFactor );
    }
  }

  /**
   * Sets the zoom level of the <CODE>UniverseControl</CODE>.
   * Zoom levels are powers of 2, and the maximum
   * zoom level is 64x.
   * @param value The value of the zoom level.
   * @throws IllegalArgumentException if <CODE>value</CODE>
   * does not match any of the <CODE>ZOOM_</CODE> values.
   */
  public void setZoom( double value )
  {
    if( value != ZOOM_1 &&
        value != ZOOM_2 &&
        value != ZOOM_4 &&
        value != ZOOM_8 &&
        value != ZOOM_16 &&
        value != ZOOM_32 &&
        value != ZOOM_64 )
      throw new IllegalArgumentException( "Invalid zoom." );

    if( value != zoomFactor )
    {
      // The view center is read before the zoom changes, for the same reason as in zoom.
      Point pt = new Point( getWidth() / 2, getHeight() / 2 );
      translateToBitmapPixel( pt );
      zoomFactor = value;
      center( pt.x, pt.y );
      repaint();
      if( listener != null )
        listener.zoomChanged( zoomFactor );
    }
  }

  /**
   * Returns the zoom level.
   */
  public double getZoom()
  {
    return zoomFactor;
  }

  /**
   * Sets the cell at the specified coordinate, wrapped into
   * the bounds of the universe, to the pen color.
   * @param x The x coordinate of the pixel.
   * @param y The y coordinate of the pixel
   */
  protected void setPixel( int x, int y )
  {
    // Java's % keeps the sign of the dividend, so negatives are moved up: with width 100, -3
    // becomes 97 and 250 becomes 50.
    x %= universe.getWidth();
    if( x < 0 )
      x = universe.getWidth() + x;
    y %= universe.getHeight();
    if( y < 0 )
      y = universe.getHeight() + y;
    // Cells are stored row by row, at index y × width + x.
    universe.getCellColors()[(y * universe.getWidth()) + x] = color;
  }

  protected void copyBrush( int x, int y )
  {
    if( brushSize == STROKESIZE_1 )
    {
      // HIGH skips the Random call, so full strokes consume no random numbers.
      if( brushIntensity == STROKEINTENSITY_HIGH || random.nextDouble() <= brushIntensity )
        setPixel( x, y );
    }
    else
    {
      int xp, yp;
      // The brush is centered on (x, y): size 10 covers x-5 to x+4.
      yp = y - (int) Math.round( brushSize / 2.0);
      for( int yBrush = 0; yBrush < brushSize; yBrush++ )
      {
        xp = x - (int) Math.round( brushSize / 2.0 );
        for( int xBrush = 0; xBrush < brushSize; xBrush++, xp++ )
        {
          // Only brush pixels with a nonzero RGB value paint; alpha is ignored.
          if( ((brush[(yBrush * brushSize) + xBrush]) & 0x00FFFFFF) > 0 )
          {
            // For brushes the chance is divided by the size: MEDIUM with size 10 gives 0.04 per
            // brush pixel per stamp. drawLine stamps at every step, so overlapping stamps add
            // coverage along a stroke.
            if( brushIntensity == STROKEINTENSITY_HIGH || random.nextDouble() <= (brushIntensity / brushSize) )
              setPixel( xp, yp );
          }
        }
        yp++;
      }
    }
  }
  
  /**
   * Two passes, one stepping along x and one along y, so both shallow and steep lines are drawn
   * without gaps. Each pass stops before the end point, which is stamped last.
   */
  protected void drawLine( int x0, int y0, int x1, int y1 )
  {
    // Step along the x axis.
    if( x1 != x0 )
    {
      double ix = x0, iy = y0, step, inc;

      if( x1 > x0 )
        step = 1.0;
      else
        step = -1.0;
      // Slope per step: from (0,0) to (4,2), inc is 0.5, and cells are stamped at x 0 to 3 with y
      // rounded from 0, 0.5, 1 and 1.5.
      inc = (y1 - y0) / (double) Math.abs( x1 - x0 );
      // ix starts at an integer and moves by exactly ±1.0, so it reaches x1 after |x1 - x0| stamps
      // and the loop ends.
      do
      {
        copyBrush( (int) ix, (int) Math.round( iy ) );
        ix += step;
        iy += inc;
      }
      while( ix != x1 );
    }

    // Step along the y axis.
    if( y1 != y0 )
    {
      double ix = x0, iy = y0;
      double step, inc;
        
      if( y1 > y0 )
        step = 1.0;
      else
        step = -1.0;
      inc = (x1 - x0) / (double) Math.abs( y1 - y0 );
      do
      {
        copyBrush( (int) Math.round( ix ), (int) iy );
        iy += step;
        ix += inc;
      }
      while( iy != y1 );
    }
    // The end point is always stamped, so a zero-length line gives a single dot.
    copyBrush( x1, y1 );
  }

  /**
   * If <CODE>e</CODE> is a mouse button press event with
   * the primary button enabled, this method saves the universe
   * and draws the first brush dot.  If <CODE>e</CODE> is a mouse
   * drag event while the primary button is down, this method
   * restores the saved universe and draws a line from the
   * press coordinate to the current coordinate.
   * @see #drawLine
   */
  protected void draw( MouseEvent e )
  {
    if( (e.getID() == MouseEvent.MOUSE_PRESSED) && ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) )
    {
      if( listener != null )
        listener.universeOperationStarted();
      isDragging = true;
      mousePoint.x = e.getX();
      mousePoint.y = e.getY();
      // Coordinates are not wrapped, so a line crossing the universe edge stays continuous;
      // setPixel wraps each cell.
      translateToBitmapDimension( mousePoint );
      // The universe is saved before the first dot so each drag can start again from it.
      tempUniverse.copy( universe );
      // The seed is kept so every redraw of this stroke repeats the same random gaps.
      currentSeed = System.currentTimeMillis();
      random.setSeed( currentSeed );
      drawLine( mousePoint.x, mousePoint.y, mousePoint.x, mousePoint.y );
      repaint();
    }
    else if( (e.getID() == MouseEvent.MOUSE_RELEASED) && ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) )
    {
      isDragging = false;
      if( listener != null )
        listener.universeOperationFinished();
    }
    else if( (e.getID() == MouseEvent.MOUSE_DRAGGED) && (isDragging) )
    {
      Point pt = new Point( e.getX(), e.getY() );
      translateToBitmapDimension( pt );
      int dx = pt.x - mousePoint.x, dy = pt.y - mousePoint.y;
      // Restoring first means only the latest line from the press point is shown.
      universe.copy( tempUniverse );
      random.setSeed( currentSeed );
      // pt minus (dx, dy) equals mousePoint, which is not updated here, so the line always starts
      // at the press point.
      drawLine( pt.x - dx, pt.y - dy, pt.x, pt.y );
      repaint();
    }
  }

  /**
   * If <CODE>e</CODE> is a mouse button press event with
   * the primary button enabled, this method draws the first
   * brush dot.  If <CODE>e</CODE> is a mouse drag event while
   * the primary button is down, this method draws additional
   * lines to the image by examining the previous and current
   * drawing coordinates.
   * @see #drawLine
   */
  protected void paint( MouseEvent e )
  {
    if( (e.getID() == MouseEvent.MOUSE_PRESSED) && ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) )
    {
      if( listener != null )
        listener.universeOperationStarted();
      isDragging = true;
      mousePoint.x = e.getX();
      mousePoint.y = e.getY();
      translateToBitmapDimension( mousePoint );
      drawLine( mousePoint.x, mousePoint.y, mousePoint.x, mousePoint.y );
      repaint();
    }
    else if( (e.getID() == MouseEvent.MOUSE_RELEASED) && ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) )
    {
      isDragging = false;
      if( listener != null )
        listener.universeOperationFinished();
    }
    else if( (e.getID() == MouseEvent.MOUSE_DRAGGED) && (isDragging) )
    {
      Point pt = new Point( e.getX(), e.getY() );
      translateToBitmapDimension( pt );
      // Unlike draw, mousePoint advances and nothing is restored, so segments add up into a
      // freehand stroke.
      int dx = pt.x - mousePoint.x, dy = pt.y - mousePoint.y;
      mousePoint.x = pt.x;
      mousePoint.y = pt.y;
      drawLine( pt.x - dx, pt.y - dy, pt.x, pt.y );
      repaint();
    }
  }

  /**
   * Only a press acts, and the whole fill runs in one call, so start and finish are reported
   * together.
   */
  protected void fill( MouseEvent e )
  {
    if( (e.getID() == MouseEvent.MOUSE_PRESSED) && ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) )
    {
      if( listener != null )
        listener.universeOperationStarted();
      Point pt = new Point( e.getX(), e.getY() );
      switch( fillMode )
      {
        // A complete fill ignores the click position.
        case FILLMODE_COMPLETE:
          fillComplete();
          break;
        case FILLMODE_REPLACE:
          translateToBitmapPixel( pt );
          fillReplace( pt.x, pt.y );
          break;
        case FILLMODE_BOUNDARY:
          translateToBitmapPixel( pt );
          fillBoundary( pt.x, pt.y );
          break;
      }
      if( listener != null )
        listener.universeOperationFinished();
    }
  }

  protected void fillComplete()
  {
    universe.fill( color );
    repaint();
  }

  protected void fillReplace( int x, int y )
  {
    // Every cell of the clicked color is replaced, connected or not.
    int oldColor = universe.getCellColorAt( x, y );
    universe.replace( oldColor, color );
    repaint();
  }

  /**
   * Wraps a neighbour that is at most one cell outside the universe. A matching cell is recolored
   * before it is queued at index nNodes, so no cell can be queued twice and the queue never
   * exceeds width × height entries. Returns the number of cells added, 0 or 1.
   */
  private int boundaryFillTest( int x, int y, int oldColor, int nNodes )
  {
    if( x < 0 )
      x = universe.getWidth() + (x % universe.getWidth());
    if( x >= universe.getWidth() )
      x %= universe.getWidth();
    if( y < 0 )
      y = universe.getHeight() + (y % universe.getHeight());
    if( y >= universe.getHeight() )
      y %= universe.getHeight();
    if( universe.getCellColors()[(y * universe.getWidth()) + x] == oldColor )
    {
      universe.getCellColors()[(y * universe.getWidth()) + x] = color;

      // Stores the x,y coordinate of the added node in the next free element
      // of the queue.
      tempUniverse.getCellColors()[nNodes] = (x << 16) | y;
      return 1;
    }
    else
      return 0;
  }
  
  /**
   * Breadth-first flood fill over the four neighbours, wrapping at the universe edges, with
   * tempUniverse's cell array as the queue.
   */
  protected void fillBoundary( int x, int y )
  {
    // x and y must already lie inside the universe. Returning when oldColor equals color is
    // required: recolored cells would still match and be queued again.
    int px, py, oldColor = universe.getCellColors()[(y * universe.getWidth()) + x], nNodes, nextNode, firstNewNode, lastNewNode, i;

    // Verify that node at x,y is not the same as the fill color.
    if( oldColor == color )
      return;
    else
    {
      // Initialize the temporary universe storage used for the queue structure.
      int[] queue = tempUniverse.getCellColors();

      // Store the start coordinate in the queue.
      queue[0] = (x << 16) | y;

      // Calculate the initial number of queue nodes.
      // The structure of the queue is defined as such:
      // (pixel.x << 16) | pixel.y.
      nextNode = 0;
      // Recolors and queues the start cell at index 0, so nNodes starts at 1.
      nNodes = boundaryFillTest( x, y, oldColor, 0 );
      do
      {
        firstNewNode = nextNode;
        lastNewNode = nNodes;
        // Each round processes only the cells added in the previous round; cells added during the
        // loop raise nNodes but wait until the next round.
        for( i = firstNewNode; i <= lastNewNode - 1; i++ )
        {
          // Loop through left, top, right, and down neighboring color pixels
          // of the coordinate corresponding to "i".
          px = queue[i] >> 16;
          // Unpacking is exact only while x is below 32768 and y below 65536.
          py = queue[i] & 0x0000FFFF;
          nNodes += boundaryFillTest( px - 1, py, oldColor, nNodes );
          nNodes += boundaryFillTest( px, py - 1, oldColor, nNodes );
          nNodes += boundaryFillTest( px + 1, py, oldColor, nNodes );
          nNodes += boundaryFillTest( px, py + 1, oldColor, nNodes );
        }
        // The loop ends after a round that adds no cells.
        nextNode = lastNewNode;
      }
      while( nNodes - lastNewNode != 0 );

      repaint();
    }
  }

  
  /**
   * Takes a point in real coordinates and converts them
   * to bitmap coordinates that fall into the bounds of
   * the universe bitmap.
   * @see #translateToBitmapDimension
   * @see lordenix.sim.Universe#getWidth
   * @see lordenix.sim.Universe#getHeight
   */
  protected void translateToBitmapPixel( Point pt )
  {
    // Wraps into the universe: with width 100, -3 becomes 97 and 130 becomes 30.
    translateToBitmapDimension( pt );
    if( pt.x < 0 )
      pt.x = universe.getWidth() + (pt.x % universe.getWidth());
    else if( pt.x >= universe.getWidth() )
      pt.x = pt.x % universe.getWidth();
    if( pt.y < 0 )
      pt.y = universe.getHeight() + (pt.y % universe.getHeight());
    else if( pt.y >= universe.getHeight() )
      pt.y = pt.y % universe.getHeight();
  }

  /**
   * Converts a real coordinates (inside the view window)
   * to a coordinate inside the universe bitmap.
   * @see #translateToBitmapPixel
   */
  protected void translateToBitmapDimension( Point pt )
  {
    // Calculate the universe coordinate that is displayed in the top left corner.
    double x0 = Math.floor( xShift * universe.getWidth() );
    double y0 = Math.floor( yShift * universe.getHeight() );
    // With xShift 0.25, width 100 and zoom 2, screen x 50 maps to 50 / 2 + 25 = 50. The result is
    // not wrapped.
    pt.x = (int) ((pt.x / zoomFactor) + x0);
    pt.y = (int) ((pt.y / zoomFactor) + y0);
  }
  
  /**
   * Centers the view at the specified coordinate of the universe bitmap.
   * <B>Side Effects:</B>
   * <UL>
   *  <LI>Sets the value of <CODE>xShift</CODE> and <CODE>yShift</CODE>.
   *  <LI>Sets the value of <CODE>centeredPixel</CODE> to <CODE>(x,y)</CODE>.
   * </UL>
   * @param x The x coordinate of the pixel to center around.
   * @param y The y coordinate of the pixel to center around.
   * @see lordenix.sim.Universe#getWidth
   * @see lordenix.sim.Universe#getHeight
   */
  protected void center( int x, int y )
  {
    // Calculate the view dimension.
    int w = (int) (zoomFactor * universe.getWidth()),
        h = (int) (zoomFactor * universe.getHeight());

    // Calculate the location of the pixel in the Universe image being centered on.
    int px = (int) (x * zoomFactor),
        py = (int) (y * zoomFactor);

    // Calculate the offest needed to center the universe pixel, modulo the
    // size of the universe image.
    Dimension size = getSize();
    // With zoom 2, width 100 and a view 300 wide: w is 200, centering x 50 gives px 100 - 150 =
    // -50 and xShift -0.25, wrapped to 0.75. The view then starts at cell 75, and screen x 150
    // maps to 75 + 75 = 150, which wraps to 50.
    int dx = (int) ((size.width / 2.0) % w),
        dy = (int) ((size.height / 2.0) % h);

    // Calculate the new coordinate of the pixel being centered to.
    px -= dx;
    py -= dy;

    xShift = (double) px / (double) w;
    yShift = (double) py / (double) h;

    // Keep the values of xShift and yShift between 0 and 1.
    if( xShift >= 1.0 )
      xShift %= 1.0;
    else if( xShift < 0.0 )
      xShift = 1.0 + (xShift % 1);
    if( yShift >= 1.0 )
      yShift %= 1.0;
    else if( yShift < 0.0 )
      yShift = 1.0 + (yShift % 1);
    centeredPixel.setLocation( x, y );
  }
  
  /**
   * Paints the universe image tiled across the view,
   * using the current zoom factor and shift.
   * <BR><BR>
   * <B>Side Effects:</B>
   * <UL>
   *  <LI>Draws the image to <CODE>g</CODE>.</LI>
   * </UL>
   * @param g The graphics object.
   */
  public void paint( Graphics g )
  {
    Shape clip;
    Insets insets;
    Dimension size;
    double w, h, x1, y1, x2, y2, x, y, x0, y0, w0, h0, srcX2, srcY2;

    // Clip the bounds parameter.
    insets = getInsets();
    size = getSize();
    clip = g.getClip();
    // Drawing stays inside the insets; the previous clip is restored afterwards.
    g.setClip( new Rectangle( insets.left, insets.top, size.width - (insets.left + insets.right), size.height - (insets.top + insets.bottom) ) );

    // Dimension of the view.
    w = Math.ceil( size.width / zoomFactor );
    h = Math.ceil( size.height / zoomFactor );

    // Dimension of the universe.
    w0 = universe.getWidth();
    h0 = universe.getHeight();

    // Tiles start at the shifted position and repeat every universe height. With yShift 0.75,
    // height 100 and a view 150 cells high: rows 75 to 100 of the image fill view 0 to 25, the
    // whole image fills 25 to 125, and rows 0 to 25 fill 125 to 150.
    for( y = -Math.floor( yShift * h0 ); y < h; y += h0 )
    {
      if( y < 0 )
        y1 = 0;
      else
        y1 = y;
      
      if( y + h0 >= h )
        y2 = h;
      else
        y2 = y + h0;

      y0 = y1 - y;
      srcY2 = y0 + (y2 - y1);
      
      for( x = -Math.floor( xShift * w0 ); x < w; x += w0 )
      {
        if( x < 0 )
          x1 = 0;
        else
          x1 = x;
        
        if( x + w0 >= w )
          x2 = w;
        else
          x2 = x + w0;

        x0 = x1 - x;
        srcX2 = x0 + (x2 - x1);

        // The source rectangle in image cells is scaled by the zoom onto the destination
        // rectangle.
        g.drawImage( image,
          (int) (x1 * zoomFactor),
          (int) (y1 * zoomFactor),
          (int) (x2 * zoomFactor),
          (int) (y2 * zoomFactor),
          (int) x0,
          (int) y0,
          (int) srcX2,
          (int) srcY2,
          null );
      }
    }
    g.setClip( clip );
    // The border is drawn after the clip is restored so it can cover the insets.
    super.paintBorder( g );
  }

  /**
   * cellTouched gets bitmap coordinates, or null when the mouse leaves. Each edit is bracketed by
   * universeOperationStarted and universeOperationFinished.
   */
  public interface Listener
  {
    public void cellTouched( Point coordinate );
    public void zoomChanged( double zoom );
    public void universeOperationStarted();
    public void universeOperationFinished();
  }

}
