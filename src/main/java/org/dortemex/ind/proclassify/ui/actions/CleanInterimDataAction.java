/*
 * Asks for confirmation and, only on Yes, sets the project's step back to Constants.STEP_NONE and
 * has the main process remove its interim files. No or closing the dialog leaves everything as it
 * was.
 */
package org.dortemex.ind.proclassify.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.dortemex.ind.proclassify.core.Constants;
import org.dortemex.ind.proclassify.ui.ProClassify;

/**
 * Performs cleanup of the interim project data.
 * 
 */
public class CleanInterimDataAction extends AbstractAction
{
	private ProClassify mainWindow;
	
	public CleanInterimDataAction(ProClassify mainWindow)
	{
		this.mainWindow = mainWindow;

		putValue(Action.NAME, "Clean Interim Data");
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/images/Blank16.gif")));
		putValue(Action.SHORT_DESCRIPTION, "Clean Project Interim Data");
		putValue(Action.LONG_DESCRIPTION, "Clean up the project");
		putValue(Action.ACTION_COMMAND_KEY, "clean-command");
	}

	public void actionPerformed(ActionEvent e)
	{
		int result = JOptionPane.showConfirmDialog(mainWindow,
				"Are you sure you want to clean up the interim data?", "Confirm", JOptionPane.YES_NO_OPTION);
		
		if (result == JOptionPane.YES_OPTION) {
			// The step is reset before the files are removed, so the project records that no step
			// is complete.
			mainWindow.getProject().setStep(Constants.STEP_NONE);
			mainWindow.getMainProcess().removeInterimFiles();
		}
	}
}
