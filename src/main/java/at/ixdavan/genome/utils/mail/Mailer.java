package at.ixdavan.genome.utils.mail;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * <b>Title:</b>            Mailer<p>
 * <b>Description:</b>      needs JavaMail mail.jar and activation.jar<p>
 *                          Errors are stored and can be read with getError(); a SendFailedException
 *                          tells the invalid and the valid sent addresses.
 */
public class Mailer{
  /*----------------------------------------------------------------------------
    MEMBER VARS
    ----------------------------------------------------------------------------*/
  public static final String NO_SERVER_MESSAGE = "No server-address provided!";
  public static final String NO_TO_MESSAGE     = "No to-address provided!";
  public static final String NO_FROM_MESSAGE   = "No from-address provided!";


  /*----------------------------------------------------------------------------
    ATTRIBUTES
    ----------------------------------------------------------------------------*/
  String          host;
  int             port;
  /**
   * Holds only the last stored error; each setError replaces it.
   */
  private Exception         error;
  Authenticator   authenticator;
  InternetAddress from;
  InternetAddress to[];
  InternetAddress cc[];
  InternetAddress bcc[];
  MimeBodyPart    attachments[];

  /*----------------------------------------------------------------------------
    CONSTRUCTORS
    ----------------------------------------------------------------------------*/
  /**
   * constructs the mail. A missing server, from or to address throws a NullPointerException with
   * NO_SERVER_MESSAGE, NO_FROM_MESSAGE or NO_TO_MESSAGE; a malformed address throws AddressException.
   * @param  server                 the smtp server
   * @param  From                   the from address
   * @param  To                     the to address
   */
  public Mailer(String server, String From, String[] To) throws NullPointerException, AddressException{
    if (server == null || server.length() < 1) throw new NullPointerException(NO_SERVER_MESSAGE);
    if (From == null || From.length() < 1) throw new NullPointerException(NO_FROM_MESSAGE);
    if (To == null || To.length < 1) throw new NullPointerException(NO_TO_MESSAGE);
      host = server;

      from = new InternetAddress(From);
      to   = new InternetAddress[To.length];
      for (int i = 0; i < To.length; i++) to[i] = new InternetAddress(To[i]);

      // 25 is the standard SMTP port.
      port = 25;
      authenticator = null;
  }//init

  /**
   * constructor.
   * @param  server                   the smtp server
   * @param  From                     the from address
   * @param  To                       the to address
   * @param  CC                       the cc address
   * @exception  AddressException     if a cc address is wrong
   * @see #Mailer(String, String, String[])
   */
  public Mailer(String server, String From, String[] To, String[] CC) throws NullPointerException, AddressException{
    // As in the base constructor, a malformed CC address is thrown as AddressException. A null CC
    // leaves cc null, and send then sets no CC recipients.
    this(server, From, To);
    if (CC!=null){
      cc   = new InternetAddress[CC.length];
      // send prints cc[0] whenever cc is non-null, so a non-null CC should hold at least one
      // address.
      for (int i = 0; i < CC.length; i++) cc[i] = new InternetAddress(CC[i]);
    }
  }//init

  /**
   * constructor.
   * @param  server                    the smtp server
   * @param  From                      the from address
   * @param  To                        the to address
   * @param  CC                        the cc address
   * @param  BCC                       the bcc address
   * @exception  AddressException      if a cc or bcc address is wrong
   * @see #Mailer(String, String, String[])
   */
  public Mailer(String server, String From, String[] To, String[] CC, String[] BCC) throws NullPointerException, AddressException{
    this(server, From, To, CC);
    if (BCC!=null){
      bcc  = new InternetAddress[BCC.length];
      // Same rule as for cc: a non-null BCC should hold at least one address.
      for (int i = 0; i < BCC.length; i++) bcc[i] = new InternetAddress(BCC[i]);
    }
  }//init

  /*----------------------------------------------------------------------------
    METHODS
    ----------------------------------------------------------------------------*/
  /**
   * adds an authentificator.
   * @param  a  the authentificator
   */
  public void setAuthenticator(Authenticator a){
    authenticator = a;
  }

  /**
   * sets the smtp port.
   * @param  a  the port
   */
  public void setPort(int a){
    port = a;
  }

