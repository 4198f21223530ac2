/*
 * Defines a Metal theme that gives Swing a beige background, gray-beige border edges, a blue
 * selection accent and an 11-point Dialog font. Metal reads getSecondary1 and getSecondary3 for
 * its derived control colors. It calls addCustomEntriesToTable after filling its own defaults, so
 * each put replaces the Metal value for that key. The public static colors and font are shared by
 * both routes, so changing one of them recolors every place built from it.
 */
package org.dortemex.ind.proclassify.ui.widgets;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class GenesisTheme extends DefaultMetalTheme {
  /**
   * RGB 236,233,216, used for panels, menus, buttons and toolbars, and as secondary3.
   */
  public static final Color backgroundColor = new Color(236, 233, 216);
  /**
   * RGB 192,188,173, used for separators, the lower-right edge of menu borders, and as secondary1.
   */
  public static final Color borderColor = new Color(192, 188, 173);
  /**
   * RGB 0,92,185, used for menu and list selection backgrounds and the progress bar.
   */
  public static final Color accentColor = new Color(0, 92, 185);
  /**
   * Plain Dialog at 11 points, installed for most component font keys.
   */
  public static final Font dialogFont = new Font("Dialog", Font.PLAIN, 11);
  public static final Color neutralColor = new Color(110, 110, 110);

  /**
   * These are wrapped as ColorUIResource so that Swing treats them as look-and-feel values, which
   * a later look-and-feel change may replace.
   */
  public static final ColorUIResource secondary1Color = new ColorUIResource(borderColor);

  public static final ColorUIResource secondary3Color = new ColorUIResource(backgroundColor);

  public static final ColorUIResource accentUIColor = new ColorUIResource(accentColor);

  public String getName() {
    return "Genesis";
  }

  /**
   * Each call returns a fresh wrapper around the shared color. Metal derives its control
   * background from secondary3, so this makes controls beige.
   */
  protected ColorUIResource getSecondary3() {
    return new ColorUIResource(secondary3Color);
  }

  /**
   * Metal derives its darker control shades from secondary1, so these follow borderColor.
   */
  protected ColorUIResource getSecondary1() {
    return new ColorUIResource(secondary1Color);
  }

  public void addCustomEntriesToTable(UIDefaults table) {
    // Zero on all four sides, so menu items get no margin.
    int inset = 0;

    // A white top-left line paired with a borderColor bottom-right line gives a one-pixel raised
    // edge.
    MatteBorder etchedBorder = new MatteBorder(1, 1, 0, 0, Color.white);
    MatteBorder etchedBorder2 = new MatteBorder(0, 0, 1, 1, borderColor);
    CompoundBorder windowBorder = new CompoundBorder(etchedBorder, etchedBorder2);
    // The same compound is built a second time, so the menu bar and the popup menus each get their
    // own border object.
    CompoundBorder windowBorder2 = new CompoundBorder(etchedBorder, etchedBorder2);
    Color selectionColor = accentColor;
    table.put("MenuBar.background", new ColorUIResource(backgroundColor));
    table.put("Menu.background", new ColorUIResource(backgroundColor));
    table.put("MenuItem.background", new ColorUIResource(backgroundColor));
    table.put("MenuItem.acceleratorSelectionForeground", new ColorUIResource(Color.white));
    // The focus color matches the background, so the button focus outline blends in.
    table.put("Button.focus", new ColorUIResource(backgroundColor));
    table.put("RadioButtonMenuItem.background", new ColorUIResource(backgroundColor));
    table.put("CheckBoxMenuItem.background", new ColorUIResource(backgroundColor));
    // Selected menu entries of every kind use the accent with white text. Keeping these pairs
    // together keeps the contrast consistent.
    table.put("Menu.selectionBackground", new ColorUIResource(selectionColor));
    table.put("Menu.selectionForeground", new ColorUIResource(Color.white));
    table.put("MenuItem.selectionBackground", new ColorUIResource(selectionColor));
    table.put("MenuItem.selectionForeground", new ColorUIResource(Color.white));
    table.put("RadioButtonMenuItem.selectionBackground", new ColorUIResource(selectionColor));
    table.put("RadioButtonMenuItem.selectionForeground", new ColorUIResource(Color.white));
    table.put("CheckBoxMenuItem.selectionBackground", new ColorUIResource(selectionColor));
    table.put("CheckBoxMenuItem.selectionForeground", new ColorUIResource(Color.white));
    table.put("Button.background", new ColorUIResource(backgroundColor));
    table.put("Panel.background", new ColorUIResource(backgroundColor));
    table.put("ToolBar.background", new ColorUIResource(backgroundColor));
    // The extra wrapper still yields borderColor.
    table.put("Separator.foreground", new ColorUIResource(new ColorUIResource(borderColor)));
    table.put("ComboBox.listBackground", new ColorUIResource(Color.white));
    // RGB 255,255,200 gives pale yellow tooltips, drawn with the black line border set below.
    table.put("ToolTip.background", new ColorUIResource(new Color(255, 255, 200)));
    table.put("List.background", new ColorUIResource(Color.white));
    table.put("List.selectionBackground", new ColorUIResource(accentColor));
    table.put("List.selectionForeground", new ColorUIResource(Color.white));
    table.put("Menu.font", new FontUIResource(dialogFont));
    table.put("RadioButton.font", new FontUIResource(dialogFont));
    table.put("MenuItem.font", new FontUIResource(dialogFont));
    table.put("RadioButtonMenuItem.font", new FontUIResource(dialogFont));
    table.put("CheckBoxMenuItem.font", new FontUIResource(dialogFont));
    table.put("Table.font", new FontUIResource(dialogFont));
    table.put("TabbedPane.font", new FontUIResource(dialogFont));
    table.put("TitledBorder.font", new FontUIResource(dialogFont));
    table.put("List.font", new FontUIResource(dialogFont));
    table.put("Label.font", new FontUIResource(dialogFont));
    table.put("ComboBox.font", new FontUIResource(dialogFont));
    table.put("TableHeader.font", new FontUIResource(dialogFont));
    table.put("Button.font", new FontUIResource(dialogFont));
    table.put("TextField.font", new FontUIResource(dialogFont));
    table.put("CheckBox.font", new FontUIResource(dialogFont));
    table.put("MenuBar.border", new BorderUIResource(windowBorder));
    // The empty border removes the split pane divider's frame.
    table.put("SplitPaneDivider.border", new BorderUIResource(BorderFactory.createEmptyBorder()));
    table.put("PopupMenu.border", new BorderUIResource(windowBorder2));
    table.put("ToolTip.border", new BorderUIResource(BorderFactory.createLineBorder(Color.black)));
    table.put("MenuItem.margin", new InsetsUIResource(inset, inset, inset, inset));
    // Menu items of all three kinds skip border painting, which together with the zero margin
    // keeps them flat.
    table.put("MenuItem.borderPainted", Boolean.FALSE);
    table.put("RadioButtonMenuItem.borderPainted", Boolean.FALSE);
    table.put("CheckBoxMenuItem.borderPainted", Boolean.FALSE);
    // All icons load from the classpath under /images. If a file is missing, getResource returns
    // null and the ImageIcon constructor fails, so this method throws.
    table.put("FileChooser.homeFolderIcon", new IconUIResource(new ImageIcon(getClass().getResource("/images/GenesisHome18.gif"))));
    table.put("FileChooser.upFolderIcon", new IconUIResource(new ImageIcon(getClass().getResource("/images/GenesisUpFolder18-2.gif"))));
    table.put("FileChooser.newFolderIcon", new IconUIResource(new ImageIcon(getClass().getResource("/images/GenesisNewFolder18-2.gif"))));
    table.put("FileChooser.detailsViewIcon", new IconUIResource(new ImageIcon(getClass().getResource("/images/GenesisDetailView18-2.gif"))));
    table.put("FileChooser.listViewIcon", new IconUIResource(new ImageIcon(getClass().getResource("/images/GenesisListView18-2.gif"))));
    table.put("FileView.directoryIcon", new IconUIResource(new ImageIcon(getClass().getResource("/images/Directory.gif"))));
    table.put("FileView.hardDriveIcon", new IconUIResource(new ImageIcon(getClass().getResource("/images/GenesisHardDrive16.gif"))));
    table.put("FileView.floppyDriveIcon", new IconUIResource(new ImageIcon(getClass().getResource("/images/GenesisFloppy16.gif"))));
    table.put("FileView.computerIcon", new IconUIResource(new ImageIcon(getClass().getResource("/images/J2EEServer16.gif"))));
    table.put("FileView.fileIcon", new IconUIResource(new ImageIcon(getClass().getResource("/images/File16.gif"))));
    // These three are stored as plain Color rather than ColorUIResource, so components that pick
    // them up keep them across a later look-and-feel change.
    table.put("ScrollBar.shadow", Color.white);
    table.put("Tree.hash", Color.lightGray);
    table.put("ProgressBar.foreground", accentColor);
    // Turns off Metal's bold default fonts, so the plain fonts set above are not overridden by
    // bold variants.
    table.put("swing.boldMetal", Boolean.FALSE);
  }
}
