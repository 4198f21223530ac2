/*
 * Extends the Windows file chooser UI so that, once the standard components are installed, the
 * bottom panel is rebuilt on a three-column GridBagLayout. installComponents takes two labels, a
 * text field, a combo box and, when present, two buttons out of the nested panels by fixed child
 * indices. It then empties those panels and the bottom panel, and re-adds each piece directly
 * through addComponent, which gives every cell the same anchor, fill and top inset. createUI is
 * the factory Swing calls to get an instance for a JFileChooser.
 */
package at.ixdavan.genome.utils;

import com.sun.java.swing.plaf.windows.WindowsFileChooserUI;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.ComponentUI;

/**
 * Windows file chooser UI that rearranges the bottom panel into a grid.
 */
public class FileChooserUIFix
    extends com.sun.java.swing.plaf.windows.WindowsFileChooserUI
{
    public FileChooserUIFix(JFileChooser filechooser)
    {
        super(filechooser);
        System.err
            .println("FileChooserUIFix(JFileChooser) " +
                System.getProperty("os.name"));
    }

    /**
     * The component passed in must be a JFileChooser, or the cast throws ClassCastException.
     */
    public static ComponentUI createUI(JComponent c)
    {
        return new FileChooserUIFix((JFileChooser) c);
    }

    public void installComponents(JFileChooser fc)
    {
        // The superclass must build its components first, since the rearrangement below takes
        // apart the panels it created.
        super.installComponents(fc);

        JLabel filename_Label = null, filetype_Label = null;
        JTextField filename_TextField = null;
        JComboBox filetype_ComboBox = null;
        JButton ok_Button = null, cancel_Button = null;
        JPanel d_path_filetype_filename_Panel = null;

        try
        {
            // Every lookup and cast comes before any removeAll, so a missing index or unexpected
            // type lands in the catch and returns with the panel as the superclass built it.
            d_path_filetype_filename_Panel = getBottomPanel();

            JPanel d_path_filetype_Panel = (JPanel) (d_path_filetype_filename_Panel
                .getComponent(0));
            JPanel d_filename_Panel = (JPanel) (d_path_filetype_filename_Panel
                .getComponent(2));

            filename_Label = (JLabel) (d_path_filetype_Panel.getComponent(0));
            filetype_Label = (JLabel) (d_path_filetype_Panel.getComponent(2));

            filename_TextField = (JTextField) (d_filename_Panel
                .getComponent(0));
            filetype_ComboBox = (JComboBox) (d_filename_Panel.getComponent(2));

            // The button panel at index 4 is only taken when the bottom panel has more than four
            // children. Otherwise both button variables stay null, and no buttons are re-added
            // below.
            if (d_path_filetype_filename_Panel.getComponentCount() > 4)
            {
                JPanel d_buttons_Panel = (JPanel) (d_path_filetype_filename_Panel
                    .getComponent(4));
                ok_Button = (JButton) (d_buttons_Panel.getComponent(1));
                cancel_Button = (JButton) (d_buttons_Panel.getComponent(3));

                d_buttons_Panel.removeAll();
            }

            // The nested panels are emptied so each taken component has no parent before it is
            // added to the bottom panel, which is then cleared to receive them.
            d_path_filetype_Panel.removeAll();
            d_filename_Panel.removeAll();

            d_path_filetype_filename_Panel.removeAll();
        }
        catch (Exception e)
        {
            return;
        }

        // Column 0 holds the labels, column 1 the text field and combo box with weight 100 so they
        // take the extra width, and column 2 the buttons with a 10-pixel left gap.
        d_path_filetype_filename_Panel.setLayout(new GridBagLayout());

        addComponent(d_path_filetype_filename_Panel, filename_Label, 0, 0, 0, 0);
        addComponent(d_path_filetype_filename_Panel, filetype_Label, 0, 1, 0, 0);

        addComponent(d_path_filetype_filename_Panel, filename_TextField, 1, 0,
            100, 0x04);
        addComponent(d_path_filetype_filename_Panel, filetype_ComboBox, 1, 1,
            100, 0x04);

        if (ok_Button != null)
        {
            addComponent(d_path_filetype_filename_Panel, ok_Button, 2, 0, 0,
                10);
            addComponent(d_path_filetype_filename_Panel, cancel_Button, 2, 1, 0,
                10);
        }
    }

    private void addComponent(JPanel target,
        JComponent component,
        int gridx,
        int gridy,
        int weightx,
        int leftInset)
    {
        GridBagConstraints constraints;

        // Each cell fills horizontally with a 4-pixel top inset. The int weightx widens to double.
        constraints = new GridBagConstraints(gridx, // component X index
            gridy, // component Y index
            1, // component grid width
            1, // component grid height
            weightx, // weight X
            0.0, // weight Y
            GridBagConstraints.WEST, // layout specification
            GridBagConstraints.HORIZONTAL, // fill specification
            new Insets(4, leftInset, 0, 0), // external padding
            0, // internal padding X
            0 // internal padding Y
        );

        target.add(component, constraints);
    }
}
