/*
 * Lets the user pick a project file and load it into the application. Closing the current project
 * must be confirmed first. A single-selection chooser then opens in the last remembered project
 * directory and lists only directories and files ending in ".mscp". The chosen file goes to the
 * application's openProject, and the remembered directory is updated afterwards.
 */
package org.dortemex.ind.proclassify.ui.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.dortemex.ind.proclassify.ui.ProClassify;
import org.dortemex.ind.proclassify.ui.widgets.MessageDialog;

public class OpenProjectAction extends AbstractAction
{
    private ProClassify app;
    
    /** Creates a new instance of OpenProjectAction */
    public OpenProjectAction(ProClassify app)
    {
        this.app = app;
        
        putValue(NAME, "Open Project");
        putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/images/Open16-2.gif")));
        putValue(SHORT_DESCRIPTION, "Open Project");
        putValue(LONG_DESCRIPTION, "Open a project");
        putValue(ACTION_COMMAND_KEY, "open-project-command");
    }
    
    public void actionPerformed(ActionEvent e)
    {
        String title = (String)getValue(Action.SHORT_DESCRIPTION);
        if (app.confirmCloseProject(title))
        {
            JFileChooser fileChooser = new JFileChooser();
            // With the all-files filter turned off, the filter installed below is the only one
            // offered.
            fileChooser.setAcceptAllFileFilterUsed(false);
            fileChooser.setMultiSelectionEnabled(false);
        
            //set the initial directory
            File currDir = new File(app.getSettings().getProjectDir());
            if (currDir != null)
                fileChooser.setCurrentDirectory(currDir);
            
            //install a file filter
            fileChooser.setFileFilter(new FileFilter()
            {
                public boolean accept(File f)
                {
                    if (f.isDirectory())
                        return true;
                    // The test is case sensitive, so "demo.MSCP" is not listed.
                    return f.getName().endsWith(".mscp");
                }

                public String getDescription()
                {
                    return "Project files (*.mscp)";
                } 
            });
        
            //open the project
            int opt = fileChooser.showDialog(app, (String)getValue(NAME));
            // Cancelling leaves the saved directory untouched. Once a file is approved, the
            // directory two levels above it is stored whether or not loading succeeds; selecting
            // /work/projects/demo/demo.mscp stores /work/projects.
            if (opt == JFileChooser.APPROVE_OPTION)
            {
                try
                {
                    app.openProject(fileChooser.getSelectedFile());
                }
                catch(Throwable t)
                {
                    // Any Throwable from loading, errors included, is reported by its message and
                    // logged with its stack trace; it is not rethrown.
                    MessageDialog.showError(app, "Project couldn't be loaded: " +
                        t.getMessage());
                    Logger.getLogger(getClass().getName()).error("Exception: ", t);
                }
                
                //save the projects directory. Take the parent directory of
                //the parent directory.
                app.getSettings().setProjectDir(fileChooser.getSelectedFile()
                    .getParentFile().getParent());
            }
        }
    }
}
