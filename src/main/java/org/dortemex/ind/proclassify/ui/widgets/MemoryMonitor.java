/*
 * Thread that every three seconds reads the JVM's heap figures and writes them as in-use/total/max
 * text into the label on the event thread. It shows a single warning dialog once in-use heap is
 * within 5% of the maximum. Interrupts are caught and the loop goes on, so run() never returns.
 */
package org.dortemex.ind.proclassify.ui.widgets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MemoryMonitor extends Thread {

    private JLabel label;
    /**
     * Static, so after any monitor has warned no monitor warns again.
     */
    private static boolean warned = false;

    public MemoryMonitor(JLabel label) {
        this.label = label;
    }

    public void run() {
        while (true) {
            try {
			
                Runtime r = Runtime.getRuntime();
                long total = r.totalMemory() / 1024;
                long free = r.freeMemory() / 1024;
                long max = r.maxMemory() / 1024;
                long inUse = total - free;

                // Values of 1024 KiB or more show as whole MiB, rounded down: 1536 gives "1M/",
                // 900 gives "900K/".
                String sInUse = (inUse >= 1024 ? ((inUse / 1024) + "M/") : (inUse + "K/"));
                String sTotal = (total >= 1024 ? ((total / 1024) + "M/") : (total + "K/"));
                String sMax = (max >= 1024 ? ((max / 1024) + "M") : (max + "K"));
                final String text = sInUse + sTotal + sMax;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        label.setText(text);
                    }
                });

                // With max at 1000000 KiB the dialog appears once in-use reaches 950000 KiB.
                if (!warned && (max - inUse <= max * 0.05)) {
                    SwingUtilities.invokeLater( 
                        new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(null,
                                        "Free heap memory size is very low. Please, increase\n" +
                                        "the maximum java heap size (using the -Xmx<size> parameter)",
                                        "Warning",
                                        JOptionPane.WARNING_MESSAGE);                                
                            }
                        }
                    );
	
                    warned = true;
				
                }

                Thread.sleep(3000); // wait 3 seconds
            } catch (InterruptedException e) {
            }
        }
    }
}
