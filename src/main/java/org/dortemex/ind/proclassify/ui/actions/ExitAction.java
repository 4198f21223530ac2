/*
 * Quits the application from a menu or toolbar. It asks the application to confirm closing the
 * current project, using the action's short description as the prompt title, and exits only when
 * that confirmation returns true.
 */
package org.dortemex.ind.proclassify.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import org.dortemex.ind.proclassify.ui.ProClassify;

public class ExitAction extends AbstractAction
{
    private ProClassify app;
    
    /** Creates a new instance of ExitAction */
    public ExitAction(ProClassify app)
    {
        this.app = app;
        
        putValue(NAME, "Exit");
        putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/images/GenesisExit16.gif")));
        putValue(SHORT_DESCRIPTION, "Exit");
        putValue(LONG_DESCRIPTION, "Exit application");
        putValue(ACTION_COMMAND_KEY, "exit-command");
    }
    
    public void actionPerformed(ActionEvent e)
    {
        String title = (String)getValue(Action.SHORT_DESCRIPTION);
        // A false result leaves the application running.
        if (app.confirmCloseProject(title))
            app.exitApplication();
    }
}
