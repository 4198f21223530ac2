/*
 * Saves a picture of a component to a file the user chooses. Construction immediately opens a save
 * dialog offering only JPEG and PNG filters. savePicture paints the component into an RGB
 * BufferedImage of its current size and writes it with ImageIO in the format of the selected
 * filter, appending that filter's extension when the name lacks it. An exception while opening,
 * writing or closing the file is kept and shown in a warning dialog. Otherwise a success dialog
 * appears, and the message also goes to standard output.
 */
package at.ixdavan.genome.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Saves the component to which this class is adapted as a jpeg or a png picture
 * Use this class by inserting the code
 *  <code> 
new PictureSaver(parentContainer, componentToSave)
 * </code> 
 * in your class
 */
public class PictureSaver
{

    Container parent;
    String savedPath;
    Component component;

    /**
     * Creates a new instance of picture saver.
     * 
     * @param parent
     *            the parent container which invokes this class
     */
    public PictureSaver(Container parent, Component componenttoSave)
    {
        this.parent = parent;
        this.component = componenttoSave;
        // The whole save runs inside the constructor, so creating an instance is what shows the
        // dialog and writes the file.
        savePicture();
    }

    public void savePicture()
    {
        boolean fileNotSaved = false;
        Exception exception = null;
        JFileChooser fileChooser = new JFileChooser();

        // With the all-files filter disabled, only the two filters added below can be chosen, and
        // the description comparisons pick the format from them.
        fileChooser.setAcceptAllFileFilterUsed(false);

        // states, that jpeg images can be saved
        ExtensionFileFilter jpegFilter = new ExtensionFileFilter("JPEG Images", new String[]
            { ".jpg", ".jpeg" });

        // states, that png images can be saved
        ExtensionFileFilter pngFilter = new ExtensionFileFilter("PNG Images", new String[]
            { ".png" });
        fileChooser.addChoosableFileFilter(jpegFilter);
        fileChooser.addChoosableFileFilter(pngFilter);

        fileChooser.setDialogTitle("Capture Picture");

        if (fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION)
        {

            String fileName = fileChooser.getSelectedFile().getAbsolutePath();

            // Filters are matched by their built descriptions, "JPEG Images (*.jpg;*.jpeg)" and
            // "PNG Images (*.png)", which differ, so exactly one branch matches a selected filter.
            if (fileChooser.getFileFilter().getDescription().equals(
                jpegFilter.getDescription()))
            {
                // ".jpg" and ".jpeg" are checked case-insensitively, so "pic.JPG" and "pic.jpeg"
                // are kept but "pic" becomes "pic.jpg".
                if (!fileName.toLowerCase().endsWith(".jpg")
                    && !fileName.toLowerCase().endsWith(".jpeg"))
                {
                    fileName = fileName + ".jpg";
                }

                // The image takes the component's current size. A zero width or height makes the
                // BufferedImage constructor throw IllegalArgumentException, and that happens
                // outside the try below.
                Dimension canvasSize = component.getSize();

                BufferedImage bufferedImage = new BufferedImage(
                    canvasSize.width, canvasSize.height,
                    BufferedImage.TYPE_INT_RGB);

                Graphics2D graph2D = bufferedImage.createGraphics();
                // The component draws itself into the image's graphics, so the file holds what
                // paint renders at this size.
                component.paint(graph2D);

                try
                {
                    OutputStream fileOut = new FileOutputStream(fileName);

                    // The finally closes the stream whether or not the write fails. An exception
                    // from either step goes to the catch and is reported after the branch.
                    try
                    {
                        ImageIO.write(bufferedImage, "JPEG", fileOut);
                    }
                    finally
                    {
                        fileOut.close();
                    }
                }
                catch (Exception e)
                {
                    fileNotSaved = true;
                    exception = e;
                }

            }

            else if (fileChooser.getFileFilter().getDescription().equals(
                pngFilter.getDescription()))
            {
                // The check ignores case, so "pic.PNG" is kept as is while "pic" becomes
                // "pic.png".
                if (!fileName.toLowerCase().endsWith(".png"))
                {
                    fileName = fileName + ".png";
                }

                Dimension canvasSize = component.getSize();

                BufferedImage bufferedImage = new BufferedImage(
                    canvasSize.width, canvasSize.height,
                    BufferedImage.TYPE_INT_RGB);

                Graphics2D graph2D = bufferedImage.createGraphics();
                component.paint(graph2D);

                try
                {
                    OutputStream fileOut = new FileOutputStream(fileName);

                    try
                    {
                        ImageIO.write(bufferedImage, "PNG", fileOut);
                    }
                    finally
                    {
                        fileOut.close();
                    }
                }
                catch (Exception e)
                {
                    fileNotSaved = true;
                    exception = e;
                }

            }

            // The warning shows the kept exception's toString. Otherwise the success message is
            // shown.
            if (fileNotSaved)
            {
                JOptionPane.showMessageDialog(parent, "File not saved!\n"
                    + exception, "Warning", JOptionPane.WARNING_MESSAGE);

            }

            else
            {
                JOptionPane.showMessageDialog(parent,
                    "File successfully saved!", "Information",
                    JOptionPane.INFORMATION_MESSAGE);
                System.out.println("File successfully saved!");
            }

        }
    }

}
