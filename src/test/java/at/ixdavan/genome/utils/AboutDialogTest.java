package at.ixdavan.genome.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;
import javax.swing.table.TableModel;

import at.ixdavan.genome.utils.mail.Mailer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AboutDialogTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String home = System.getProperty("user.home");
  private Process smtp;

  /** The saved email settings go to the temp folder. */
  @Before
  public void setUp() {
    System.setProperty("user.home", tmp.getRoot().getPath());
  }

  @After
  public void tearDown() throws Exception {
    System.setProperty("user.home", home);
    if (smtp != null) smtp.destroy();
    if (smtp != null) smtp.waitFor();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Window[] w = Window.getWindows();
        for (int i = 0; i < w.length; i++) w[i].dispose();
      }
    });
  }

  /** The About dialog as AboutAction builds it, on the temp folder, not modal. */
  private AboutDialog dialog(ImageIcon image, String log, String from, String to) {
    return new AboutDialog(null, "t", false, image, new String[][] {{"Release", "1.4.1"}}, true, log,
        tmp.getRoot() + File.separator, "log", true, from, "localhost", "s", "", to, false);
  }

  /** Starts Debian's aiosmtpd on localhost:25 keeping what it gets in a maildir; returns the mails folder. */
  private File startSmtp() throws Exception {
    return startSmtp(new String[] {"-m", "aiosmtpd", "-n", "-l", "localhost:25", "-c", "aiosmtpd.handlers.Mailbox"});
  }

  /** Like startSmtp, with the server that python3 runs from these arguments plus the maildir. */
  private File startSmtp(String[] args) throws Exception {
    File box = new File(tmp.getRoot(), "mail");
    String[] cmd = new String[args.length + 2];
    cmd[0] = "/usr/bin/python3";
    System.arraycopy(args, 0, cmd, 1, args.length);
    cmd[cmd.length - 1] = box.getPath();
    smtp = new ProcessBuilder(cmd).inheritIO().start();
    for (int i = 0; i < 100; i++, Thread.sleep(100)) {
      try {
        new Socket("localhost", 25).close();
        return new File(box, "new");
      } catch (IOException e) {
      }
    }
    throw new AssertionError("no SMTP server");
  }

  private static String mails(File box) throws Exception {
    String all = "";
    File[] f = box.listFiles();
    for (int i = 0; i < f.length; i++) all += new String(Files.readAllBytes(f[i].toPath()));
    return all;
  }

  /** Clicks the button on the Swing thread; waits for the click's end unless it opens message boxes. */
  static void click(final AbstractButton b, boolean wait) throws Exception {
    Runnable r = new Runnable() {
      public void run() {
        b.doClick();
      }
    };
    if (wait) SwingUtilities.invokeAndWait(r);
    else SwingUtilities.invokeLater(r);
  }

  /** Waits for a showing window of the type. */
  public static Window showing(Class type) throws Exception {
    for (int i = 0; i < 200; i++, Thread.sleep(50)) {
      Window[] w = Window.getWindows();
      for (int j = 0; j < w.length; j++) if (w[j].isShowing() && type.isInstance(w[j])) return w[j];
    }
    throw new AssertionError("no " + type);
  }

  /** Waits for the next message box, answers OK / Yes (typing the input, if any), returns its text. */
  static String answer(final String input) throws Exception {
    final String[] text = new String[1];
    for (int i = 0; i < 200 && text[0] == null; i++, Thread.sleep(50)) {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          Window[] w = Window.getWindows();
          for (int j = 0; j < w.length && text[0] == null; j++) {
            Component[] c = w[j] instanceof JDialog ? ((JDialog) w[j]).getContentPane().getComponents() : new Component[0];
            if (w[j].isShowing() && c.length > 0 && c[0] instanceof JOptionPane
                && ((JOptionPane) c[0]).getValue() == JOptionPane.UNINITIALIZED_VALUE) {
              if (input != null) ((JOptionPane) c[0]).setInputValue(input);
              ((JOptionPane) c[0]).setValue(Integer.valueOf(JOptionPane.OK_OPTION));
              text[0] = String.valueOf(((JOptionPane) c[0]).getMessage());
            }
          }
        }
      });
    }
    if (text[0] == null) throw new AssertionError("no message box");
    return text[0];
  }

  /** The email tab's Send (0) or Edit Settings (1) button. */
  private static AbstractButton button(AboutDialog ad, int i) {
    return (AbstractButton) ((Container) ad.emailLogFilePanel_.getComponent(0)).getComponent(i);
  }

  /** Info tab shows the splash image; System tab lists the properties and refreshes the heap while shown. */
  @Test
  public void infoAndSystemTabs() throws Exception {
    ImageIcon image = new ImageIcon(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB));
    AboutDialog ad = dialog(image, null, "", "");
    assertSame(image, ad.infoPanel_.infoLabel_.getIcon());
    TableModel m = ad.systemInfoPanel_.systemInfoTable_.getModel();
    String all = "";
    for (int r = 0; r < m.getRowCount(); r++) all += m.getValueAt(r, 0) + "=" + m.getValueAt(r, 1) + "\n";
    assertTrue(all, all.startsWith("Release=1.4.1\n"));
    assertTrue(all, all.contains("=" + System.getProperty("java.version") + "\n"));
    assertTrue(all, all.contains("=" + System.getProperty("user.name") + "\n"));
    m.setValueAt("x", 1, 1);
    ad.setVisible(true);
    ad.tabbedPane_.setSelectedIndex(1);
    for (int i = 0; i < 40 && "x".equals(m.getValueAt(1, 1)); i++) Thread.sleep(100);
    assertNotEquals("x", m.getValueAt(1, 1));
  }

  @Test
  public void logFileTabShowsTheLogFile() throws Exception {
    File log = tmp.newFile("p.log");
    FileWriter w = new FileWriter(log);
    w.write("started\n");
    w.close();
    assertEquals("started\n", dialog(null, log.getPath(), "", "").logFilePanel_.textArea_.getText());
  }

  /** Delete Log Files says how many *.log it deleted, then that there are none; Free Memory and OK work. */
  @Test
  public void deleteLogFilesForceGcAndOk() throws Exception {
    tmp.newFile("a.log");
    tmp.newFile("b.log");
    tmp.newFile("c.txt");
    AboutDialog ad = dialog(null, null, "", "");
    ad.setVisible(true);
    click(ad.deleteLogFilesButton_, false);
    assertEquals("2" + AboutDialog.res.getString("information.message.text"), answer(null));
    click(ad.deleteLogFilesButton_, false);
    assertEquals(AboutDialog.res.getString("nofiletodelete.message.text"), answer(null));
    assertTrue(new File(tmp.getRoot(), "c.txt").exists());
    click(ad.forceGCButton_, true);
    click(ad.okButton_, true);
    assertFalse(ad.isDisplayable());
  }

  /** The email tab zips only the .log files, Send mails the zip, closing the window deletes it. */
  @Test
  public void emailTabZipsAndMailsLogs() throws Exception {
    File box = startSmtp();
    File dir = tmp.getRoot();
    new File(dir, "a.log").createNewFile();
    new File(dir, "b.txt").createNewFile();
    AboutDialog ad = dialog(null, null, "me@localhost", "you@localhost");
    File[] zips = dir.listFiles(new at.ixdavan.genome.utils.zip.SuffixFilenameFilter(".zip"));
    assertEquals(1, zips.length);
    File zip = zips[0];
    ZipFile zf = new ZipFile(zip);
    assertEquals("[a.log]", Collections.list(zf.entries()).toString());
    zf.close();
    click(button(ad, 0), false);
    answer(null); // no subject typed: go on
    assertEquals("Message successfully sent!", answer(null));
    String mail = mails(box);
    assertTrue(mail, mail.contains("To: you@localhost") && mail.contains("filename=" + zip.getName()));
    ad.dispatchEvent(new WindowEvent(ad, WindowEvent.WINDOW_CLOSING));
    assertFalse(zip.exists());
    assertTrue(new File(dir, "a.log").exists());
  }

  /**
   * Edit Settings mails a key to the address given; typing it (on the retry, too) enables OK, and
   * OK saves the address and server, which the next About dialog loads.
   */
  @Test
  public void editSettingsChecksKeyAndSaves() throws Exception {
    File box = startSmtp();
    click(button(dialog(null, null, "", ""), 1), false);
    EmailSettingsDialog es = (EmailSettingsDialog) showing(EmailSettingsDialog.class);
    es.emailField.setText("me@localhost");
    es.serverField.setText("localhost");
    click(es.checkButton, false);
    answer(null);
    Matcher key = Pattern.compile("Your unique Key: (\\d+)").matcher(mails(box));
    assertTrue(key.find());
    answer("wrong");
    answer(null);
    answer(key.group(1));
    assertEquals("Your email settings are properly configured!", answer(null));
    for (int i = 0; i < 40 && !es.okButton.isEnabled(); i++) Thread.sleep(50);
    assertTrue(es.okButton.isEnabled());
    click(es.okButton, true);
    AboutDialog next = dialog(null, null, "", "");
    assertEquals("me@localhost", next.getDefaultFromAddress());
    assertEquals("localhost", next.getDefaultOutgoingMailServer());
  }

  /** A verified address is no longer verified once another address is checked with wrong keys. */
  @Test
  public void wrongKeysForANewAddressTakeBackTheCheck() throws Exception {
    File box = startSmtp();
    EmailSettingsDialog es = new EmailSettingsDialog(null, "t", "p", false, "me@localhost",
        "localhost", "", "", "", false);
    click(es.checkButton, false);
    answer(null);
    Matcher key = Pattern.compile("Your unique Key: (\\d+)").matcher(mails(box));
    assertTrue(key.find());
    answer(key.group(1));
    answer(null);
    es.emailField.setText("other@localhost");
    click(es.checkButton, false);
    answer(null);
    answer("wrong");
    answer(null);
    answer("wrong");
    click(es.cancelButton, true);
    assertEquals("other@localhost", es.getEmailAddress());
    assertFalse(es.isEmailVerified());
    assertFalse(es.okButton.isEnabled());
  }

  /** A Mailer with an authenticator logs in, in a session of its own, after one without was refused. */
  @Test
  public void mailerLogsInWithItsAuthenticator() throws Exception {
    File box = startSmtp(new String[] {"-c", "import sys, time\n"
        + "from aiosmtpd.controller import Controller\n"
        + "from aiosmtpd.handlers import Mailbox\n"
        + "from aiosmtpd.smtp import AuthResult\n"
        + "Controller(Mailbox(sys.argv[1]), hostname='localhost', port=25, auth_required=True,"
        + " auth_require_tls=False, authenticator=lambda server, session, envelope, mechanism, data:"
        + " AuthResult(success=(data.login, data.password) == (b'u', b'p'))).start()\n"
        + "time.sleep(600)\n"});
    String[] to = {"you@localhost"};
    assertFalse(new Mailer("localhost", "me@localhost", to).send("s", "no login"));
    Mailer m = new Mailer("localhost", "me@localhost", to);
    m.setAuthenticator(new Authenticator() {
      protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication("u", "p");
      }
    });
    assertTrue(m.send("s", "logged in"));
    String mail = mails(box);
    assertTrue(mail, mail.contains("logged in") && !mail.contains("no login"));
    assertNull(System.getProperty("mail.smtp.host"));
  }

  /** An empty To field gives its message. */
  @Test
  public void sendWithoutToSaysSo() throws Exception {
    click(button(dialog(null, null, "me@localhost", ""), 0), false);
    answer(null);
    assertEquals("No TO address provided! Unable to send message!", answer(null));
  }

  /** A check mail to a server that does not answer shows why. */
  @Test
  public void checkWithNoServerListeningShowsTheError() throws Exception {
    EmailSettingsDialog es = new EmailSettingsDialog(null, "t", "p", false, "me@localhost",
        "localhost", "", "", "", false);
    click(es.checkButton, false);
    String text = answer(null);
    assertTrue(text, text.contains("error:\n") && text.contains("localhost"));
  }

  /** Under a Synth look and feel (Nimbus, like GTK+) the dialog still gets its tabs. */
  @Test
  public void buildsUnderSynthLookAndFeel() throws Exception {
    LookAndFeel old = UIManager.getLookAndFeel();
    UIManager.setLookAndFeel(new NimbusLookAndFeel());
    try {
      assertEquals(4, dialog(null, null, "", "").tabbedPane_.getTabCount());
    } finally {
      UIManager.setLookAndFeel(old);
    }
  }
}
