/*
 * Forwards each action event unchanged to the held AboutDialog's
 * deleteLogFilesButton__actionPerformed handler, for use as a button's listener.
 */
package at.ixdavan.genome.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutDialog_deleteLogFilesButton__actionAdapter implements ActionListener
{
  AboutDialog adaptee;

  AboutDialog_deleteLogFilesButton__actionAdapter(AboutDialog adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.deleteLogFilesButton__actionPerformed(e);
  }
}
