package at.ixdavan.genome.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * class which overwrites the method for ActionListeners concerning
 * buttons. For cancelButton ...
 */
class CancelButtonListener implements ActionListener
{
  EmailSettingsDialog dialog;

  CancelButtonListener(EmailSettingsDialog adaptee)
  {
    this.dialog = adaptee;
  }

  /**
   * Forwards the cancel button's action to onCancelClicked of the owning dialog.
   */
  public void actionPerformed(ActionEvent e)
  {
    dialog.onCancelClicked(e);
  }

}
