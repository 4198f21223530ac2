/*
 * Forwards a button's action event to the print preview panel, which then opens the page format
 * dialog.
 */
package at.ixdavan.genome.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PageSetupListener implements ActionListener {

    PrintPreviewPanel ppp = null;
    PageSetupListener(PrintPreviewPanel printPreviewPanel){
    ppp = printPreviewPanel;
    }

    public void actionPerformed(ActionEvent e){
    ppp.showPageSetup(e);
    }
}
