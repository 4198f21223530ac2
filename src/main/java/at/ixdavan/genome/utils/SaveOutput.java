/*
 * Copies everything written to System.err into a log file while still passing it on to the
 * original error stream. startLogging or startLogFile opens the shared static fileStream, saves
 * the current System.out and System.err, and installs a SaveOutput that wraps the old error
 * stream. stopLogging puts the saved streams back and closes the file. writeSystemInfo and
 * writeFooter write header and footer lines straight to the same file, so they need a start call
 * first. startLogging places the file in a log folder under the application data directory, which
 * it gets through JUProxy from the stored company, program and version.
 */
package at.ixdavan.genome.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ResourceBundle;

/**
 * This class shall save the screen output of the application (System.err).
 *
 */
public class SaveOutput extends PrintStream
{
  // since we can just write to one file, we do not have to create an object of this class
  static PrintStream fileStream;
  /**
   * Streams in place before logging began; stopLogging puts them back.
   */
  static PrintStream stdOut;
  static PrintStream stdErr;

  /**
   * Loaded when the class is first initialized; if the bundle is missing, that first use fails
   * with an error. Its keys supply both the labels and the system property names printed by
   * writeSystemInfo.
   */
  static ResourceBundle messages = ResourceBundle.getBundle("at.ixdavan.genome.utils.AboutDialogRes_en_US");

  /**
   * Shared Runtime used for the free, total and maximum memory figures.
   */
  static Runtime runtime = Runtime.getRuntime();

    /**
     * The wrapped stream receives every write after the file copy; no autoflush is requested.
     */
    SaveOutput (PrintStream p)
  {
    super(p);
  }

  /**
   * These stay empty strings until a start call sets them, so the header, footer and data
   * directory use empty names before then.
   */
  private static String logFile = "";
  private static String company = "";
  private static String program = "";
  private static String version = "";
  private static String logDirectory = "";

  private static JUProxy proxy;

  /**
   * starts the logging into the given file and
   * sets the program to the programname given
   * @param progname - the program name
   * @throws IOException
   */
  public static void startLogFile(String file, String progname)
          throws IOException
  {
		// Only the file and program are set here; company and version keep their earlier values.
		// No directory is created, so a missing parent folder makes FileOutputStream fail with an
		// IOException.
		setLogFile(file);
		program = progname;

		// Each call saves whatever System.err is at that moment, so stopLogging restores the
		// stream from the latest start call.
		stdOut = System.out;
		stdErr = System.err;

		// FileOutputStream truncates an existing file. The stream is buffered without autoflush,
		// so file content appears only on flush or close.
		fileStream = new PrintStream(new BufferedOutputStream(new FileOutputStream(file)));

		System.setErr(new SaveOutput(System.err));

	}

  /**
   * @param comp - the company name
   * @param prog - the program name
   * @param ver - the version
   * @throws IOException
   */
  public static void startLogging(String comp, String prog, String ver)
          throws IOException
  {
		// Get the file separator
		String separator = File.separator;

		// Store information for use elsewhere 
		company = comp;
		program = prog;
		version = ver;

		// getAppDataDirectory reads the company, program and version just stored, so those
		// assignments must stay before this line.
		logDirectory = getAppDataDirectory()+separator+"log"+separator;

		// Create file name, and if needed, output directory
		String file = logDirectory+java.lang.System.currentTimeMillis()+".log";
		// If the folder cannot be created, opening the file below throws FileNotFoundException.
		File logdir = new File(logDirectory);
		if(!logdir.exists()) logdir.mkdirs();

		// The name is the millisecond clock reading plus .log, so each start opens a new file
		// instead of appending to an old one.
		setLogFile(file);
		stdOut = System.out;
		stdErr = System.err;

		fileStream = new PrintStream(new BufferedOutputStream(new FileOutputStream(file)));

		// Only System.err is redirected; output on System.out does not reach the file.
		System.setErr(new SaveOutput(System.err));
	}

	public static void stopLogging()
	{
		// System.out was never replaced by a start call, so only the setErr call changes the
		// active stream.
		System.setOut(stdOut);
		System.setErr(stdErr);
    try{
      // Closing flushes the buffered file, so text written since the last flush reaches disk here.
      fileStream.close();
    }catch(Exception e)
    {
      e.printStackTrace();
    }
	}

	/**
	 * this overwrites the write(int i) method of PrinStream,
	 * @param i int
	 */
	public void write(int i)
	{
    // A failure writing to the file is printed and flagged through setError, which checkError then
    // reports, but the byte still goes to the wrapped stream.
    try{
      fileStream.write(i);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      setError();
    }
		super.write(i);
	}

	/**
	 * this overwrites the write(byte[] buf,int off,int len) method of PrinStream,
	 * @param buf byte[]
	 * @param off int
	 * @param len int
	 */
	public void write(byte[] buf,int off,int len)
	{
    // Same order as the single-byte form: file first, then the wrapped console stream.
    try{
      fileStream.write(buf, off, len);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      setError();
    }
		super.write(buf,off,len);
	}

