/*
 * Saves the current project through the application when the action fires. Any Throwable from
 * saving is caught: the user sees "Project couldn't be saved: " followed by its message, and the
 * full stack trace goes to the log. Nothing is rethrown, so the caller cannot tell whether the
 * save worked.
 */
package org.dortemex.ind.proclassify.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.dortemex.ind.proclassify.ui.ProClassify;
import org.dortemex.ind.proclassify.ui.widgets.MessageDialog;

public class SaveProjectAction extends AbstractAction
{
    private ProClassify app;
    
    /** Creates a new instance of SaveProjectAction */
    public SaveProjectAction(ProClassify app)
    {
        this.app = app;
        
        putValue(NAME, "Save Project");
        putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/images/Save16-2.gif")));
        putValue(SHORT_DESCRIPTION, "Save Project");
        putValue(LONG_DESCRIPTION, "Save the current project");
        putValue(ACTION_COMMAND_KEY, "save-project-command");
    }
    
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            app.saveProject();
        }
        catch(Throwable t)
        {
            MessageDialog.showError(app, "Project couldn't be saved: " +
                t.getMessage());
            Logger.getLogger(getClass().getName()).error("Exception: ", t);
        }
    }
}
