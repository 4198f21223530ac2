/*
 * Shows an image in a scroll pane below a row of Print, Page Format and Close buttons, and prints
 * that image. A page format chosen in the page dialog is copied into the preview's page size and
 * imageable area. Printing encodes the image as PNG and sends the bytes to the print service the
 * user picks. Both dialogs use the same attribute set, so settings chosen in one carry over to the
 * other and to the print job.
 */
package at.ixdavan.genome.utils;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PrintPreviewPanel extends JPanel {
    private BorderLayout layout = new BorderLayout();
    private JScrollPane scrollPane = new JScrollPane();
    private ImagePanel preview = null;
    private BufferedImage image = null;
    private double originX = 0.0;
    private double originY = 0.0;
    private double widthPercent = 100.0;
    private double heightPercent = 100.0;
    private double xPercent = 100.0;
    private double yPercent = 100.0;
    private JPanel buttonPanel = new JPanel();
    private JButton printButton = new JButton();
    private JButton pageSetupButton = new JButton();
    private JButton closeButton = new JButton();
    private JDialog dialog = null;
    private PageFormat pageFormat = null;
    /**
     * Passed to pageDialog, printDialog and print; the dialogs write the user's choices back into
     * this set.
     */
    private PrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();

    public PrintPreviewPanel(JDialog theDialog, PageFormat theFormat,
							 BufferedImage theImage, double theOriginX,
							 double theOriginY, double theWidthPercent,
							 double theHeightPercent, double aXPercent,
							 double aYPercent) {

	// The fields are set before buildLayout runs because the preview is created from the image,
	// origin and percent values. Exceptions are only printed.
	try {
		dialog = theDialog;
		pageFormat = theFormat;
		image = theImage;
	    originX = theOriginX;
	    originY = theOriginY;
	    widthPercent = theWidthPercent;
	    heightPercent = theHeightPercent;
	    xPercent = aXPercent;
	    yPercent = aYPercent;
            buildLayout();
	}

	catch(Exception exc) {
	    exc.printStackTrace();
	}
    }

    /**
     * With no arguments, the preview is built from the field defaults: a null image, a zero origin
     * and 100 percent for every scale.
     */
    private PrintPreviewPanel() {
	try {
            buildLayout();
	}

	catch(Exception e) {
	    e.printStackTrace();
	}
    }

    void buildLayout() throws Exception {
		preview = new ImagePanel(image, originX, originY, widthPercent, heightPercent, xPercent, yPercent);
		this.setLayout(layout);
		printButton.setText("Print");
		// Close and Page Format get the listeners that call closeDialog and showPageSetup; the
		// Print button's listener also receives this panel.
		printButton.addActionListener(new DelegatingActionListener(this));
		pageSetupButton.setText("Page Format");
		pageSetupButton.addActionListener(new PageSetupListener(this));
		closeButton.setText("Close");
		closeButton.addActionListener(new CloseListener(this));
		this.add (buttonPanel,  BorderLayout.NORTH);
		buttonPanel.add(printButton, null);
		buttonPanel.add(pageSetupButton, null);
	    buttonPanel.add(closeButton, null);
		this.add(scrollPane, BorderLayout.CENTER);
	    scrollPane.getViewport().add(preview, null);
    }

    void printImage(ActionEvent aEvent) {
		boolean exceptionOccured = false;

		ByteArrayOutputStream outputStream = null;

		try {
			// The whole image is encoded into memory as PNG, with default parameters taken from
			// the image. Any failure sets the flag, and nothing is printed.
			outputStream = new ByteArrayOutputStream();
			ImageEncoder encoder = ImageCodec.createImageEncoder(
					"PNG", outputStream, PNGEncodeParam.getDefaultEncodeParam(image));

			encoder.encode(image);
		} catch (Exception exc) {
			exceptionOccured = true;
		}

		if (outputStream == null || exceptionOccured) {
			exceptionOccured = true;
		} else {
			DocFlavor flavor = DocFlavor.BYTE_ARRAY.PNG;
			// The PNG bytes are wrapped as a document of the PNG byte-array flavor, with no
			// document attributes.
			Doc printDoc = new SimpleDoc(outputStream.toByteArray(), flavor, null);

			PrinterJob printerJob = PrinterJob.getPrinterJob();

			// printDialog returns false when the user cancels; nothing is printed then, and no
			// error is shown.
			boolean doPrinting = printerJob.printDialog(printAttributes);

			if (doPrinting) {
				PrintService printService = printerJob.getPrintService();

				// If no service is selected, the job is skipped without a message.
				if (printService != null) {
					DocPrintJob printJob = printService.createPrintJob();

					try {
						printJob.print(printDoc, printAttributes);
					} catch (PrintException pe) {
						exceptionOccured = true;
					}
				}
			}
		}

		// Only an encoding failure or a PrintException leads to this message; a cancelled dialog
		// does not.
		if (exceptionOccured) {
			// Oops, problem occurred
			JOptionPane.showConfirmDialog(this,
				"Error occured during printing",
				"Error",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.ERROR_MESSAGE);
		}
    }

    void showPageSetup(ActionEvent aEvent) {
		// pageDialog returns null on cancel, and the preview is then left unchanged. Sizes are in
		// units of 1/72 inch.
		pageFormat = PrinterJob.getPrinterJob().pageDialog(printAttributes);
		if(pageFormat != null) {
        preview.setHeight(pageFormat.getHeight());
        preview.setWidth(pageFormat.getWidth());
        preview.setBoxHeight(pageFormat.getImageableHeight());
        preview.setBoxWidth(pageFormat.getImageableWidth());
        preview.setOffsetX(pageFormat.getImageableX());
        preview.setOffsetY(pageFormat.getImageableY());
        preview.revalidate();
        preview.repaint();
        preview.setRotation(pageFormat.getOrientation());
		}
    }

    void closeDialog(ActionEvent aEvent) {
	// Disposes the dialog given to the public constructor, which releases its window resources.
	dialog.dispose();
    }
}