  /**
   * Write system information to the logfile
   */
  public static void writeSystemInfo() {

    // Set local storage for memory information
    long freemem,totalmem,maxmem,fMem,tMem;
    // Sizes are divided by 1024 with truncation, so 1,500,000 bytes is logged as 1464 kByte.
    long kByte = 1024;
    String javaVersion;

    // Set local storage for the system parameter
    String javaVendor;
    String javaVendorUrl;
    String javaHome;
    String javaVMSpecVersion;
    String javaVMVendor;
    String javaVMName;
    String javaVMVersion;
    String javaSpecification;
    String javaSpecificationVendor;
    String javaSpecVersion;
    String javaClassversion;
    String javaClassPath;
    String osName;
    String osArch;
    String osVersion;
    String fileSeparator;
    String pathSeparator;
    String userName;
    String userHome;
    String userDir;

    String start = "--- START: "+program+" --- ";
    String stime = DateTimeFormats.getDateTime();

    messages.getString("System_information");

    try {
      // A null fileStream, before any start call, throws here and lands in the outer catch, so
      // nothing is written.
      fileStream.println(start+stime+" ---");
      fileStream.println("System information");

      // Output free memory
      freemem = runtime.freeMemory();
      fMem = freemem / kByte;
      fileStream.println(messages.getString("_Amount_of_free_memory")+fMem+"kByte");

      try
      {
        javaVersion = System.getProperty("java.specification.version");
        // This line goes to the console, since System.out is not redirected.
        System.out.println("java.spec.version = "+javaVersion);
        // Parsing "1.8" gives 1.8 and "11" gives 11.0, both above 1.3; a value that is not a
        // number throws and skips the memory lines below in this try block.
        float versionfloat=java.lang.Float.valueOf(javaVersion).floatValue();
        if (versionfloat > 1.3){
          fileStream.println("[SaveOutput::writeHeader] -> javaversion is > 1.3");

      }
      else
        fileStream.println("[SaveOutput::writeHeader] -> Could not find javaversion >1.3");

        // Output total and maximum memories
        totalmem = runtime.totalMemory();
        tMem = totalmem / kByte;
        fileStream.println(messages.getString("_Amount_of_memory_in")+tMem+"kByte");
        maxmem = runtime.maxMemory();
        long mMem = maxmem / kByte;
        fileStream.println(messages.getString("java.maxmem.available")+mMem+"kByte");
      }
      catch (Exception e)
      {
        fileStream.println("exception while runtime.totalmemory or runtime.maxmemory!->");
        e.printStackTrace();
      }

      StringBuffer suffix = new StringBuffer();

      // The property names are looked up in the resource bundle
      suffix.append(messages.getString("java_version"));
      String runVersion = suffix.toString();
      // A key missing from the bundle throws MissingResourceException into the outer catch, which
      // ends the report without the final flush; a property absent from the system prints as null.
      javaVersion = System.getProperty(runVersion);
      fileStream.println(messages.getString("_Java_Runtime")+javaVersion);

      suffix = new StringBuffer();
      suffix.append(messages.getString("java_vendor"));
      javaVendor = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Java_Runtime1")+javaVendor);

      suffix = new StringBuffer();
      suffix.append(messages.getString("java_vendor_url"));
      javaVendorUrl = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Java_vendor_URL_n_t")+javaVendorUrl);

      suffix = new StringBuffer();
      suffix.append(messages.getString("java_home"));
      javaHome = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Java_installation")+javaHome);

      suffix = new StringBuffer();
      suffix.append(messages.getString("java_vm_specification"));
      javaVMSpecVersion = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Java_Virtual_Machine")+javaVMSpecVersion);

      suffix = new StringBuffer();
      suffix.append(messages.getString("java_vm_specification1"));
      javaVMVendor = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Java_Virtual_Machine1")+javaVMVendor);

      suffix = new StringBuffer();
      suffix.append(messages.getString("java_vm_specification2"));
      javaVMName = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Java_Virtual_Machine2")+javaVMName);

      suffix = new StringBuffer();
      suffix.append(messages.getString("java_vm_version"));
      javaVMVersion = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Java_Virtual_Machine3")+javaVMVersion);

      suffix = new StringBuffer();
      suffix.append(messages.getString("java_vm_vendor"));
      javaVMVendor = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Java_Virtual_Machine4")+javaVMVendor);

      suffix = new StringBuffer();
      suffix.append(messages.getString("java_vm_name"));
      javaVMName = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Java_Virtual_Machine5")+javaVMName);

      suffix = new StringBuffer();
      suffix.append(messages.getString("java_specification"));
      javaSpecification = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Java_Runtime2")+javaSpecification);

      suffix = new StringBuffer();
      suffix.append(messages.getString("java_specification1"));
      javaSpecificationVendor = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Java_Runtime3")+javaSpecificationVendor);

      suffix = new StringBuffer();
      suffix.append(messages.getString("java_specification2"));
      javaSpecVersion = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Java_Runtime4")+javaSpecVersion);

      suffix = new StringBuffer();
      suffix.append(messages.getString("java_class_version"));
      // Read here but printed only after the library lines below.
      javaClassversion = System.getProperty(suffix.toString());

      // Missing libraries print the PackageInfo placeholder texts.
      PackageInfo pinfo = new PackageInfo();
      String java3Dinfo[] = pinfo.getJava3DInfo();
      fileStream.println(messages.getString("java3DTitle")+java3Dinfo[0]);
      fileStream.println(messages.getString("java3DVendor")+java3Dinfo[1]);
      fileStream.println(messages.getString("java3DVersion")+java3Dinfo[2]);
      
      String javajdominfo[] = pinfo.getJavaJDOMInfo();
      fileStream.println(messages.getString("javaJDOMTitle")+javajdominfo[0]);
      fileStream.println(messages.getString("javaJDOMVendor")+javajdominfo[1]);
      fileStream.println(messages.getString("javaJDOMVersion")+javajdominfo[2]);
      
      String javajaiinfo[] = pinfo.getJavaJAIInfo();
      fileStream.println(messages.getString("javaJAITitle")+javajaiinfo[0]);
      fileStream.println(messages.getString("javaJAIVendor")+javajaiinfo[1]);
      fileStream.println(messages.getString("javaJAIVersion")+javajaiinfo[2]);

      fileStream.println(messages.getString("_Java_class_format")+javaClassversion);

      suffix = new StringBuffer();
      suffix.append(messages.getString("java_class_path"));
      javaClassPath = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Java_class_path_n_t")+javaClassPath);

      fileStream.println("Java3D installed: "+SaveOutput.isJava3DInstalled());
      
      // Determine operating system name
      suffix = new StringBuffer();
      suffix.append(messages.getString("os_name"));
      osName = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Operating_system_name")+osName);

      suffix = new StringBuffer();
      suffix.append(messages.getString("os_arch"));
      osArch = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Operating_system")+osArch);

      suffix = new StringBuffer();
      suffix.append(messages.getString("os_version"));
      osVersion = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Operating_system1")+osVersion);

      suffix = new StringBuffer();
      suffix.append(messages.getString("file_separator"));
      fileSeparator = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_File_separator_on")+fileSeparator);

      suffix = new StringBuffer();
      suffix.append(messages.getString("path_separator"));
      pathSeparator = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_Path_separator_on")+pathSeparator);

      suffix = new StringBuffer();
      suffix.append(messages.getString("user_name"));
      userName = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_User_s_account_name_n")+userName);

      suffix = new StringBuffer();
      suffix.append(messages.getString("user_home"));
      userHome = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_User_s_home_directory")+userHome);

      suffix = new StringBuffer();
      suffix.append(messages.getString("user_dir"));
      userDir = System.getProperty(suffix.toString());
      fileStream.println(messages.getString("_User_s_current")+userDir);

      Runtime r = Runtime.getRuntime();
      String nProcessors = String.valueOf(r.availableProcessors());
      fileStream.println(messages.getString("Number_of_Processors")+nProcessors);
      
      // Host lookups can fail; the line is then left out and the report goes on.
      try{
        fileStream.println(messages.getString("IP_address")+InetAddress.getLocalHost().getHostAddress());
      }catch(Exception e)
      {
        
      }
      try {
        fileStream.println(messages.getString("Computer_name")+InetAddress.getLocalHost().getHostName());
      }catch(Exception e)
      {
        
      }
      
      // Needed because fileStream is buffered; without it the report may stay in memory until
      // close.
      fileStream.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static void writeFooter()
  {
    // Pairs with the START line from writeSystemInfo and uses the same program name and timestamp
    // format.
    String end = "--- END: "+program+" --- ";
    String stime = DateTimeFormats.getDateTime();

    try {
      fileStream.println(end+stime+" ---");
      fileStream.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
  public static boolean isJava3DInstalled()
  {
  	try{
  		
  		// Passing false loads the class without running its static initializers; only
  		// ClassNotFoundException is caught, so other loading errors propagate to the caller.
  		Class.forName("javax.media.j3d.Screen3D",false,Thread.currentThread().getContextClassLoader());
  		
  		return true;
  	}catch(java.lang.ClassNotFoundException cnfe)
  	{
  		return false;
  	}
  }

  /**
   * @return the logFile
   */
  public static String getLogFile() {
    return logFile;
  }

  /**
   * @param logFile the logFile to set
   */
  public static void setLogFile(String logFile) {
    // Only records the name; no file is opened.
    SaveOutput.logFile = logFile;
  }

  /**
   * @return the logDirectory
   */
  public static String getLogDirectory() {
    return logDirectory;
  }

  /**
   * @return the appDataDirectory
   */
  public static String getAppDataDirectory() {
	// Each call builds a JUProxy, which reselects the platform delegate, and then calls the static
	// method through that reference; before startLogging the three names are empty strings.
	proxy = new JUProxy();
    return proxy.getProgramApplicationDataDirectory(company, program,
        version);
  }

/**
 * @return the program
 */
public static String getProgram() {
	return program;
}

/**
 * @return the version
 */
public static String getVersion() {
	return version;
}

/**
 * @return the releaseName
 */
public static String getReleaseName() {
	
    // With version "TestRelease" this returns "Release TestRelease".
    return "Release " + version;
}

}
