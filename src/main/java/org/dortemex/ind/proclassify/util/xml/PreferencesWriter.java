package org.dortemex.ind.proclassify.util.xml;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes an XML document in UTF-8 element by element. Elements holding other elements are
 * indented; text is written without any whitespace around it, so readers get it back unchanged.
 */
public class PreferencesWriter {

  private Writer out;

  /** Names of the open elements, the innermost last. */
  private List openElements = new ArrayList();

  /** Whether each open element has child elements, parallel to openElements. */
  private List hasChildren = new ArrayList();

  /** True while the start tag of the innermost element still takes attributes. */
  private boolean startTagOpen;

  /**
   * Opens the file for writing; an existing file is truncated.
   */
  public PreferencesWriter(String path) throws IOException {
    out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
  }

  public void startDocument() throws IOException {
    out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
  }

  public void startElement(String name) throws IOException {
    closeStartTag();
    int depth = openElements.size();
    if (depth > 0) {
      hasChildren.set(depth - 1, Boolean.TRUE);
      newLine(depth);
    }
    out.write('<');
    out.write(name);
    openElements.add(name);
    hasChildren.add(Boolean.FALSE);
    startTagOpen = true;
  }

  /**
   * Adds an attribute to the element just started.
   */
  public void writeAttribute(String name, String value) throws IOException {
    out.write(' ');
    out.write(name);
    out.write("=\"");
    out.write(escape(value, true));
    out.write('"');
  }

  public void writeText(String text) throws IOException {
    closeStartTag();
    if (text != null) {
      out.write(escape(text, false));
    }
  }

  public void endElement() throws IOException {
    int depth = openElements.size();
    String name = (String) openElements.remove(depth - 1);
    boolean children = ((Boolean) hasChildren.remove(depth - 1)).booleanValue();
    if (startTagOpen) {
      out.write("/>");
      startTagOpen = false;
    } else {
      if (children) {
        newLine(depth - 1);
      }
      out.write("</");
      out.write(name);
      out.write('>');
    }
  }

  /**
   * Ends every open element and closes the file.
   */
  public void close() throws IOException {
    try {
      while (!openElements.isEmpty()) {
        endElement();
      }
      out.write('\n');
    } finally {
      out.close();
    }
  }

  private void closeStartTag() throws IOException {
    if (startTagOpen) {
      out.write('>');
      startTagOpen = false;
    }
  }

  private void newLine(int depth) throws IOException {
    out.write('\n');
    for (int i = 0; i < depth; i++) {
      out.write("  ");
    }
  }

  /**
   * Escapes the markup characters; in attributes also line breaks and tabs, which a parser would
   * otherwise turn into spaces.
   */
  private static String escape(String s, boolean attribute) {
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\r': sb.append("&#13;"); break;
        case '\n':
        case '\t':
          if (attribute) {
            sb.append("&#").append((int) c).append(';');
          } else {
            sb.append(c);
          }
          break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
