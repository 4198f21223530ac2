/*
 * Builds a tabbed about dialog with an info tab, a system-information tab and, depending on two
 * flags, a log-file tab and an email-log tab, plus OK, garbage-collection and delete-log buttons.
 * The constructor stores every argument in fields first and then calls jbInit, which reads those
 * fields to decide which panels and buttons to create. The email tab's settings-changed events are
 * copied into this dialog's fields and fired again to listeners registered on the dialog. Closing,
 * by OK or by the window frame, deletes zip files matching "Log*.zip" in a folder.
 */
package at.ixdavan.genome.utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class AboutDialog extends BaseDialog {

  /**
   * Serves as the property name the email panel's events are checked against and as the name this
   * dialog fires again, so listeners on either side must use it.
   */
  public static final String PROPERTY_EMAIL_SETTINGS_CHANGED = "PROPERTY_EMAIL_SETTINGS_CHANGED";

  /**
   * All button, tab and message texts below are looked up by key in this one bundle.
   */
  static ResourceBundle res = ResourceBundle.
      getBundle("at.ixdavan.genome.utils.AboutDialogRes_en_US");

  JPanel mainPanel_ = new JPanel();
  BorderLayout borderLayout1_ = new BorderLayout();
  JTabbedPane tabbedPane_ = new JTabbedPane();
  AboutDialogInfoPanel infoPanel_ = null;
  AboutDialogSystemInformationPanel systemInfoPanel_ = null;
  AboutDialogLogFilePanel logFilePanel_ = null;
  AboutDialogEmailLogFilePanel emailLogFilePanel_ = null;
  ImageIcon image_ = null;
  String[][] additionalProperties_ = null;
  JPanel buttonPanel_ = new JPanel();
  JButton okButton_ = new JButton();
  JButton forceGCButton_ = new JButton();
  JButton deleteLogFilesButton_ = new JButton();
  /**
   * Set once by the constructor; decides whether the log-file tab and the delete button are
   * created and shown.
   */
  boolean isLogFileEnabled_ = false;
  String currentLogFile_ = null;
  String logFileDirectory_ = null;
  String logFileSuffix_ = null;
  boolean isEmailLogFileEnabled_ = false;
  Frame parent_ = null;

  /**
   * These defaults are replaced by the constructor arguments. From address and server may then be
   * overwritten again in jbInit or by the email panel's change event.
   */
  private boolean areEmailSettingsOK_ = false;
  private String fromAddress_ = "";
  private String outgoingMailServer_ = "";
  private String defaultSubject_ = "";
  private String defaultMessage_ = "";
  private String defaultToAddress_ = "";

  /**
   * Listeners added through this dialog's add and remove methods are kept here rather than in the
   * component's own listener list.
   */
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  private JUProxy juprox_ = new JUProxy();
  private String title_;

  /**
   *
   * @param parent Frame
   * @param title String
   * @param modal boolean
   * @param image ImageIcon
   * @param additionalProperties String[][]
   * @param currentLogFile String name of the current log file
   * @param logFileSuffix String suffix of the log files; a leading "." is added if missing
   */
  public AboutDialog(Frame parent, String title, boolean modal, ImageIcon image,
                     String[][] additionalProperties,
                     boolean isLogFileEnabled, String currentLogFile,
                     String logFileDirectory, String logFileSuffix, boolean isEmailLogFileEnabled,
                     String fromAddress, String outgoingMailServer, String defaultSubject,
                     String defaultMessage, String defaultToAddress, boolean areEmailSettingsOK) {
    super(parent, title, modal);
    parent_ = parent;
    image_ = image;
    additionalProperties_ = additionalProperties;
    isLogFileEnabled_ = isLogFileEnabled;
    currentLogFile_ = currentLogFile;
    logFileDirectory_ = logFileDirectory;
    logFileSuffix_ = logFileSuffix;
    // Normalises the suffix so the delete loop can match with endsWith, e.g. "log" becomes ".log",
    // and ".log" stays as it is.
    if (!logFileSuffix_.startsWith(".")) logFileSuffix_ = "." + logFileSuffix_;
    isEmailLogFileEnabled_ = isEmailLogFileEnabled;
    fromAddress_ = fromAddress;
    outgoingMailServer_ = outgoingMailServer;
    defaultSubject_ = defaultSubject;
    defaultMessage_ = defaultMessage;
    defaultToAddress_ = defaultToAddress;
    areEmailSettingsOK_ = areEmailSettingsOK;
    title_ = title;
    try {
      // An exception during building is only printed, so the dialog still exists, possibly without
      // some of its panels or buttons.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private AboutDialog() {
    this(null, "", false, null, null, true, null, null, null, false, null, null,
         null, null, null, false);
  }

  void jbInit() throws Exception {
    if (image_ != null) {
      // The window is sized to the image plus a margin, e.g. a 400x300 icon gives 410x400. Without
      // an image it is fixed at 500x450.
      setSize(new Dimension(image_.getIconWidth()+10, image_.getIconHeight()+100));
    }
    else setSize(500, 450);

    AboutDialogSettings s = new AboutDialogSettings();
    s.loadSettings();
    // Saved settings are used only when no from address was passed. The server is then taken from
    // the same settings as well; otherwise the passed server is kept, even if empty.
    if (fromAddress_.equals("")) {
      fromAddress_ = s.getFromAddress();
      outgoingMailServer_ = s.getOutgoingMailServer();
    }

    infoPanel_ = new AboutDialogInfoPanel(image_);
    systemInfoPanel_ = new AboutDialogSystemInformationPanel(additionalProperties_);

    if (isLogFileEnabled_)
      logFilePanel_ = new AboutDialogLogFilePanel(currentLogFile_);

    if (isEmailLogFileEnabled_) {
      // The panel receives the possibly replaced from address and server, so it shows saved
      // settings when the caller gave none.
      emailLogFilePanel_ = new AboutDialogEmailLogFilePanel(
          parent_, title_, logFileDirectory_, logFileSuffix_, fromAddress_, outgoingMailServer_,
          defaultSubject_, defaultMessage_, defaultToAddress_,
          areEmailSettingsOK_);

      // Catch the email-settings-changed event and pass it on
      emailLogFilePanel_.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
          // Other property names from the panel are ignored.
          if (e.getPropertyName().equals(PROPERTY_EMAIL_SETTINGS_CHANGED)) {
                // Get the field values
                outgoingMailServer_ = emailLogFilePanel_.getOutgoingMailServerName();
                fromAddress_ = emailLogFilePanel_.getFromAddress();
                areEmailSettingsOK_ = emailLogFilePanel_.areEmailSettingsOK();

                // The old and new values false and true always differ, so PropertyChangeSupport
                // never suppresses this event; the event's source is this dialog, not the panel.
                propertyChangeSupport.firePropertyChange(PROPERTY_EMAIL_SETTINGS_CHANGED, false,
                    true);
          }
        }
      });
    }

    mainPanel_.setLayout(borderLayout1_);
    okButton_.setToolTipText(res.getString("okButton.tooltip"));
    okButton_.setMnemonic('O');
    okButton_.setText(res.getString("okButton"));
    okButton_.addActionListener(new AboutDialog_okButton__actionAdapter(this));
    forceGCButton_.setToolTipText(res.getString("forceGCButton.tooltip"));
    forceGCButton_.setMnemonic('F');
    forceGCButton_.setText(res.getString("forceGCButton"));
    forceGCButton_.addActionListener(new AboutDialog_forceGCButton__actionAdapter(this));
    deleteLogFilesButton_.setToolTipText(res.getString("deleteLogFilesButton.tooltip"));
    deleteLogFilesButton_.setMnemonic('D');
    deleteLogFilesButton_.setText(res.getString("deleteLogFilesButton"));
    deleteLogFilesButton_.addActionListener(new AboutDialog_deleteLogFilesButton__actionAdapter(this));

    getContentPane().add(mainPanel_);
    // Tabs are added in fixed order: info, system info, then the optional log and email tabs.
    tabbedPane_.add(res.getString("infoTab"), infoPanel_);
    tabbedPane_.add(res.getString("systemInfoTab"), systemInfoPanel_);
    if (isLogFileEnabled_) tabbedPane_.add(res.getString("logFileTab"), logFilePanel_);
    if (isEmailLogFileEnabled_)
      tabbedPane_.add(res.getString("emailLogFileTab"), emailLogFilePanel_);
    mainPanel_.add(tabbedPane_, BorderLayout.CENTER);
    mainPanel_.add(buttonPanel_, BorderLayout.SOUTH);
    buttonPanel_.add(okButton_, null);
    buttonPanel_.add(forceGCButton_, null);
    // Without log files the delete button is configured above but never placed in the panel.
    if (isLogFileEnabled_) buttonPanel_.add(deleteLogFilesButton_, null);

    // Closing through the window frame disposes the dialog, as OK does; that also stops the
    // system tab's heap refresh.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // Closing through the frame removes "Log*.zip" from the log directory, while OK removes it
    // from the folder the proxy returns.
    addWindowListener(
        //Add Window Listener
        new WindowAdapter() {
    public void windowClosing(WindowEvent windowEvent) {
      deleteZipFile();
    }
  }
    );

  }

  /**
   * Enter and Escape both behave exactly like OK; the null event is never read.
   */
  public void performEnterAction(KeyEvent e) {
    okButton__actionPerformed(null);
  }

  public void performEscapeAction(KeyEvent e) {
    okButton__actionPerformed(null);
  }

  // Add a listener for my event
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  // Remove the listener
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * The dialog is disposed before the zip cleanup runs.
   */
  void okButton__actionPerformed(ActionEvent e) {
    dispose();
    DeleteFiles delete = new DeleteFiles();
    // 26 = CSIDL_APPDATA
    delete.delete(juprox_.getSHFolderPath(26), "Log*.zip");
  }

  /**
   * Returns the email panel's current field, not the stored fromAddress_, and an empty string when
   * the email tab was not enabled.
   */
  public String getDefaultFromAddress() {
    if (emailLogFilePanel_!=null) return emailLogFilePanel_.getFromAddress();
    else return "";
  }

  public String getDefaultOutgoingMailServer() {
    if (emailLogFilePanel_!=null) return emailLogFilePanel_.getOutgoingMailServerName();
    else return "";
  }

  public String[][] getAdditionalProperties() {
    return additionalProperties_;
  }

  /**
   * Only asks the JVM to collect garbage; nothing here waits for or reports the result.
   */
  void forceGCButton__actionPerformed(ActionEvent e) {
    System.gc();
  }

  void deleteLogFilesButton__actionPerformed(ActionEvent e) {
    // Without a directory or suffix the button does nothing and shows no message.
    if ( (logFileDirectory_ != null) && (logFileSuffix_ != null)) {
      File dir = new File(logFileDirectory_);
      File[] files = dir.listFiles();
      // listFiles returns null when the path is missing or not a directory; the empty array then
      // leads to the "nothing to delete" message.
      if (files == null) files = new File[0];

      // Delete all files with the log file suffix
      int deleted = 0;
      boolean ok = true;
      for (int i = 0; i < files.length; i++) {
        // The path is lowercased before comparing, so with suffix ".log" a file "App.LOG" also
        // matches.
        if (files[i].getAbsolutePath().toLowerCase().endsWith(logFileSuffix_)) {
          try {
            // A delete that returns false or throws switches to the error message.
            if (files[i].delete()) {
              deleted++;
            }
            else ok = false;
          }
          catch (Exception ex) {
            ok = false;
            ex.printStackTrace();
          }
        }
      }
      // A single failed file gives the error message, even if others were deleted. Otherwise the
      // count is put before the bundle text, e.g. "3" plus the text when three files went.
      if (ok) {
        if (deleted > 0)
          JOptionPane.showMessageDialog(this, deleted + res.getString(
              "information.message.text"),
                                        res.getString(
                                            "information.message.title"),
                                        JOptionPane.INFORMATION_MESSAGE);
        else
          JOptionPane.showMessageDialog(this, res.getString(
              "nofiletodelete.message.text"),
                                        res.getString(
                                            "information.message.title"),
                                        JOptionPane.INFORMATION_MESSAGE);
      }
      else
        JOptionPane.showMessageDialog(this,
                                      res.getString("error.message.text"),
                                      res.getString("error.message.title"),
                                      JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Called only from the window-closing handler, with the log directory from the constructor.
   */
  private void deleteZipFile() {
    DeleteFiles delete = new DeleteFiles();
    delete.delete(logFileDirectory_, "Log*.zip");
  }

}
