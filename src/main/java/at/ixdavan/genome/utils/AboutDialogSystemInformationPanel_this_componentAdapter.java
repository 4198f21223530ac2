/*
 * Forwards component show and hide events to the panel's handlers that start and stop its heap
 * refresher; jbInit registers one instance on the panel itself.
 */
package at.ixdavan.genome.utils;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class AboutDialogSystemInformationPanel_this_componentAdapter extends ComponentAdapter
{
  AboutDialogSystemInformationPanel adaptee;

  AboutDialogSystemInformationPanel_this_componentAdapter(AboutDialogSystemInformationPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void componentShown(ComponentEvent e)
  {
    adaptee.this_componentShown(e);
  }
  public void componentHidden(ComponentEvent e)
  {
    adaptee.this_componentHidden(e);
  }
}
