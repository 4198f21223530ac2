/*
 * Forwards each action event it receives to the PrintPreviewPanel given at construction by calling
 * that panel's printImage with the same event.
 */
package at.ixdavan.genome.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class DelegatingActionListener
    	implements ActionListener
    {
        PrintPreviewPanel target;
        DelegatingActionListener(PrintPreviewPanel target)
        {
            this.target = target;
        }

        public void actionPerformed(ActionEvent e)
        { 
            target.printImage(e);
        }
    }
