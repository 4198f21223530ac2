/*
 * Builds a two-column table of labelled system, runtime and host values, and keeps its heap
 * figures current while the panel is visible. The constructor stores the caller's rows. jbInit
 * then fills the model in a fixed order: caller rows, three heap rows, system properties, three
 * library triples, then host address and name. It places the table in a scroll pane. Showing the
 * panel starts a BackgroundWorker running doWork, which rewrites the allocated and used heap rows
 * once a second through the event thread; hiding or removing the panel interrupts it. Pressing a
 * cell with a long value opens it in a wrapped text popup.
 */
package at.ixdavan.genome.utils;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class AboutDialogSystemInformationPanel extends JPanel
{

  /**
   * Every row label and both column headers come from this bundle; a missing key throws out of
   * fillSystemInfoTable and jbInit, and the constructor only prints it.
   */
  static ResourceBundle res = ResourceBundle.getBundle("at.ixdavan.genome.utils.AboutDialogRes_en_US");

  BorderLayout borderLayout1_ = new BorderLayout();

  TitledBorder titledBorder1;
  JPanel infoPanel_ = new JPanel();
  BorderLayout borderLayout2_ = new BorderLayout();
  JScrollPane tableScrollPane_ = new JScrollPane();
  JTable systemInfoTable_ = null;
  NonEditableTableModel systemInfoTableModel_ = null;

  /**
   * Column 0 holds names and column 1 values; doWork writes only column 1.
   */
  int defaultNrOfColumns_ = 2;

  /**
   * Fallback text for any unset system property; jbInit loads it before filling the table, which
   * uses it as the getProperty default.
   */
  String notDefinedProperty_ = null;

    /**
     * Byte counts sampled at construction; allocated and free are resampled by doWork each second,
     * while the maximum is never resampled, so its row keeps the construction value.
     */
    private long allocatedMemory_ = Runtime.getRuntime().totalMemory();
    private long freeMemory_ = Runtime.getRuntime().freeMemory();
    private long maxMemory_ = Runtime.getRuntime().maxMemory();
  /**
   * The running refresher; null until the panel is first shown, replaced on every show.
   */
  private BackgroundWorker worker_ = null;
  /**
   * Default-locale format; jbInit limits it to two fraction digits before any heap row is
   * formatted.
   */
  private NumberFormat numberFormat_ = NumberFormat.getNumberInstance();

  /**
   * Caller rows, each read as name at index 0 and value at index 1; null means none.
   */
  private String additionalProperties_[][] = null;
  //row index of the first memory entry, directly after the additional properties
  int originalBeginning_ = 0;

  /**
   * Records the number of caller rows so doWork can find the heap rows: three caller rows put
   * allocated heap at row 3 and used heap at row 4, while null leaves them at rows 0 and 1. A
   * failure while building is printed and the panel is still returned, possibly without its table.
   */
  public AboutDialogSystemInformationPanel(String [][] additionalProperties)
  {
      additionalProperties_ = additionalProperties;
      if(additionalProperties_ != null)
      originalBeginning_ = additionalProperties.length;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Private, so reachable only inside this class; with no caller rows the heap rows start at row
   * 0.
   */
  private AboutDialogSystemInformationPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The order is required: the number format and fallback text are used while rows are filled, and
   * fillSystemInfoTable creates systemInfoTable_, which stays null until then and is added to the
   * viewport only afterwards.
   */
  void jbInit() throws Exception
  {
    numberFormat_.setMaximumFractionDigits(2);

    notDefinedProperty_ = res.getString("notdefinedproperty");

    fillSystemInfoTable();
    // These show and hide handlers start and stop the heap refresher.
    this.addComponentListener(new AboutDialogSystemInformationPanel_this_componentAdapter(this));
    titledBorder1 = new TitledBorder(res.getString("System_and_Environment_Information"));

    this.setLayout(borderLayout1_);
    infoPanel_.setLayout(borderLayout2_);
    this.add(infoPanel_, BorderLayout.CENTER);
    infoPanel_.add(tableScrollPane_, BorderLayout.CENTER);
    tableScrollPane_.getViewport().add(systemInfoTable_, null);
  }

  /**
   * Creates a new model and table and adds rows in a fixed order; caller rows and then the
   * allocated and used heap rows must stay first, because doWork updates rows originalBeginning_
   * and originalBeginning_ + 1 by position.
   */
  private void fillSystemInfoTable()
  {
    systemInfoTableModel_ = new NonEditableTableModel();

    systemInfoTableModel_.setColumnCount(defaultNrOfColumns_);
    systemInfoTableModel_.setColumnIdentifiers(new Object[]
                                               {res.getString("propertyIdentifier"),
                                               res.getString(
        "valueIdentifier")});

    String propertyName = null;
    String propertyValue = null;

    if(additionalProperties_ != null)
    {
    for (int p = 0; p < additionalProperties_.length; p++)
    {
      propertyName = additionalProperties_[p][0];
      propertyValue = additionalProperties_[p][1];
      systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    }
    }

    // Heap values are bytes divided by 1024 twice, so 268435456 allocated bytes shows as 256.
    propertyName = res.getString("java.heap.allocated");
    propertyValue = getAllocatedMemory();
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("java.heap.used");
    propertyValue = getUsedMemory();
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("java.maxmem.available");
    propertyValue = getMaxMemory();
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});

    propertyName = res.getString("java.vm.info");
    // When the key is absent, getProperty returns notDefinedProperty_, so the row is still added.
    propertyValue = System.getProperty("java.vm.info", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("java.vm.name");
    propertyValue = System.getProperty("java.vm.name", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("java.vm.vendor");
    propertyValue = System.getProperty("java.vm.vendor", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("java.vm.version");
    propertyValue = System.getProperty("java.vm.version", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});

    propertyName = res.getString("java.version");
    propertyValue = System.getProperty("java.version", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});

    propertyName = res.getString("java.vendor");
    propertyValue = System.getProperty("java.vendor", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("java.vendor.url");
    propertyValue = System.getProperty("java.vendor.url", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});

    propertyName = res.getString("java.home");
    propertyValue = System.getProperty("java.home", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("java.class.version");
    propertyValue = System.getProperty("java.class.version", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("java.class.path");
    propertyValue = System.getProperty("java.class.path", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});


    propertyName = res.getString("Locale");
    propertyValue = Locale.getDefault().toString();
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});


    // Each of the three getters below is read at indexes 0, 1 and 2, so each must return at least
    // three elements.
    PackageInfo packageInfo = new PackageInfo();


    String java3DInfo[] = packageInfo.getJava3DInfo();

    propertyName = res.getString("java3DTitle");
    propertyValue = java3DInfo[0];
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});

    propertyName = res.getString("java3DVendor");
    propertyValue = java3DInfo[1];
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("java3DVersion");
    propertyValue = java3DInfo[2];
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});

    String javaJDOMInfo[] = packageInfo.getJavaJDOMInfo();

    propertyName = res.getString("javaJDOMTitle");
    propertyValue = javaJDOMInfo[0];
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("javaJDOMVendor");
    propertyValue = javaJDOMInfo[1];
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("javaJDOMVersion");
    propertyValue = javaJDOMInfo[2];
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});

    String javaJAIInfo[] = packageInfo.getJavaJAIInfo();

    propertyName = res.getString("javaJAITitle");
    propertyValue = javaJAIInfo[0];
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("javaJAIVendor");
    propertyValue = javaJAIInfo[1];
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("javaJAIVersion");
    propertyValue = javaJAIInfo[2];
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});


    propertyName = res.getString("os.name");
    propertyValue = System.getProperty("os.name", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("os.arch");
    propertyValue = System.getProperty("os.arch", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("os.version");
    propertyValue = System.getProperty("os.version", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});

    propertyName = res.getString("file.separator");
    propertyValue = System.getProperty("file.separator", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("path.separator");
    propertyValue = System.getProperty("path.separator", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});

    propertyName = res.getString("User_account_name");
    propertyValue = System.getProperty("user.name", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("user.home");
    propertyValue = System.getProperty("user.home", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("user.dir");
    propertyValue = System.getProperty("user.dir", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});

    propertyName = res.getString("user.language");
    propertyValue = System.getProperty("user.language", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("user.region");
    propertyValue = System.getProperty("user.region", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("user.timezone");
    propertyValue = System.getProperty("user.timezone", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});

    propertyName = res.getString("sun.cpu.endian");
    propertyValue = System.getProperty("sun.cpu.endian", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    propertyName = res.getString("sun.cpu.isalist");
    propertyValue = System.getProperty("sun.cpu.isalist", notDefinedProperty_);
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});

    propertyName = res.getString("Number_of_Processors");
    propertyValue = String.valueOf(Runtime.getRuntime().availableProcessors());
    systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});

    // If the local host cannot be resolved the exception is swallowed and the row omitted, so the
    // total row count varies; these rows come after every row doWork addresses, so no updated
    // index shifts.
    try
    {
      propertyName = res.getString("IP_address");
      propertyValue = InetAddress.getLocalHost().getHostAddress();
      systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    }
    catch (Exception networkNotAvailable)
    {
    }

    // Same handling as the address row: on failure the name row is simply missing.
    try
    {
      propertyName = res.getString("Computer_name");
      propertyValue = InetAddress.getLocalHost().getHostName();
      systemInfoTableModel_.addRow(new Object[]{propertyName, propertyValue});
    }
    catch (Exception networkNotAvailable)
    {
    }


    // JTable takes its columns from the model's two identifiers, so column 0 below is the name
    // column.
    systemInfoTable_ = new JTable(systemInfoTableModel_);



    //the values can take any available space
    systemInfoTable_.getColumnModel().getColumn(0).setPreferredWidth(180);
    systemInfoTable_.getColumnModel().getColumn(0).setWidth(180);
    systemInfoTable_.getColumnModel().getColumn(0).setMinWidth(100);
    systemInfoTable_.getColumnModel().getColumn(0).setMaxWidth(300);
    systemInfoTable_.setColumnSelectionAllowed(false);

    //long values are shown in full in a popup text area
    systemInfoTable_.addMouseListener(new MouseAdapter()
                              {
                                // Finds the cell under the pointer and, for values longer than 50
                                // characters, shows the full text in a popup at the press point.
                                public void mousePressed(MouseEvent e)
                                {
                                  int column = systemInfoTable_.columnAtPoint(e.
                                      getPoint());
                                  int row = systemInfoTable_.rowAtPoint(e.
                                      getPoint());
                                  Object value = systemInfoTableModel_.
                                      getValueAt(row, column);

                                  String valueString = (String) value;
                                  if (valueString.length() > 50)
                                  {
                                    JPopupMenu popUpMenu = new JPopupMenu();
                                    // Length divided by 60, capped at 7: a 130-character value
                                    // gives 2 rows, 500 characters gives 8 and is cut to 7 with
                                    // the rest scrollable, and 55 characters gives 0.
                                    int rows = valueString.length() / 60;
                                    if (rows > 7)
                                    {
                                      rows = 7;
                                    }

                                    // 62 columns is slightly wider than the 60 characters per row
                                    // assumed above; line wrap keeps long paths within that width.
                                    JTextArea infoTextarea_ = new
                                        JTextArea(rows, 62);
                                    infoTextarea_.setLineWrap(true);
                                    infoTextarea_.setText( (String) value);

                                    JScrollPane infoTextareaPane =
                                        new JScrollPane(infoTextarea_);
                                    popUpMenu.add(infoTextareaPane);
                                    popUpMenu.show(systemInfoTable_, e.getX(),
                                                   e.getY());

                                  }
                                }
});
  }

  //refreshes the heap figures once a second until interrupted
  private Object doWork()
  {
    try
    {
    while (true)
    {
        // Sampled on the worker thread; the Runnable below reads these fields only when the event
        // thread runs it.
        allocatedMemory_ = Runtime.getRuntime().totalMemory();
        freeMemory_ = Runtime.getRuntime().freeMemory();
      // The table is changed on the event dispatch thread, where it is painted.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          // Relies on the row order set in fillSystemInfoTable; the maximum-memory row just after
          // is left untouched.
          systemInfoTable_.getModel().setValueAt(getAllocatedMemory(),
                                                 originalBeginning_, 1);
          systemInfoTable_.getModel().setValueAt(getUsedMemory(),
                                                 originalBeginning_ + 1, 1);
        }
      });
      // The sleep is where an interrupt from this_componentHidden or removeNotify ends the loop.
      Thread.sleep(1000L);
    }
  }
    catch (InterruptedException iex)
    {
    }
    // Reached only after an interrupt; this string becomes the worker's construct result.
    return "Work interrupted";
  }

    private String getAllocatedMemory()
    {
      // 100000000 bytes is 95.367... MiB, formatted with two fraction digits as 95.37, with the
      // default locale's separator.
      return numberFormat_.format((double)allocatedMemory_/1024/1024);
    }

    private String getUsedMemory()
    {
      // Used heap is allocated minus free: 268435456 - 67108864 = 201326592 bytes, shown as 192.
      return numberFormat_.format((double)(allocatedMemory_ - freeMemory_)/1024/1024);
    }

    private String getMaxMemory()
    {
      // Uses the value sampled at construction.
      return numberFormat_.format((double)maxMemory_/1024/1024);
    }

  /**
   * Each show creates and starts a new worker whose construct runs doWork; finished and interrupt
   * only defer to the superclass. worker_ is overwritten, so this_componentHidden can interrupt
   * only the latest worker.
   */
  void this_componentShown(ComponentEvent e)
  {
      worker_ = new BackgroundWorker()
      {
          public Object construct()
      {
          return AboutDialogSystemInformationPanel.this.doWork();
      }

      public void finished()
      {
          super.finished();
      }

      public void interrupt()
      {
          super.interrupt();
      }
  };
    worker_.start();
  }

  /**
   * Interrupting ends doWork at its next sleep; the null check covers a hide or removal before any
   * show, and the event is ignored, which lets removeNotify pass null.
   */
  void this_componentHidden(ComponentEvent e)
  {
    if (worker_ != null)
    {
      worker_.interrupt();
    }
  }

  /**
   * Disposing the dialog hides no panel, so the worker is stopped here as well.
   */
  public void removeNotify()
  {
    super.removeNotify();
    this_componentHidden(null);
  }
}
