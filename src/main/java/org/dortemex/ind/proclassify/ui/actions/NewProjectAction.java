package org.dortemex.ind.proclassify.ui.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.dortemex.ind.proclassify.evaluation.Project;
import org.dortemex.ind.proclassify.ui.ProClassify;
import org.dortemex.ind.proclassify.ui.widgets.MessageDialog;

/**
 * Creates a new project in its own folder after the user agrees to close the current project.
 * The folder is the chosen parent folder plus the project name.
 */
public class NewProjectAction extends AbstractAction
{
    private ProClassify app;
    
    /** Creates a new instance of NewProjectAction */
    public NewProjectAction(ProClassify app)
    {
        this.app = app;
        
        putValue(NAME, "New Project");
        putValue(SMALL_ICON, new ImageIcon(getClass().getResource("/images/New16-2.gif")));
        putValue(SHORT_DESCRIPTION, "New Project");
        putValue(LONG_DESCRIPTION, "Create a new project");
        putValue(ACTION_COMMAND_KEY, "new-project-command");
    }
    
    public void actionPerformed(ActionEvent e)
    {
        String title = (String)getValue(Action.SHORT_DESCRIPTION);
        if (!app.confirmCloseProject(title))
            return;
        
        String name = askProjectName(title);
        if (name == null)
            return;
        // The same name rule as for models and reports, because the name becomes a file name.
        if (!Pattern.matches("[A-Za-z0-9_\\-\\.]{1,64}", name))
        {
            MessageDialog.showProblem(app, "The project name you entered is invalid. A valid " +
                "name can contain only alphanumeric symbols, dot, underscore and dash and " +
                "can be no longer than 64 symbols.");
            return;
        }
        
        File parent = askParentDirectory(title);
        if (parent == null)
            return;
        
        try
        {
            File folder = new File(parent, name);
            if (new File(folder, name + Project.PROJECT_FILE_EXTENSION).exists())
            {
                MessageDialog.showProblem(app, "A project '" + name + "' already exists in " +
                    parent.getPath() + ". Please, choose another name.");
                return;
            }
            if (!folder.isDirectory() && !folder.mkdirs())
                throw new IOException("Couldn't create directory '" + folder.getPath() + "'.");
            
            app.newProject(folder.getPath(), name);
            
            //save the projects directory
            app.getSettings().setProjectDir(parent.getPath());
        }
        catch(Throwable t)
        {
            MessageDialog.showError(app, "Project couldn't be created: " + t.getMessage());
            Logger.getLogger(getClass().getName()).error("Exception: ", t);
        }
    }
    
    /**
     * Asks for the name of the new project. Returns null if the user cancelled.
     */
    protected String askProjectName(String title)
    {
        return JOptionPane.showInputDialog(app, "Project name:", title,
            JOptionPane.QUESTION_MESSAGE);
    }
    
    /**
     * Asks for the folder in which the project folder is made. Returns null if the user
     * cancelled.
     */
    protected File askParentDirectory(String title)
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDialogTitle(title);
        fileChooser.setCurrentDirectory(new File(app.getSettings().getProjectDir()));
        if (fileChooser.showDialog(app, "Create") != JFileChooser.APPROVE_OPTION)
            return null;
        return fileChooser.getSelectedFile();
    }
}
