package lordenix.gui.app;

/**
 *  Starts the program: shows the splash screen while the main window is built.
 *
 */

public class Lordenix
{
  public static void main(String[] args)
  {
    SplashScreen splashScreen = new SplashScreen();
    splashScreen.showSplashScreen();

    LordenixFrame lordenixFrame = new LordenixFrame();
    lordenixFrame.setVisible(true);

    splashScreen.dispose();
  }
}
