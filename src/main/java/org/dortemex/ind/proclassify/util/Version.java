package org.dortemex.ind.proclassify.util;

/**
 * A class representing multi-part version numbers.
 */
public class Version implements Comparable {
  private final int major;
  private final int minor;
  private final int patch;
  private final String text;
  
  /**
   * Constructs a new instance from its parts.
   * 
   * @param major the major version number
   * @param minor the minor version number
   * @param patch the patch number
   */
  public Version(int major, int minor, int patch) {
    this.major = major;
    this.minor = minor;
    this.patch = patch;
    this.text = new StringBuffer()
      .append(major).append(".").append(minor).append(".").append(patch).toString();
  }

  /**
   * Constructs an instance based on the system's Java version.
   */
  public Version() {
    String version = java.lang.System.getProperty("java.version");
    int dot1, dot2, dot3;
    
    // Expects a dot-separated value such as "1.8.0_292", which parses as major 1, minor 8, patch
    // 0; any "_" suffix is dropped.
    dot1 = version.indexOf('.');
    if (dot1 < 0) {
      // A bare number such as "21" is read as "21.0".
      version = version + ".0";
      dot1 = version.indexOf('.');
    }
    major = Integer.parseInt(version.substring(0, dot1));
    dot2 = version.indexOf('.', dot1 + 1);
    if (dot2 > -1) {
      minor = Integer.parseInt(version.substring(dot1 + 1, dot2));
      dot3 = version.indexOf('_', dot2 + 1);
      patch = Integer.parseInt(dot3 > -1 ? version.substring(dot2 + 1, dot3) 
          : version.substring(dot2 + 1));
    } else {
      // Two-part values such as "1.4" get patch 0.
      minor = Integer.parseInt(version.substring(dot1 + 1));
      patch = 0;
    }
    
    // Keeps the raw property next to the parsed parts, e.g. "1.8.0_292 (parsed as 1.8.0)", so the
    // suffix stays visible in logs.
    this.text = new StringBuffer()
      .append(version).append(" (parsed as ").append(major).append(".").append(minor)
      .append(".").append(patch).append(")").toString();
    
  }
  
  /**
   * Returns a text representation of the version number.
   * 
   * @return a text representation of the version number
   */
  public String getText() {
    return text;
  }
  
  /**
   * Returns the major version number.
   * 
   * @return the major version number
   */
  public int getMajor() {
    return major;
  }

  /**
   * Returns the minor version number.
   * 
   * @return the minor version number
   */
  public int getMinor() {
    return minor;
  }

  /**
   * Returns the patch number.
   * 
   * @return the patch number
   */
  public int getPatch() {
    return patch;
  }
  
  /**
   * Compares this object with the specified object for order. Returns a
   * negative integer, zero, or a positive integer as this object is less than,
   * equal to, or greater than the specified object.
   * 
   * @param obj the Object to be compared
   * @return a negative integer, zero, or a positive integer as this object is
   *         less than, equal to, or greater than the specified object
   * @throws ClassCastException if the specified object's type prevents it from
   *         being compared to this object
   */
  public int compareTo(Object obj) {
    // Throws ClassCastException for anything but a Version. Order is major, then minor, then
    // patch; the text is ignored, so "1.8.0_292" and "1.8.0_45" compare equal.
    Version v = (Version)obj;
    if (major < v.major) {
      return -1;
    } else if (major == v.major) {
      if (minor < v.minor) {
        return -1;
      } else if (minor == v.minor) {
        if (patch < v.patch) {
          return -1;
        } else if (patch == v.patch) {
          return 0;
        }
      }
    }
    // Reached whenever this version is greater in the first part that differs.
    return 1;
  }
  
  public String toString() {
    return text;
  }
}
