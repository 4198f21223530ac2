package org.dortemex.ind.proclassify.ui.widgets;

import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.apache.log4j.Logger;

public class LookAndFeelSwitcher
{
  private Logger logger;
  
  public static final String GTK = "GTK+";
  public static final String MOTIF = "Motif";
  public static final String SYSTEM = "System";
  public static final String GENESIS = "Genesis";
  public static final String METAL = "Metal";
  
  public LookAndFeelSwitcher ()
  {
    logger = Logger.getLogger(this.getClass().getName());
  }
  
  public boolean applyLookAndFeel(String lookAndfeel)
  {
    String classname = null;
    DefaultMetalTheme theme = null;
          
    if (lookAndfeel.equals(METAL))
    {
      classname = UIManager.getCrossPlatformLookAndFeelClassName();
      theme = new DefaultMetalTheme();
    }
    else if (lookAndfeel.equals(GENESIS))
    {
      theme = new GenesisTheme();
      // Like METAL, this uses the cross-platform class, which paints with the current Metal theme.
      classname = UIManager.getCrossPlatformLookAndFeelClassName();
    }
    else if (lookAndfeel.equals(SYSTEM))
    {
      classname = UIManager.getSystemLookAndFeelClassName();
    }
    else if (lookAndfeel.equals(MOTIF))
    {
      // These class names are loaded by name. If the runtime lacks them, setLookAndFeel fails and
      // false is returned.
      classname = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
    }
    else if (lookAndfeel.equals(GTK))
    {
      classname = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
    }
    else // default: cross-platform LookAndFeel
    {
      // Unknown names fall back to the cross-platform look and feel without a theme.
      classname = UIManager.getCrossPlatformLookAndFeelClassName();    
    }
    
    logger.info(new StringBuffer("Setting LookAndFeel: ").append(lookAndfeel).toString());
    logger.info(new StringBuffer("Using LookAndFeel class: ").append(classname).toString());    
    
    if (theme != null)
    {  
      logger.info(new StringBuffer("Using LookAndFeel theme: ").append(theme.getClass()).toString());      
    }
    
    try
    {
      // The theme has to be set before setLookAndFeel, because the Metal look and feel reads the
      // current theme when it is installed.
      if (theme != null)
        MetalLookAndFeel.setCurrentTheme(theme);
      UIManager.setLookAndFeel(classname);
      return true;
    }
    catch (ClassNotFoundException ex)
    {
      logger.error(ex);
      return false;
    }
    catch (javax.swing.UnsupportedLookAndFeelException ex)
    {
      logger.error(ex);
      return false;
    }
    catch (Exception ex)
    {
      logger.error(ex);
      return false;
    }
  }
  
  /**
   * Sets the specified LookAndFeel and updates the 
   * UserInterface accordingly.
   * 
   * @param lookAndfeel the name of the LookAndFeel to set
   * @param component the component to update (the most superior context)
   * @return true if the LookAndFeel was set
   */
  public boolean applyLookAndFeel(String lookAndfeel, java.awt.Component component)
  {
    if (applyLookAndFeel(lookAndfeel))
    {
      // Components that already exist keep their old UI delegates until their tree is updated.
      // This happens only when the switch succeeded.
      SwingUtilities.updateComponentTreeUI(component);
      return true;
    }
    else
      return false;
  }
  
  /**
   * Sets the specified LookAndFeel and updates the 
   * UserInterface accordingly.
   * 
   * @param lookAndfeel the name of the LookAndFeel to set
   * @param components a list of java.awt.Component instances to update  
   * @return true if the LookAndFeel was set
   */  
  public boolean applyLookAndFeel(String lookAndfeel, java.util.List components)
  {
    if (applyLookAndFeel(lookAndfeel))
    {
      Iterator iter = components.iterator();
      
      while (iter.hasNext())
      {
        // Each list element is cast to Component, so any other element type fails with a
        // ClassCastException here.
        SwingUtilities.updateComponentTreeUI((java.awt.Component)iter.next());
      }      
      return true;
    }
    else
      return false;
  }  
  
  public boolean isAquaLookAndFeel()
  {
    if (UIManager.getLookAndFeel().getID() == "Aqua")
      return true;
    else
      return false;
  }
  
  /**
   * Returns true unless the menu bar is taken out of the window to the Mac screen menu bar,
   * which happens under the Aqua look and feel with apple.laf.useScreenMenuBar set to true.
   */
  public boolean isMenuBarVisible()
  {
    return !(isAquaLookAndFeel() && Boolean.getBoolean("apple.laf.useScreenMenuBar"));
  }
  
}
