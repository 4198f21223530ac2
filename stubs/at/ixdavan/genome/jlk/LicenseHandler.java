package at.ixdavan.genome.jlk;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Stand-in for the maker's licensing library, which can't be had here. It keeps only the name,
 * icon and UI setting its message uses; it holds no key and verifies nothing: every licence check
 * refuses, so the program never passes its licence check.
 */
public class LicenseHandler {

    private static final String NO_LICENSE =
        "No valid license could be verified: no valid license is installed.";

    private static ImageIcon applicationIcon;

    private static String appName;

    private static boolean uiEnabled;

    private LicenseHandler() {
    }

    public static void setLicenseArray(LicenseMatrix matrix) {
    }

    public static void setApplicationIcon(ImageIcon icon) {
        applicationIcon = icon;
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public static void setModuleNames(String[] names) {
    }

    public static void setRequiredVersion(int version) {
    }

    public static void setUIEnabled(boolean enabled) {
        uiEnabled = enabled;
    }

    public static void setDemoModeEnabled(boolean enabled) {
    }

    public static void setUseRoamingProfileEnabled(boolean enabled) {
    }

    /**
     * Creates the folder and writes the licence string and the user name, a line each, to the
     * file "license" in it.
     */
    public static void writeLicenseStringAndUserName(File folder, String license, String userName) {
        folder.mkdirs();
        try {
            FileWriter out = new FileWriter(new File(folder, "license"));
            out.write(license + "\n" + userName + "\n");
            out.close();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Returns a string that names the demo length in days; it unlocks nothing.
     */
    public static String generateDemoLicenseString(int days) {
        return "DEMO-" + days + "-DAYS";
    }

    /**
     * Always refuses: shows that no valid licence could be verified (when the UI is enabled)
     * and throws.
     */
    public static void checkLicenseInFolder(File folder) {
        showMessage(null);
        throw new RuntimeException(NO_LICENSE + " (" + folder + ")");
    }

    public static void showLicenseDialog(JFrame parent) {
        showMessage(parent);
    }

    public static void showRegisterDialog(JFrame parent) {
        showMessage(parent);
    }

    private static void showMessage(JFrame parent) {
        if (uiEnabled && !GraphicsEnvironment.isHeadless()) {
            JOptionPane.showMessageDialog(parent, NO_LICENSE, appName + " License",
                JOptionPane.ERROR_MESSAGE, applicationIcon);
        }
    }
}
