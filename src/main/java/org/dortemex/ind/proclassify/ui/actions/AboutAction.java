/*
 * Shows the program's About box when the action fires. Each invocation builds a fresh AboutDialog
 * owned by the application window, passing it the splash image from the classpath, a single
 * release entry, and the application's log file and log directory. The constructor sets only the
 * menu name, description and command key; no icon is set.
 */
package org.dortemex.ind.proclassify.ui.actions;

import at.ixdavan.genome.utils.AboutDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.dortemex.ind.proclassify.ui.ProClassify;

public class AboutAction extends AbstractAction
{
    private ProClassify app;
    
    /** Creates a new instance of AboutAction */
    public AboutAction(ProClassify app)
    {
        this.app = app;
        
        putValue(NAME, "About");
        putValue(LONG_DESCRIPTION, "About the program");
        putValue(ACTION_COMMAND_KEY, "about-command");
    }
    
    public void actionPerformed(ActionEvent e)
    {
        JDialog dialog = new JDialog(app, "About");
        
        Container contentPane = new JPanel();
        dialog.setContentPane(contentPane);
        
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        ((JPanel)contentPane).setBorder(BorderFactory.createEmptyBorder(10, 8, 5, 7));
        
        AboutDialog ad;
        
        // Each inner array is one label/value row handed to AboutDialog; exactly one row is passed
        // here.
        String[][] aVersions = new String[][] { {"Release", "1.4.1"} };
        
        ImageIcon splashIcon = 
            new ImageIcon(getClass().getResource(
            "/images/AboutScreen.gif"));
        
        ad = new AboutDialog(app, "ProClassify V.1.4.1", 
            true, splashIcon, aVersions, 
            true, ProClassify.getLogFile(), ProClassify.getLogDirectory() + java.io.File.separator,
            "log", true, "", "", "ProClassify Log", "", 
            "contact@lab.example", false);
        
        // make sure the dialog is at least as wide as the splash image
        Dimension size = ad.getSize();
        // The 20 pixels leave a margin around the image: a 400-pixel-wide splash in a
        // 350-pixel-wide dialog gives a new width of 420, while a dialog already 420 or wider
        // keeps its size; the height is never changed.
        if (size.width < splashIcon.getIconWidth() + 20)
            ad.setSize(splashIcon.getIconWidth() + 20, size.height);
        
        // Centers the box over the application window before showing it.
        ad.setLocationRelativeTo(app);
        ad.setVisible(true);
    }
}
