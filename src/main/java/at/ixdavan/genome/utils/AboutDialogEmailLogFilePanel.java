/*
 * Zips the log files of one directory when the panel is built, and lets the user mail that archive
 * with a message. The constructor stores the settings, then jbInit lays out the toolbar, address
 * fields, message area and status line, disables Send when the from address or mail server is
 * empty, and builds the archive. Send checks the subject, splits To and CC into addresses and
 * hands them, with the archive path, to Mailer. Edit Settings opens a modal EmailSettingsDialog,
 * copies its results back into the fields, and notifies listeners registered through the
 * overridden addPropertyChangeListener.
 */
package at.ixdavan.genome.utils;

import at.ixdavan.genome.utils.zip.SuffixFilenameFilter;
import at.ixdavan.genome.utils.zip.ZipArchiver;
import at.ixdavan.genome.utils.mail.Mailer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AboutDialogEmailLogFilePanel extends JPanel
{
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Used as a plain string prefix for the archive name, so it needs a trailing separator for the
     * zip to land inside the directory.
     */
    private String logFileDirectory_ = null;
    private String logFileSuffix_ = null;
    private JToolBar toolbar_ = new JToolBar();
    private JButton sendButton_ = new JButton();
    private JButton editSettingsButton_ = new JButton();
    private JPanel messagePanel_ = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel addressPanel_ = new JPanel();
    private JPanel infoMessagePanel_ = new JPanel();
    private JLabel fromLabel_ = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel toLabel_ = new JLabel();
    private JLabel ccLabel_ = new JLabel();
    private JLabel subjectLabel_ = new JLabel();
    private JTextField fromTextField_ = new JTextField();
    private JTextField toTextField_ = new JTextField();
    private JTextField ccTextField_ = new JTextField();
    private JTextField subjectTextField_ = new JTextField();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JScrollPane infoScrollPane_ = new JScrollPane();
    private JTextArea infoMessageTextArea_ = new JTextArea();
    private JPanel statusLinePanel_ = new JPanel();
    private JLabel statusLabel_ = new JLabel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private Frame parent_ = null;
    private String fromAddress_ = "";
    private String outgoingMailServer_ = "";
    private String defaultSubject_ = "";
    private String defaultMessage_ = "";
    /**
     * Read back by areEmailSettingsOK and passed on to the settings dialog; jbInit does not use it
     * to decide whether Send is enabled.
     */
    private boolean areEmailSettingsOK_ = false;
    /**
     * Separate from the listener list JComponent keeps, with this panel as the event source;
     * events are fired only from editSettingsButton__actionPerformed.
     */
    private PropertyChangeSupport propertyChangeSupport_ = new PropertyChangeSupport(this);
    public static final String PROPERTY_EMAIL_SETTINGS_CHANGED = "PROPERTY_EMAIL_SETTINGS_CHANGED";
    
    private JLabel attachementLabel_ = new JLabel();
    private JTextField attachementTextField_ = new JTextField();
    /**
     * Built once in jbInit; Send attaches this same archive on every send.
     */
    private ZipArchiver javaZip_ = null;
    private String defaultToAddress_ = "";
    private String title_;

    /**
     * All values are stored before jbInit runs because jbInit reads them. Any exception from
     * jbInit is only printed, so the panel can be shown partly built.
     */
    public AboutDialogEmailLogFilePanel(Frame iParent, String iTitle, String logFileDirectory, String logFileSuffix, String fromAddress, String outgoingMailServer,
										String subject, String message, String iToAddress, boolean areSettingsOK )
    {
    		title_ = iTitle;
        parent_ = iParent;
        logFileDirectory_ = logFileDirectory;
        logFileSuffix_ = logFileSuffix;
        fromAddress_ = fromAddress;
        outgoingMailServer_ = outgoingMailServer;
  		defaultSubject_ = subject;
  		defaultMessage_ = message;
  		defaultToAddress_ = iToAddress;
  		areEmailSettingsOK_ = areSettingsOK;
        try
        {
            jbInit();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    private AboutDialogEmailLogFilePanel()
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
    
    public boolean areEmailSettingsOK()
    {
    		return areEmailSettingsOK_;
    }
    
    public String getOutgoingMailServerName()
    {
    		return outgoingMailServer_;
    }

	public String getFromAddress()
	{
		return fromAddress_;
	}
    
    /**
     * Builds the whole component tree, then the Send state, the from text and the archive. It must
     * run after the constructor fields are set.
     */
    void jbInit() throws Exception
    {
        // From and To are read-only here; only CC, subject and body can be typed into. The To
        // value comes from the constructor argument.
        fromTextField_.setEditable( false );
        toTextField_.setText( defaultToAddress_ );
        toTextField_.setEditable( false );
        ccTextField_.setEditable( true );
        subjectTextField_.setEditable( true );

        this.setLayout( borderLayout1 );
        sendButton_.setMaximumSize(new Dimension(120, 27));
        sendButton_.setMinimumSize(new Dimension(120, 27));
        sendButton_.setText( "Send" );
        sendButton_.addActionListener(new AboutDialogEmailLogFilePanel_sendButton__actionAdapter(this));
        editSettingsButton_.setMaximumSize(new Dimension(120, 27));
        editSettingsButton_.setMinimumSize(new Dimension(120, 27));
        editSettingsButton_.setText( "Edit Settings" );
        editSettingsButton_.addActionListener(new AboutDialogEmailLogFilePanel_editSettingsButton__actionAdapter(this));
        messagePanel_.setLayout(borderLayout2);
        fromLabel_.setText( "From:" );
        addressPanel_.setLayout(gridBagLayout1);
        toLabel_.setText( "To:" );
        ccLabel_.setText( "CC:" );
        subjectLabel_.setText( "Subject:" );
        infoMessagePanel_.setLayout(borderLayout3);
        borderLayout3.setHgap( 5 );
        borderLayout3.setVgap( 5 );
        infoMessageTextArea_.setWrapStyleWord(true);
        // Every insert, removal or attribute change in the body enables Send again, including
        // after a successful send or a disable for missing settings.
        infoMessageTextArea_.getDocument().addDocumentListener( new DocumentListener()
        {
        	public void changedUpdate(DocumentEvent e)
        	{
        		sendButton_.setEnabled( true );
        	}
        	public void removeUpdate(DocumentEvent e)
        	{
        		sendButton_.setEnabled( true );
        	}
        	public void insertUpdate(DocumentEvent e)
        	{
        		sendButton_.setEnabled( true );
        	}
        });
        toolbar_.setFloatable(false);
        statusLabel_.setHorizontalAlignment(SwingConstants.LEFT);
        statusLabel_.setHorizontalTextPosition(SwingConstants.LEFT);
        statusLabel_.setText( " " );
		statusLinePanel_.setLayout( gridBagLayout2 );
		attachementLabel_.setText( "Attachement:" );
		attachementTextField_.setEditable( false );
        this.add(toolbar_, BorderLayout.NORTH);
        toolbar_.add(sendButton_, null);
        toolbar_.add(editSettingsButton_, null);
        this.add(messagePanel_,  BorderLayout.CENTER);
        messagePanel_.add(addressPanel_, BorderLayout.NORTH);
        messagePanel_.add(infoMessagePanel_, BorderLayout.CENTER);
        addressPanel_.add(fromLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 2), 0, 0));
        addressPanel_.add(toLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 2), 0, 0));
        addressPanel_.add(ccLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 2), 0, 0));
        addressPanel_.add(subjectLabel_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 2), 0, 0));
        addressPanel_.add(fromTextField_, new GridBagConstraints(1, 0, 4, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 5), 0, 0));
        addressPanel_.add(toTextField_, new GridBagConstraints(1, 1, 4, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 5), 0, 0));
        addressPanel_.add(ccTextField_, new GridBagConstraints(1, 2, 4, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 5), 0, 0));
        addressPanel_.add(subjectTextField_, new GridBagConstraints(1, 3, 4, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 5), 0, 0));
        addressPanel_.add(attachementLabel_, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 5, 0, 2), 0, 0));
        // Unlike the other fields, which start at column 1 and span four columns, the attachment
        // field occupies only grid column 4.
        addressPanel_.add(attachementTextField_, new GridBagConstraints(4, 4, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 5), 0, 0));
        infoMessagePanel_.add(infoScrollPane_, BorderLayout.CENTER);
        messagePanel_.add(statusLinePanel_, BorderLayout.SOUTH);
        infoScrollPane_.getViewport().add(infoMessageTextArea_, null);
		statusLinePanel_.add( statusLabel_, new GridBagConstraints( 0, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        // A null or empty from address or server both count as missing. The areSettingsOK flag is
        // not consulted here.
        if ( fromAddress_ == null || fromAddress_.length() < 1 ||
        	 outgoingMailServer_ == null || outgoingMailServer_.length() < 1 )
        {
	        	sendButton_.setEnabled( false );
	        	statusLabel_.setText( "Please configure your email settings..." );
	        }
        fromTextField_.setEditable( true );
        fromTextField_.setText( fromAddress_ );
        fromTextField_.setEditable( false );
        // The pattern gives a zero-padded year-month-day, so the archive name changes once per day
        // and repeated builds on one day use the same name.
        SimpleDateFormat dateFormatter = new SimpleDateFormat ( "yyyy-MM-dd" );
        try
		{
			// For example, the directory "logs/" gives "logs/LogFilesYYYY-MM-DD.zip", while "logs"
			// without a slash gives "logsLogFilesYYYY-MM-DD.zip" next to the directory.
			javaZip_ = new ZipArchiver( logFileDirectory_ + "LogFiles" + dateFormatter.format( new Date() ) + ".zip" );
			// The filter is set before zipDirectory, so it applies to that walk of the directory.
			javaZip_.setFilter( new SuffixFilenameFilter( logFileSuffix_ ) );
			javaZip_.zipDirectory( new File( logFileDirectory_ ), true );
		}
		catch (FileNotFoundException fileNotFoundExc)
		{
			System.out.println( "fileNotFoundExc: " + fileNotFoundExc );
		}
		catch (IOException ioExc)
		{
			System.out.println( "ioExc: " + ioExc );
		}

        attachementTextField_.setEditable( true );
        // The absolute path is shown to the user, while Send attaches getPath().
        attachementTextField_.setText( javaZip_.getFile().getAbsolutePath() );
        attachementTextField_.setEditable( false );
    }
    
    /**
     * Listeners get PROPERTY_EMAIL_SETTINGS_CHANGED each time the settings dialog is closed with
     * OK. A listener added from JPanel's constructor, before propertyChangeSupport_ is set (a Synth
     * look and feel's UI adds one there), goes to the panel's own support.
     */
    public void addPropertyChangeListener( PropertyChangeListener iListener )
    {
    		if ( propertyChangeSupport_ == null ) super.addPropertyChangeListener( iListener );
    		else propertyChangeSupport_.addPropertyChangeListener( iListener );
    }
    
    /**
     * Removes the listener from both lists because addPropertyChangeListener can place it in
     * either one. Removing a listener that is absent from a list leaves that list unchanged.
     */
    public void removePropertyChangeListener( PropertyChangeListener iListener )
    {
    		super.removePropertyChangeListener( iListener );
    		propertyChangeSupport_.removePropertyChangeListener( iListener );
    }

	/**
	 * Runs on the Send button. An empty subject needs confirmation first; then a Mailer is built
	 * from the fields and sent. The outcome is shown in a dialog, and the status line is cleared
	 * at the end.
	 */
	void sendButton__actionPerformed(ActionEvent e)
	{
		boolean success = true;

		// Only a completely empty subject asks for confirmation; a subject made of spaces is sent
		// as is.
		if ( subjectTextField_.getText().length() < 1 )
		{
			statusLabel_.setText( "Warning" );
			
			int subjectAnswer = JOptionPane.showConfirmDialog( this, "No subject is provided in your message!\nWould you like to go on?",
																"Warning", JOptionPane.YES_NO_OPTION,
																JOptionPane.WARNING_MESSAGE );
			
			if ( subjectAnswer == JOptionPane.YES_OPTION )
			{
				success = true;
			}
			else
			{
				success = false;
			}
		}

		if ( success )
		{
			statusLabel_.setText( "Sending Message..." );
			statusLabel_.repaint();
			try
			{
				// getAddresses returns null for an empty or one-character field, so an empty CC
				// reaches Mailer as null.
				Mailer m = new Mailer(
						outgoingMailServer_,				// SMTP-Mailserver name
						fromTextField_.getText(),			// from-address
						getAddresses( toTextField_.getText() ),	// to-adress
						getAddresses( ccTextField_.getText() ) );	// cc-adress
				m.attachFiles( new String[]{ javaZip_.getFile().getPath() } );

				if ( m.send( subjectTextField_.getText(), infoMessageTextArea_.getText() ) )
				{
					statusLabel_.setText( "Success" );
					JOptionPane.showMessageDialog( this, "Message successfully sent!", "Info", JOptionPane.INFORMATION_MESSAGE );
					// After a success, Send stays off until the body is edited or the settings
					// dialog re-enables it.
					sendButton_.setEnabled( false );
				}
				else
					showError( "Error sending e-mail\n\n" + m.getError() );
			}
			catch ( NullPointerException ex )
			{
				// Missing from, server or to addresses are recognised by the exact exception
				// message. Any other one, or none, is shown as it is.
				if ( "No from-address provided!".equals( ex.getMessage() ) )
				{
					showError( "No FROM address provided! Unable to send message!" );
				}
		
				else if ( "No server-address provided!".equals( ex.getMessage() ) )
				{
					showError( "No SERVER address provided! Unable to send message!" );
				}
		
				else if ( "No to-address provided!".equals( ex.getMessage() ) )
				{
					showError( "No TO address provided! Unable to send message!" );
				}
				else
					showError( "Error sending e-mail\n\n" + ex );
			}
			catch ( AddressException ex )
			{
				showError( "Error sending e-mail\n\n" + ex );
			}
			catch ( MessagingException ex )
			{
				showError( "Error sending e-mail\n\n" + ex );
			}
		}

		// Reached on every path, so the status line is blank after success, error or cancel.
		statusLabel_.setText( " " );
	}
	
	private String[] getAddresses( String iAdresses )
	{
		String[] toReturn = null;
		
		if ( iAdresses != null && iAdresses.length() > 1 )
		{
			iAdresses = iAdresses.replaceAll( " ", "" );
			StringTokenizer st = new StringTokenizer( iAdresses, ";" );
			Vector addressTokens = new Vector();
			
			while ( st.hasMoreElements() )
			{
				addressTokens.add( st.nextElement() );
			}
			
			toReturn = new String[ addressTokens.size() ];
			
			for ( int i = 0; i < addressTokens.size(); ++i )
			{
				toReturn[ i ] = ( String )addressTokens.elementAt( i ) ;
			}
		}
		
		return toReturn;
	}

	/**
	 * "Error" stays on the status line while the modal dialog is open, then the line is blanked
	 * once the dialog is dismissed.
	 */
	private void showError( String iMessage )
	{
		statusLabel_.setText( "Error" );
		JOptionPane.showMessageDialog( this, iMessage, "Error", JOptionPane.ERROR_MESSAGE );
		statusLabel_.setText( " " );
	}

	/**
	 * The dialog is modal, so setVisible(true) blocks until it closes, and getResult and the
	 * getters are read only after that. The default To, subject and message are passed in but
	 * never updated from the dialog.
	 */
	void editSettingsButton__actionPerformed( ActionEvent e )
	{
        statusLabel_.setText( " " );
        
		EmailSettingsDialog emailSettings = new EmailSettingsDialog( parent_, "Email Settings",
														title_, true, fromAddress_, outgoingMailServer_,
														defaultToAddress_, defaultSubject_, defaultMessage_,
														areEmailSettingsOK_ );

		emailSettings.setLocationRelativeTo( this );
		emailSettings.pack();
		emailSettings.setVisible( true );

		// On OK, Send is enabled whether or not the address was verified. The server and from
		// address are taken from the dialog, and the false-to-true change always differs, so
		// listeners are notified.
		if ( emailSettings.getResult() == JOptionPane.OK_OPTION )
		{
			sendButton_.setEnabled( true );
			areEmailSettingsOK_ = emailSettings.isEmailVerified();
	        outgoingMailServer_ = emailSettings.getServerAddress();
	        fromAddress_ = emailSettings.getEmailAddress();
	        fromTextField_.setEditable( true );
	        fromTextField_.setText( fromAddress_ );
	        fromTextField_.setEditable( false );
	        propertyChangeSupport_.firePropertyChange( PROPERTY_EMAIL_SETTINGS_CHANGED, false, true );
		}
		else
		{
			areEmailSettingsOK_ = emailSettings.isEmailVerified();
			if ( emailSettings.isEmailVerified() )
			{
				sendButton_.setEnabled( true );
			}
			else
			{
				sendButton_.setEnabled( false );
				statusLabel_.setText( "Please configure your email settings..." );
				fromTextField_.setEditable( false );
			}
		}
	}
}
