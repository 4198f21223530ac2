/*
 * Loads a whole log file into a scrollable text area once, at construction, and shows "Cannot read
 * log file" if the name is null or no such file exists.
 */
package at.ixdavan.genome.utils;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AboutDialogLogFilePanel extends JPanel
{
	BorderLayout borderLayout1_ = new BorderLayout();
	JScrollPane scrollPane_ = new JScrollPane();
	JTextArea textArea_ = new JTextArea();
	String logFileName_;

	public AboutDialogLogFilePanel( String logFileName )
	{
		logFileName_ = logFileName;
		try
		{
			jbInit();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	private AboutDialogLogFilePanel()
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
		this.setLayout(borderLayout1_);
		this.add(scrollPane_, BorderLayout.CENTER);
		scrollPane_.getViewport().add(textArea_, null);
		if ( logFileName_ != null )
		{
			if ( new File( logFileName_ ).exists() )
			{
				// Each line read is appended with "\n", so the original line separators are
				// normalised. A read failure throws out of jbInit and is printed by the
				// constructor, leaving whatever text had been appended so far.
				BufferedReader in = new BufferedReader(new FileReader(logFileName_));
				String str;
				
				while ( ( str = in.readLine() ) != null )
					{
						textArea_.append( str + "\n" );
					}
				    in.close();
			}
			else
			{
				textArea_.append( "Cannot read log file" );
			}
		}
		else
		{
			textArea_.append( "Cannot read log file" );
		}
	}
}
