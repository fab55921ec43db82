/*
 * Shows an undecorated window with a logo image above a "Loading..." label, centered on the
 * screen, until dispose is called. The constructor builds and packs the window under a new hidden
 * Frame owner. showSplashScreen centers and shows it, and dispose hides it and frees both the
 * window and that owner. The two inner components draw black edges that together outline the
 * window.
 */
package lordenix.gui.app;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Window;

public class SplashScreen extends Canvas
{
  protected static final Color BACKGROUND_COLOR = new Color(59, 114, 169);
  protected static final Color BORDER_COLOR = Color.black;
  protected static final Color TEXT_COLOR = Color.white;


  private Window window;

  public SplashScreen()
  {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // A Window needs an owner, so a fresh Frame is made here. dispose frees it again through
    // getOwner.
    window = new Window(new Frame());
    window.setLayout(new BorderLayout());

    // image
    ImageLabel imageLabel = new ImageLabel("/images/logos/splashscreen.png");
    window.add(BorderLayout.CENTER, imageLabel);

    // text
    TextLabel textLabel = new TextLabel("Loading...");
    textLabel.setFont(new Font("sans-serif", Font.BOLD, 20));
    textLabel.setBackground(BACKGROUND_COLOR);
    textLabel.setAlignment(Label.CENTER);
    window.add(BorderLayout.SOUTH, textLabel);

    // pack sizes the window from the image's dimensions plus the label's height. This works
    // because ImageLabel's constructor has already waited for the image to load.
    window.pack();
  }

  public void showSplashScreen()
  {
    Dimension screenSize = getToolkit().getScreenSize();

    // center on screen
    window.setLocation((screenSize.width - window.getSize().width) / 2,
                       (screenSize.height - window.getSize().height) / 2);

    window.setVisible(true);
    window.repaint();
  }

  public void dispose()
  {
    window.setVisible(false);
    window.dispose();
    window.getOwner().dispose();
  }

  protected class TextLabel extends Label
  {
    public TextLabel(String text)
    {
      super(text);

      setForeground(TEXT_COLOR);
    }

    /**
     * Draws the left, right and bottom edges. ImageLabel draws the top, left and right edges, so
     * together they outline the whole window.
     */
    public void paint(Graphics graphics)
    {
      super.paint(graphics);

      graphics.setColor(BORDER_COLOR);

      // draw border
      graphics.drawLine(0, getSize().height - 1, getSize().width, getSize().height - 1);
      graphics.drawLine(0, 0, 0, getSize().height);
      graphics.drawLine(getSize().width - 1, 0, getSize().width - 1, getSize().height);
    }
  }

  protected class ImageLabel extends Canvas
  {
    private Image image;

    /**
     * The constructor blocks in MediaTracker.waitForAll until the resource image is loaded, and
     * ignores any exception.
     */
    public ImageLabel(String imageName)
    {
      try
      {
        // load image and get MediaTracker to check is done
        image = getToolkit().getImage(getClass().getResource(imageName));
        MediaTracker mediaTracker = new MediaTracker(this);
        mediaTracker.addImage(image, 0);

        // block until loaded
        mediaTracker.waitForAll();
      }
      catch (Exception e)
      {}
    }

    public Dimension getPreferredSize()
    {
      return new Dimension(image.getWidth(this), image.getHeight(this));
    }

    /**
     * Skips the default background clear before painting, so the image is redrawn without flicker.
     */
    public void update(Graphics g)
    {
      paint(g);
    }

    public void paint(Graphics graphics)
    {
      // draw image
      graphics.drawImage(image, 0, 0, this);

      graphics.setColor(BORDER_COLOR);

      // draw border
      graphics.drawLine(0, 0, getSize().width, 0);
      graphics.drawLine(0, 0, 0, getSize().height);
      graphics.drawLine(getSize().width - 1, 0, getSize().width - 1, getSize().height);
    }
  }
}
