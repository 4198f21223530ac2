package at.ixdavan.genome.utils;

import at.ixdavan.genome.utils.mail.Mailer;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog to set and verify the email settings
 */
public class EmailSettingsDialog extends JDialog
{
    public static final int RESULT_OK = 0;

    public static final int RESULT_CANCEL = 1;

    public static final String EMAIL_OK_PROPERTY = "Email Settings OK";

    public static final String EMAIL_SETTINGS_CHANGING_PROPERTY = "PROPERTY_EMAIL_SETTINGS_CHANGING";

    /**
     * Set to true only in onCheckClicked, when the typed key matches the one mailed. It decides
     * whether OK saves the settings.
     */
    boolean emailVerified = false;

    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(
            this);

    /**
     * Replaced by a fresh value in sendVerificationEmail before every send, so only the key from
     * the latest mail is accepted.
     */
    private String uniqueKey = "" + System.currentTimeMillis();

    JPanel contentPanel = new JPanel();

    GridBagLayout layout = new GridBagLayout();

    JButton cancelButton = new JButton();

    JButton okButton = new JButton();

    JLabel emailLabel = new JLabel();

    JLabel serverLabel = new JLabel();

    JButton checkButton = new JButton();

    JTextField emailField = new JTextField();

    JTextField serverField = new JTextField();

    private String subject = "";

    private String messageBody = "";

    private String emailAddress = "";

    private String serverAddress = "";

    private String toAddress = "";

    private Mailer mailSender;

    /**
     * What stopped the last check mail from being built or sent, when Mailer did not store it.
     */
    private Exception mailError;

    /**
     * Starts as cancel, so closing the window without pressing a button reports RESULT_CANCEL.
     */
    private int result = RESULT_CANCEL;

    private boolean okEnabled = false;

    private AboutDialogSettings settings = new AboutDialogSettings();

    private String subjectPrefix;

