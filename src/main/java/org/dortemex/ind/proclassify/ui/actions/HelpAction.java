package org.dortemex.ind.proclassify.ui.actions;

import java.awt.event.ActionEvent;

import javax.help.HelpBroker;
import javax.swing.AbstractAction;
import javax.swing.Action;

import org.dortemex.ind.proclassify.ui.ProClassify;

public class HelpAction extends AbstractAction
{
	private ProClassify mainWindow;
	
	public HelpAction(ProClassify mainWindow)
	{
		this.mainWindow = mainWindow;

		putValue(Action.NAME, "Help Contents");
		putValue(Action.LONG_DESCRIPTION, "Show the ProClassify User's Guide");
		putValue(Action.ACTION_COMMAND_KEY, "help-contents");
	}
	

	public void actionPerformed(ActionEvent e)
	{
		// Shows the viewer of the main window's help broker. This action holds no help state of
		// its own. Without a help set there is no broker, and the error has been shown.
		HelpBroker helpBroker = mainWindow.getHelpBroker();
		if (helpBroker != null)
			helpBroker.setDisplayed(true);
	}
}
