/*
 * Provides an abstract Swing panel with a title bar and a close button, for embedding in the main
 * window, with the concrete content supplied by each subclass. The constructor builds the header
 * around the title label and then asks the subclass for its center content through
 * createContentPanel. That call happens inside the superclass constructor, so subclass field
 * initializers have not run yet when it is made. Closing does not dispose anything; it asks the
 * owning classifier to clear its current panel. Static factory methods create the four concrete
 * report and settings panels, each bound to the given classifier.
 */
package org.dortemex.ind.proclassify.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.dortemex.ind.proclassify.ui.widgets.GenesisTheme;

/**
 * Base class for UI panels that are embedded within the main window of the application.
 * It adds simple styling and behavior so that the panel can be closed. 
 */
public abstract class ClosablePanel extends JPanel
{
    /**
     * The owning application object; close() calls back into it and subclasses reach the project
     * through getClassifier().
     */
    private ProClassify classifier;
    private JLabel titleLabel;
    /**
     * Shared by every instance, so all panel titles use the same bold 15-point font.
     */
    private static Font titleFont = new Font("Dialog", Font.BOLD, 15);
    
    /**
     * Loaded from classpath images for each instance; the pressed variant is shown only while the
     * close button is held down.
     */
    private ImageIcon closeIcon = new ImageIcon(this.getClass().getResource("/images/Close13.gif"));
    private ImageIcon closePressedIcon = new ImageIcon(this.getClass().getResource("/images/ClosePressed13.gif"));
    
    public ClosablePanel(ProClassify classifier)
    {
        super();
        this.classifier = classifier;
        this.setLayout(new BorderLayout());
        // This anonymous subclass turns on text antialiasing before normal label painting, so only
        // the title text is smoothed.
        titleLabel = new JLabel() {
            protected void paintComponent(Graphics g)
            {
                ((Graphics2D)g).setRenderingHint(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                super.paintComponent(g);
            }
        };
        
        // createContentPanel runs here, before any subclass field initializers, so a subclass
        // field assigned inside it must not also carry an initializer, or the initializer would
        // overwrite that value.
        this.add(createHeader(titleLabel), BorderLayout.NORTH);
        this.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.add(createContentPanel(), BorderLayout.CENTER);
    }

    public ProClassify getClassifier()
    {
        return classifier;
    }
    
    public void setTitle(String title)
    {
        titleLabel.setText(title);
    }
    
    public String getTitle()
    {
        return titleLabel.getText();
    }

    /**
     * Subclasses return whatever they currently display, which may be null before anything has
     * been shown.
     */
    public abstract Object getShownItem();
    
    protected abstract JPanel createContentPanel();
    
    public abstract void reset();
    
    /**
     * Builds the header as a BorderLayout bar: white title text on the west, the close button on
     * the east, on the theme's neutral color.
     */
    private JPanel createHeader(JLabel title)
    {
        JPanel panel = new JPanel(new BorderLayout());

        title.setForeground(Color.white);
        title.setFont(titleFont);
        panel.add(title, BorderLayout.WEST);
        panel.setOpaque(true);
        panel.setBackground(GenesisTheme.neutralColor);
        // The outer white matte covers only the bottom and right edges, the theme border wraps all
        // four sides inside it, and the empty border pads the content by 3 px vertically and 7 px
        // horizontally.
        panel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 0, 1, 1, Color.white),
            BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 1, 1, 1, GenesisTheme.borderColor), 
                BorderFactory.createEmptyBorder(3, 7, 3, 7))));
        
        JButton closeButton = new JButton(closeIcon);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                close();
            }
        });
        closeButton.setPressedIcon(closePressedIcon);
        closeButton.setBackground(GenesisTheme.neutralColor);
        closeButton.setBorder(BorderFactory.createEmptyBorder());
        // The right-aligned flow has no horizontal gap and a 5 px vertical gap, which pushes the
        // 13-pixel icon down inside the header bar.
        JPanel closePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        closePanel.setBackground(GenesisTheme.neutralColor);
        closePanel.add(closeButton);
        panel.add(closePanel, BorderLayout.EAST);
        
        return panel;
    }
        
    /**
     * Removes the panel by asking the classifier to clear its current panel; any state held by the
     * panel itself is left as it was.
     */
    public void close()
    {
        classifier.clearCurrentPanel();
    }
    
    /**
     * Each factory builds a new panel every time it is called; no instance is cached or reused.
     */
    public static InterimDataPanel createFeatureSelectionPanel(ProClassify classifier)
    {
        return new InterimDataPanel(classifier);
    }
    
    public static ModelInfoPanel createModelSettingsPanel(ProClassify classifier)
    {
        return new ModelInfoPanel(classifier);
    }

    public static CrossValidationReportPanel createCrossValidationReportPanel(ProClassify classifier)
    {
        return new CrossValidationReportPanel(classifier);
    }

    public static ResultsPanel createClassificationPanel(ProClassify classifier)
    {
        return new ResultsPanel(classifier);
    }
}
