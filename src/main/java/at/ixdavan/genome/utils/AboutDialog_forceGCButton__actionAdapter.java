/*
 * Forwards each action event unchanged to the held AboutDialog's forceGCButton__actionPerformed
 * handler, for use as a button's listener.
 */
package at.ixdavan.genome.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutDialog_forceGCButton__actionAdapter implements ActionListener
{
  AboutDialog adaptee;

  AboutDialog_forceGCButton__actionAdapter(AboutDialog adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.forceGCButton__actionPerformed(e);
  }
}
