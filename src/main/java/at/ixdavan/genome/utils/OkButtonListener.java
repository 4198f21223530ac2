package at.ixdavan.genome.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * class which overwrites the method for ActionListeners concerning
 * buttons. For okButton ...
 */
class OkButtonListener implements ActionListener
{
  EmailSettingsDialog dialog;

  OkButtonListener(EmailSettingsDialog adaptee)
  {
    this.dialog = adaptee;
  }

  /**
   * Forwards the OK button's action to onOkClicked of the owning dialog.
   */
  public void actionPerformed(ActionEvent e)
  {
    dialog.onOkClicked(e);
  }

}
