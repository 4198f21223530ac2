package at.ixdavan.genome.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * class which overwrites the method for ActionListeners concerning
 * buttons. For checkButton ...
 */
class CheckButtonListener implements ActionListener
{
  EmailSettingsDialog dialog;

  CheckButtonListener(EmailSettingsDialog adaptee)
  {
    this.dialog = adaptee;
  }

  /**
   * Forwards the check button's action to onCheckClicked of the owning dialog.
   */
  public void actionPerformed(ActionEvent e)
  {
    dialog.onCheckClicked(e);
  }

}
