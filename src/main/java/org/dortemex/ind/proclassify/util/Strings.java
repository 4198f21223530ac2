package org.dortemex.ind.proclassify.util;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A collection of useful methods complementing {@link java.lang.String 
 * java.lang.String}. 
 */
public class Strings {
  /**
   * Capitalizes the first letter of a string. 
   * 
   * @param string the string in which the capitalization is replaced
   * @return the string with the first character capitalized
   */
  public static String capitalize(String string) {
    // The string must not be empty, since substring(0, 1) needs at least one character; only the
    // first character changes, the rest is kept as is.
    return new StringBuffer()
      .append(string.substring(0, 1).toUpperCase())
      .append(string.substring(1))
      .toString();
  }
  
  /**
   * Replaces all occurrences of a substring in a string with a given replacement.
   * 
   * @param string the string in which the replacement is made
   * @param target the substring to replace
   * @param replacement  the replacement for the substring
   * @return a string with all occurrences of <code>target</code> replaced with
   *         <code>replacement</code>
   */
  public static String replaceAll(String string, String target, String replacement) {
    // An empty target would match at every position and never advance, so the input is returned
    // unchanged.
    if (target.length() == 0) {
      return string;
    }
    int p, s;
    StringBuffer buffer = null;
    
    s = p = -1;
    // Searching resumes after the previous match, so matches never overlap. Example:
    // replaceAll("a.b.c", ".", "-") gives "a-b-c".
    while ((p = string.indexOf(target, s > -1 ? s + target.length() : 0)) > -1) {
      if (buffer == null) {
        buffer = new StringBuffer(
          string.length() + (replacement.length() - target.length()));
      }
      buffer.append(string.substring(s > -1 ? s + target.length() : 0, p));
      buffer.append(replacement);
      s = p;
    }
    // Appends the text after the last match only if some remains; a match at the very end leaves
    // nothing to copy.
    if ((s > -1) && (s < (string.length() - target.length()))) {
      buffer.append(string.substring(s + target.length()));
    }
    // Without any match the original string is returned rather than a copy.
    return buffer != null ? buffer.toString() : string;
  }

  /**
   * Computes a name from a prefix that is unique in a collection of names.
   * An integer number is appended to the prefix to construct a unique name.
   * The method is useful when an automatic label for a node needs to be
   * created and the labels of already existing nodes need to be considered.  
   * 
   * @param prefix  the prefix of the name
   * @param names   a collection of existing names 
   * @return  the next unique name
   */
  public static String nextUniqueName(String prefix, List names) {
    // The prefix is used as a regular expression, so characters such as "." or "(" in it act as
    // regex syntax.
    Pattern pattern = Pattern.compile(prefix + "([0-9]+)?");
    Matcher matcher;
    int maxIndex = 0;
    int index;
    String indexStr;
    
    for (int i = 0; i < names.size(); i++) {
      matcher = pattern.matcher((String)names.get(i));
      if (matcher.matches()) {
        indexStr = matcher.group(1);
        // A bare prefix counts as index 1. Example: "Node" and "Node3" give "Node4"; "Node" alone
        // gives "Node2"; no match gives "Node".
        index = indexStr != null ? Integer.parseInt(indexStr) : 1;
        if (index > maxIndex) {
          maxIndex = index;
        }
      }
    }
    
    return maxIndex > 0 ? prefix + (maxIndex + 1) : prefix;
  }
  
  /**
   * Gets the common prefix shared by two strings.
   * 
   * @param s1  the first string
   * @param s2  the second string
   * @return  the common prefix or an empty string if no such prefix exists
   */
  public static String commonPrefix(String s1, String s2) {
    StringBuffer buffer = null;
    // Example: "abcd" and "abxy" give "ab"; a mismatch at index 0 gives "".
    for (int i = 0; (i < s1.length()) && (i < s2.length()) && s1.charAt(i) == s2.charAt(i); i++) {
      if (buffer == null) {
        buffer = new StringBuffer(Math.min(s1.length(), s2.length()));
      }
      buffer.append(s1.charAt(i));
    }
    return buffer != null ? buffer.toString() : "";
  }
}
