package at.ixdavan.genome.utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Creates and shows a SplashScreen. If the user clicks on the screen, the
 * SplashScreen disappears.
 */
public class SplashScreen extends JWindow {
  /**
   * Creates a splash screen with the provided <tt>Frame</tt> as parent and
   * the provided <tt>ImageIcon</tt> as content. Then waits the provided
   * time in milliseconds and hides itself.
   *
   * @param parent <tt>Frame</tt> parent frame
   * @param img    <tt>ImageIcon</tt> image for the splash screen
   * @param wait   <tt>int</tt> waiting time in milliseconds
   */
  public SplashScreen(Frame parent, ImageIcon img, int wait) {
    // Initializes the JWindow
    super(parent);

    // Initializes the splash screen label/image
    JLabel splashLabel = new JLabel(img);
    getContentPane().add(splashLabel, BorderLayout.CENTER);
    // pack sizes the window to the image before it is centred below.
    pack();

    // Centers the splash screen in the middle of the screen
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension labelSize = splashLabel.getPreferredSize();
    // Centres the window; a 400x300 image on a 1280x1024 screen is placed at (440, 362).
    setLocation(screenSize.width / 2 - labelSize.width / 2,
        screenSize.height / 2 - labelSize.height / 2);

    // Add a mouse listener to the splash screen to hide it on a click/press
    this.addMouseListener(new MouseAdapter() {
      // A press closes the window early. The timer thread still runs and repeats the close when
      // its wait ends.
      public void mousePressed(MouseEvent e) {
        setVisible(false);
        dispose();
      }
    });

    // Waits <wait> milliseconds and hides/disposes the splash screen
    final int pause = wait;
    final Runnable closerRunner = new Runnable() {
      public void run() {
        setVisible(false);
        dispose();
      }
    };

    // The wait runs on its own thread, so the constructor returns at once. invokeAndWait keeps the
    // close on the event dispatch thread.
    Runnable waitRunner = new Runnable() {
      public void run() {
        try {
          Thread.sleep(pause);
          SwingUtilities.invokeAndWait(closerRunner);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };

    // Shown before the timer starts, so the full wait counts from when the window is visible.
    setVisible(true);
    // Starts showing the splash screen
    Thread splashThread = new Thread(waitRunner, "SplashThread");
    splashThread.start();
  }
}
