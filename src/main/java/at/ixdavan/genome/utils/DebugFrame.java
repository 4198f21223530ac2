/*
 * A frame for tracing repaints: both paint hooks print the clip rectangle to standard error before
 * painting normally, and closing the frame ends the JVM.
 */
package at.ixdavan.genome.utils;

import java.awt.Graphics;

import javax.swing.JFrame;

class DebugFrame extends JFrame {
    public DebugFrame(String a_title) {
    	super(a_title);
    	setDefaultCloseOperation(EXIT_ON_CLOSE);
    }

    public void paintComponents(java.awt.Graphics g) {
    	System.err.println("paintComponents(): "+g.getClipBounds());
    	super.paintComponents(g);
    }

    public void paint(java.awt.Graphics g) {
    	System.err.println("paint(): "+g.getClipBounds());
    	super.paint(g);
    }
}
