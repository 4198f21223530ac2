/*
 * Forwards Send Settings button clicks, meaning the Edit Settings button, to the panel's
 * package-private editSettingsButton__actionPerformed, keeping that handler off the panel's public
 * interface.
 */
package at.ixdavan.genome.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutDialogEmailLogFilePanel_editSettingsButton__actionAdapter implements ActionListener {
  AboutDialogEmailLogFilePanel adaptee;

  AboutDialogEmailLogFilePanel_editSettingsButton__actionAdapter(AboutDialogEmailLogFilePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.editSettingsButton__actionPerformed(e);
  }
}