  public void attachFiles(String[] fileNames) throws MessagingException{
    // Replaces any earlier attachments. Files are only named here; FileDataSource reads them when
    // the message is sent.
    attachments = new MimeBodyPart[fileNames.length];
    for (int i = 0; i < fileNames.length; i++){
      attachments[i] = new MimeBodyPart();
      FileDataSource dataSource = new FileDataSource(fileNames[i]);
      attachments[i].setDataHandler(new DataHandler(dataSource));
      // The part carries only the file's base name, so the local directory does not appear in the
      // message.
      attachments[i].setFileName(dataSource.getName());
    }
  }

  public void setError(Exception e){
    error = e;
  }

  public Exception getError(){
    return error;
  }

  /*----------------------------------------------------------------------------
    REQUESTS
    ----------------------------------------------------------------------------*/
  /**
   * Sends the mail; if sending fails the error is stored and false is returned.
   * @param  subject          the subject of mail
   * @param  message          the message text
   * @return                  boolean      successful sent?
   */
  public boolean send(String subject, String message) throws MessagingException{
    // send needs at least one to address, because to[0] is printed unconditionally. Recipients and
    // the full message text go to standard output.
    System.out.println("Host:        "+host+" (Port: "+port+"; Authentication: "+(authenticator!=null)+")");
    System.out.println("From:        "+from);
    System.out.println("To:          "+to[0]);
    for (int i = 1; i < to.length; i++) System.out.println("             "+to[i]);
    if (cc!=null){
      System.out.println("Cc:          "+cc[0]);
      for (int i = 1; i < cc.length; i++) System.out.println("             "+cc[i]);
    }
    if (bcc!=null){
      System.out.println("Bcc:         "+bcc[0]);
      for (int i = 1; i < bcc.length; i++) System.out.println("             "+bcc[i]);
    }
    if (attachments!=null){
      System.out.println("Attachments: "+attachments[0].getFileName());
      for (int i = 1; i < attachments.length; i++) System.out.println("             "+attachments[i].getFileName());
    }
    System.out.println("Subject:     "+subject);
    System.out.println("Message:");
    System.out.println("========");
    System.out.println(message);
    System.out.println("------------------------------------------------");
    System.out.println("please stand by...");
    //-- variables
    Properties properties = (Properties) System.getProperties().clone(); //copy of the system properties, for this mail only
    properties.put("mail.smtp.host", host);
    String portStr = new String();
    //-- send message
    properties.put("mail.smtp.port", String.valueOf(port));
    // The authenticator is asked for the login only when SMTP authentication is on.
    if (authenticator != null) properties.put("mail.smtp.auth", "true");
    javax.mail.Session session;
    // A session of its own for each send, with this mail's server, port and authenticator.
    session = javax.mail.Session.getInstance(properties, authenticator);
    session.setDebug(false);
    MimeMessage msg = new MimeMessage(session);

    msg.setFrom(from);
    msg.setRecipients(Message.RecipientType.TO,to);
    if (cc!=null) msg.setRecipients(Message.RecipientType.CC, cc);
    if (bcc!=null) msg.setRecipients(Message.RecipientType.BCC, bcc);
    msg.setSubject(subject);

    MimeBodyPart messageBodyPart = new MimeBodyPart();
    messageBodyPart.setText(message);

    Multipart multipart = new MimeMultipart();
    multipart.addBodyPart(messageBodyPart);

    // The text part comes first, then the attachments in the order given.
    if (attachments!=null) for (int i = 0; i < attachments.length; i++) multipart.addBodyPart(attachments[i]);
    msg.setContent(multipart);
    msg.setSentDate(new Date());
    // Only SendFailedException becomes false with a stored error; other MessagingExceptions reach
    // the caller.
    try{
      Transport.send(msg);
      System.out.println("Message successful sent...");
      return true;
    }catch (SendFailedException e){
      setError(e);
      return false;
    }
  }

  /**
   * Debugging mailer
   */
  public static void sendTestMessage(String[] a){
    try{
      String  Host          = "mail.example";
      String  FromStr       = "Test User <test.user@mail.example>";
      String  ToStr         = "test.user@mail.example";
      String  ref[]         = {ToStr};
      String  Subject       = "Work in progress...2";
      String  message       = "This message was sent by JavaMail. \n"+
                              "JavaMail was developed in Feb. 2002 by Jane Doe";
      String  fileName[]    = {"C:\\class.bat"};

      // Exceptions are printed rather than thrown, and the result of send is ignored.
      Mailer mailer = new Mailer(Host, ToStr, ref);
      mailer.attachFiles(fileName);
      mailer.send(Subject, message);
    }catch (Exception e){
      e.printStackTrace();
    }

  }//debug
}
