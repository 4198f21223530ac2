package at.ixdavan.genome.utils;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter2 extends FileFilter implements Serializable {

   private String TYPE_UNKNOWN = "Type Unknown";
   private String HIDDEN_FILE = "Hidden File";

   /**
    * Keys are lower-case extensions without the dot; only whether a key is present matters.
    */
   private Hashtable filters = null;
   private String description = null;
   /**
    * Cleared whenever the extensions, the description or the include flag change, and rebuilt by
    * getDescription.
    */
   private String cachedDescription = null;
   private boolean includeExts = true;


  public ExtensionFileFilter2() {
    this.filters = new Hashtable();
  }

  /**
   * Creates a file filter for the extension specified.
   * @param aExt the extension to be filtered.
   */
  public ExtensionFileFilter2(String aExt) {
    this(aExt, null);
  }

  /**
   * Creates a file filter for the extention specified, with specified
   * description.
   * @param aExt the extension to be filtered.
   * @param aDescription the description of the filtered files.
   */
  public ExtensionFileFilter2(String aExt, String aDescription) {
    this();
    if(aExt != null) this.addExtension(aExt);
    if(aDescription != null) this.setDescription(aDescription);
  }


  /**
   * Creates a file filter for the array of extentions specified.
   * @param exten an array of extentions to be filtered.
   */
  public ExtensionFileFilter2(String[] exten) {
    this(exten, null);
  }

  /**
   * Creates a file filter for the array of extentions specified, with specified
   * description.
   * @param exten an array of extentions to be filtered.
   * @param aDescription the description of the filtered files.
   */
  public ExtensionFileFilter2(String[] exten, String aDescription) {
    this();
    for(int i = 0; i < exten.length; i++) {
       this.addExtension(exten[i]);
    }
    if(aDescription != null) this.setDescription(aDescription);
  }

  /**
   * Filter the list of files accepting those with the correct extensions.
   * @param aFile File tobe filtered.
   */
  public boolean accept(File aFile) {
     if(aFile != null) {
        // Directories are always accepted so the chooser can still navigate.
        if(aFile.isDirectory()) {
           return true;
        }
		else if ((this.getExtension(aFile) != null) && 
			(this.filters.get(this.getExtension(aFile)) != null) ) {
           return true;
        }
     }
     return false;
  }

  /**
   * Return the extension portion of the file's name .
   */
  public String getExtension(File aFile) {
   if(aFile == null) return null;

   String filename = aFile.getName();
   int i = filename.lastIndexOf('.');

   // i > 0 gives ".bashrc" no extension, and the upper bound gives "a." none either. "A.TXT"
   // yields "txt".
   if((i > 0) && (i < (filename.length() - 1))) {
      return filename.substring(i + 1).toLowerCase();
   };
   return null;
  }

  /**
   * Adds a extension that we'll use for filtering
   */
  public void addExtension(String aExt) {
    if(filters == null) {
      filters = new Hashtable(5);
    }
    // Lower-cased to match getExtension, so "TXT" and "txt" filter the same files. Give the
    // extension without the dot.
    filters.put(aExt.toLowerCase(), this);
    this.cachedDescription = null;
  }

  public String getDescription() {
    if(this.cachedDescription == null) {
       // With the flag off and a description set, the description stands alone. Otherwise,
       // description "Text" with txt and csv gives "Text (.txt, csv)". Only the first extension
       // gets a dot, and the order follows Hashtable enumeration, not insertion.
       if((this.description != null) && (!this.getIncludeExtensions())) {
          this.cachedDescription = this.description;
       }
       else {
          this.cachedDescription = (this.description==null) ? "(" :
             this.description + " (";
          Enumeration extensions = this.filters.keys();
          if(extensions.hasMoreElements()) {
             this.cachedDescription += "." +  extensions.nextElement();
             while(extensions.hasMoreElements()) {
                this.cachedDescription += ", " + extensions.nextElement();
             }
          }
          this.cachedDescription += ")";
       }
    }
    return this.cachedDescription;
  }

  /**
   * Sets the human readable file extension for the filter
   */
  public void setDescription(String aDescription) {
    this.description = aDescription;
    this.cachedDescription = null;
  }

  public void setIncludeExtensions(boolean anInclude) {
    this.includeExts = anInclude;
    this.cachedDescription = null;
  }

  public boolean getIncludeExtensions() {
    return this.includeExts;
  }

}