    /**
     * Creates and sets up an email settings dialog.
     * 
     * @param owner
     *            the parent frame
     * @param title
     *            the title of the dialog
     */
    public EmailSettingsDialog(
            Frame owner,
            String title,
            String subjectPrefix,
            boolean modal,
            String emailAddress,
            String serverAddress,
            String toAddress,
            String subject,
            String messageBody,
            boolean enableOk)
    {
        super(owner, title, modal);
        this.subjectPrefix = subjectPrefix;
        this.subject = subject;
        this.messageBody = messageBody;
        this.emailAddress = emailAddress;
        this.serverAddress = serverAddress;
        this.toAddress = toAddress;
        this.okEnabled = enableOk;

        // The settings object starts with the values passed in. They are written out only by
        // onOkClicked after a successful check.
        this.settings.setEmailSettings(emailAddress, serverAddress, toAddress);

        // Errors while building the UI are printed and swallowed, so the dialog can still be shown
        // with a partial layout.
        try
        {
            initComponents();
            pack();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates and sets up a non-modal email settings dialog with empty
     * settings. This constructor has no parameters.
     */
    public EmailSettingsDialog()
    {
        // No owner and not modal; OK stays disabled until a check succeeds.
        this(null, "", "", false, "", "", "", "", "", false);
    }

    /**
     * The method where all the UI elements are positioned. Has to be called
     * before pack.
     * 
     * @throws Exception
     */
    void initComponents() throws Exception
    {
        contentPanel.setLayout(layout);
        emailLabel.setText("Your email address:");
        serverLabel.setText("Outgoing mail server:");
        emailField.setMinimumSize(new Dimension(300, 21));
        emailField.setPreferredSize(new Dimension(300, 21));

        serverField.setMinimumSize(new Dimension(300, 21));
        serverField.setPreferredSize(new Dimension(300, 21));

        checkButton.setText("Check Settings");
        checkButton.setMaximumSize(new Dimension(120, 27));
        checkButton.setMinimumSize(new Dimension(120, 27));
        checkButton.setPreferredSize(new Dimension(120, 27));
        checkButton.addActionListener(
                new CheckButtonListener(this));

        cancelButton.setMnemonic('C');
        cancelButton.setMaximumSize(new Dimension(73, 27));
        cancelButton.setMinimumSize(new Dimension(73, 27));
        cancelButton.setPreferredSize(new Dimension(73, 27));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(
                new CancelButtonListener(this));

        // OK starts enabled only if enableOk was passed; otherwise it waits for a successful
        // check.
        okButton.setEnabled(this.okEnabled);
        okButton.setMaximumSize(new Dimension(73, 27));
        okButton.setMinimumSize(new Dimension(73, 27));
        okButton.setPreferredSize(new Dimension(73, 27));
        okButton.setMnemonic('O');
        okButton.setText("OK");
        okButton.addActionListener(
                new OkButtonListener(this));

        contentPanel.setMinimumSize(new Dimension(432, 150));
        // Grid rows: 0 is the email address, 1 is the server, 2 is the buttons. Both text fields
        // span columns 1 to 3.
        contentPanel.add(serverLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        contentPanel.add(serverField, new GridBagConstraints(1, 1, 3, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        contentPanel.add(emailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        contentPanel.add(emailField, new GridBagConstraints(1, 0, 3, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        contentPanel.add(okButton, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
                        20, 5, 5, 5), 0, 0));
        contentPanel.add(checkButton, new GridBagConstraints(2, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(20, 30, 5, 30), 0, 0));
        contentPanel.add(cancelButton, new GridBagConstraints(3, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 5, 5, 5), 0, 0));

        emailField.setText(this.emailAddress);
        serverField.setText(this.serverAddress);

        // Registered through this dialog's addPropertyChangeListener, so it hears the events that
        // onCheckClicked fires through propertySupport.
        addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (evt
                        .getPropertyName()
                        .equals(EMAIL_OK_PROPERTY))
                {
                    okButton.setEnabled(isEmailVerified());
                    okEnabled = isEmailVerified();
                }

                if (evt.getPropertyName().equals(
                        EMAIL_SETTINGS_CHANGING_PROPERTY))
                {
                    okButton.setEnabled(false);
                }

            }
        });
        contentPanel
                .setPreferredSize(new Dimension(432, 150));

        getContentPane().add(contentPanel);
    }

    /**
     * Gets called when the user presses the OK button by pressing OK or <Enter>
     * 
     * @param e
     *            the <code>ActionEvent</code> describing the Ok button event
     */
    void onOkClicked(ActionEvent e)
    {
        // The result becomes RESULT_OK whether or not the address was verified. Settings are saved
        // only when it was.
        okEnabled = isEmailVerified();
        
        if (isEmailVerified())
        {
            // These getters return the fields that onCheckClicked copied from the text boxes, so
            // edits made after the last check are not saved.
            emailAddress = getEmailAddress();
            serverAddress = getServerAddress();
            toAddress = getToAddress();

            settings.setEmailSettings(emailAddress, serverAddress, toAddress);
            this.settings.saveSettings();
        }

        this.result = RESULT_OK;
        setVisible(false);
    }

    /**
     * Gets called when the user presses the cancel button by pressing cancel or
     * <Esc>
     * 
     * @param e
     *            the <code>ActionEvent</code> describing the cancel button
     *            event
     */
    void onCancelClicked(ActionEvent e)
    {
        // Cancel never saves. The entered values stay in the fields but not in settings.
        okEnabled = isEmailVerified();
        
        this.result = RESULT_CANCEL;
        setVisible(false);
        
    }

    /**
     * returns a code describing the user's choice
     * 
     * @return one of the result values defined in this class
     */
    public int getResult()
    {
        return this.result;
    }

    /**
     * getter for the server address
     * 
     * @return the string representing the SMTP Server
     */
    public String getServerAddress()
    {
        return this.serverAddress;
    }

    /**
     * setter for the email verified flag.
     */
    public void setEmailVerified(boolean emailVerified)
    {
        this.emailVerified = emailVerified;
    }

    /**
     * getter for the email verified flag
     * 
     * @return true if the email address is verified
     */
    public boolean isEmailVerified()
    {
        return this.emailVerified;
    }

    /**
     * setter for the email address
     */
    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }

    /**
     * getter for the email address
     * 
     * @return the string which represents the email address
     */
    public String getEmailAddress()
    {
        return this.emailAddress;
    }

    /**
     * setter for the serverAddress
     */
    public void setServerAddress(String serverAddress)
    {
        this.serverAddress = serverAddress;
    }

    /**
     * getter for the destination address
     */
    public String getToAddress()
    {
        return this.toAddress;
    }

    // add a property change listener
    public void addPropertyChangeListener(PropertyChangeListener pcl)
    {
        propertySupport.addPropertyChangeListener(pcl);
    }

    // remove a property change listener
    public void removePropertyChangeListener(PropertyChangeListener pcl)
    {
        propertySupport.removePropertyChangeListener(pcl);
    }

    /**
     * method which creates an email send to the entered address. The String
     * i.e. the message body is entered, together with a unique key, which is
     * used to prove, that the email really works
     */
    private boolean sendVerificationEmail()
    {

        // The key is the current time in milliseconds as decimal text, so each send makes a new
        // key.
        String subjectOfMail = subjectPrefix + " check email key!";
        uniqueKey = "" + System.currentTimeMillis();

        String message = messageBody
                + "\n\n" + "Your unique Key: "
                + uniqueKey;
        mailError = null;

        try
        {
            // The same address is used as sender and, split on ';', as the recipient list.
            // mailSender and mailError are kept in fields so onCheckClicked can show the error.
            mailSender = new Mailer(serverAddress, emailAddress,
                    splitRecipients(emailAddress));
            return mailSender.send(subjectOfMail, message);

        }
        catch (NullPointerException npE)
        {
            mailError = npE;
            return false;
        }
        catch (AddressException aE)
        {
            mailError = aE;
            return false;
        }
        catch (MessagingException mE)
        {
            mailError = mE;
            return false;
        }
    }

    /**
     * Splits the recipients into an array. The individual addresses in the 
     * recipients must be separated by a ';'.
     * 
     * @param recipients
     *            the recipients separated by ;
     * @return the array of recipients
     */
    private String[] splitRecipients(String recipients)
    {
        // Null input and strings shorter than two characters return null. Spaces are removed and
        // empty segments are dropped, e.g. "a; b;" gives {"a", "b"}.
        if (recipients != null && recipients.length() > 1)
        {
            recipients = recipients.replaceAll(" ", "");
            StringTokenizer st = new StringTokenizer(recipients, ";");
            Vector recipientVector = new Vector();

            while (st.hasMoreElements())
            {
                recipientVector.add(st.nextElement());
            }

            String[] recipientArray = new String[recipientVector.size()];
            for (int i = 0; i < recipientVector.size(); i++)
            {
                recipientArray[i] = (String) recipientVector.elementAt(i);
            }

            return recipientArray;
        }
        else
        {
            return null;
        }
    }

    /**
     * called, when the user clicks on check button by pressing the check
     * settings button or <Enter>
     * 
     * @param e
     *            the <code>ActionEvent</code> describing the check button
     *            event
     */
    void onCheckClicked(ActionEvent e)
    {
        // The old value is kept so the event below is delivered only when the verified state
        // actually changes.
        boolean oldValue = this.emailVerified;

        // The text boxes are copied first, so the test mail uses what is on screen.
        this.emailAddress = this.emailField.getText();
        serverAddress = this.serverField.getText();

        // creates one email to the specified email address
        // and a unique key
        if (sendVerificationEmail())
        {
            // sendverification: fires an property changed event, if the value
            // of email verified is changed

            JOptionPane
                    .showMessageDialog(
                            EmailSettingsDialog.this,
                            "An email with your current settings has been sent to your email address!"
                                    + "\nPlease check your email account and see if you have received the email!",
                            "Information", JOptionPane.INFORMATION_MESSAGE);

            // showInputDialog returns null on cancel; uniqueKey.equals(null) is false, so
            // cancelling counts as a wrong key.
            String enteredUniqueKey = JOptionPane.showInputDialog(
                    EmailSettingsDialog.this,
                    "Please enter the unique key which was sent to you by email",
                    "Enter key", JOptionPane.QUESTION_MESSAGE);

            if (uniqueKey.equals(enteredUniqueKey))
            {
                emailVerified = true;
                JOptionPane.showMessageDialog(EmailSettingsDialog.this,
                        "Your email settings are properly configured!",
                        "Information",
                        JOptionPane.INFORMATION_MESSAGE);

                okButton.setEnabled(isEmailVerified());

            }
            else
            {
                // Only one retry is offered. A second wrong key clears any earlier verification,
                // since the address checked now is the one OK would save.
                int optionValueTryAgain = JOptionPane
                        .showConfirmDialog(
                                EmailSettingsDialog.this,
                                "The key you entered is wrong!"
                                        + "\nWould you like to try it again?",
                                "Error", JOptionPane.YES_NO_OPTION,
                                JOptionPane.ERROR_MESSAGE);

                if (optionValueTryAgain == JOptionPane.YES_OPTION)
                {
                    enteredUniqueKey = JOptionPane
                            .showInputDialog(
                                    EmailSettingsDialog.this,
                                    "Please enter the unique key which was sent to you by email",
                                    "Enter key", JOptionPane.QUESTION_MESSAGE);

                    if (uniqueKey.equals(enteredUniqueKey))
                    {
                        emailVerified = true;
                        JOptionPane
                                .showMessageDialog(
                                        EmailSettingsDialog.this,
                                        "Your email settings are properly configured!",
                                        "Information",
                                        JOptionPane.INFORMATION_MESSAGE);

                    }
                    else
                    {
                        emailVerified = false;
                    }
                }
                else
                {
                    // Declining the retry clears any earlier verification.
                    emailVerified = false;
                    JOptionPane.showMessageDialog(EmailSettingsDialog.this,
                            "Please check the settings and try it again!",
                            "Information", JOptionPane.INFORMATION_MESSAGE);

                }
            }
        }
        else
        {
            // A failed send clears verification, and the message shows the error caught while
            // building or sending the mail, or else the one mailSender stored.
            emailVerified = false;
            JOptionPane
                    .showMessageDialog(
                            EmailSettingsDialog.this,
                            "There seems to be a problem with your email settings, please check them!"
                                    + "\nReason is the following error:\n"
                                    + (mailError != null ? mailError : mailSender.getError()).getMessage(),
                            "Error", JOptionPane.ERROR_MESSAGE);
        }

        // PropertyChangeSupport sends nothing when old and new values are equal, so listeners are
        // notified only on a change.
        propertySupport.firePropertyChange(EmailSettingsDialog.EMAIL_OK_PROPERTY, oldValue,
                emailVerified);

    }
}
