package at.ixdavan.genome.utils;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.lang.reflect.Field;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PrintPreviewPanelTest {

	/** A 20x10 red image on a 100x100 page fills the box's width, keeping its aspect ratio. */
	@Test
	public void previewPaintsImageScaledIntoBox() throws Exception {
		BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 20, 10);
		JDialog dialog = new JDialog();
		PrintPreviewPanel panel = new PrintPreviewPanel(dialog, new PageFormat(), image, 0, 0, 100, 100, 100, 100);
		dialog.getContentPane().add(panel);
		dialog.pack();
		BufferedImage out = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		panel.paint(out.getGraphics());
		Field f = PrintPreviewPanel.class.getDeclaredField("preview");
		f.setAccessible(true);
		// page at (10,10) in the preview: image 100x50 from its top, white paper below
		Point page = SwingUtilities.convertPoint((JComponent) f.get(panel), 10, 10, panel);
		assertEquals(Color.red.getRGB(), out.getRGB(page.x + 50, page.y + 45));
		assertEquals(Color.white.getRGB(), out.getRGB(page.x + 50, page.y + 55));
		dialog.dispose();
	}
}
