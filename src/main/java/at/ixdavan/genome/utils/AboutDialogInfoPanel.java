/*
 * Shows a single image centered in a panel, with the label filling the BorderLayout center; a null
 * image leaves an empty label.
 */
package at.ixdavan.genome.utils;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AboutDialogInfoPanel extends JPanel
{
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel infoLabel_ = new JLabel();
	private ImageIcon image_ = null;

	/**
	 * jbInit runs after the image is stored because it reads it; any exception is printed rather
	 * than thrown.
	 */
	public AboutDialogInfoPanel( ImageIcon iImage )
	{
		image_ = iImage;
		try
		{
			jbInit();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	private AboutDialogInfoPanel()
	{
		try
		{
			jbInit();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception
	{
        this.setLayout( borderLayout1 );
        infoLabel_.setHorizontalAlignment(SwingConstants.CENTER);
        infoLabel_.setHorizontalTextPosition(SwingConstants.CENTER);
        infoLabel_.setIconTextGap(0);
        if ( image_ != null )
        {
	        infoLabel_.setIcon( image_ );
        }
        this.add(infoLabel_, BorderLayout.CENTER);
	}
}
