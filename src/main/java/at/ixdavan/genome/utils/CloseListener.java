/*
 * Forwards a button's action event to the print preview panel, which then disposes its dialog.
 */
package at.ixdavan.genome.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {

    PrintPreviewPanel ppp = null;
    CloseListener(PrintPreviewPanel printPreviewPanel){
    ppp = printPreviewPanel;
    }

    public void actionPerformed(ActionEvent e){
    ppp.closeDialog(e);
    }
}
