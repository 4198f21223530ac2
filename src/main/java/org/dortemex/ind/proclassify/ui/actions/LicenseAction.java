/*
 * Menu action that shows license information through the LicenseManager singleton, with the main
 * window as the parent.
 */
package org.dortemex.ind.proclassify.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import org.dortemex.ind.proclassify.ui.ProClassify;
import org.dortemex.ind.proclassify.ui.license.LicenseManager;

/**
 * Shows license information
 * 
 */
public class LicenseAction extends AbstractAction
{
	private ProClassify mainWindow;
	
	public LicenseAction(ProClassify mainWindow)
	{
		this.mainWindow = mainWindow;

		putValue(Action.NAME, "License...");
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/images/Blank16.gif")));
		putValue(Action.SHORT_DESCRIPTION, "License");
		putValue(Action.LONG_DESCRIPTION, "License");
		putValue(Action.ACTION_COMMAND_KEY, "license-command");
	}

	public void actionPerformed(ActionEvent e)
	{
        // The manager decides what is shown; this action passes only the owner window.
        LicenseManager.getInstance().showLicense(mainWindow);
	}
}
