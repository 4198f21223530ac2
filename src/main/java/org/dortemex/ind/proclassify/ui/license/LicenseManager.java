/*
 * Sets up the licensing library for this application and then checks the license stored in an
 * install folder. A LicenseMatrix implementation supplies the application name and fixed key
 * tables. The icon, a one-module list, the version, the UI flag and the demo and roaming flags are
 * then passed to LicenseHandler's static setters, and this object keeps no license data of its
 * own. checkLicense has to run before showLicense or showRegister, which only open the handler's
 * dialogs over a parent frame.
 */
package org.dortemex.ind.proclassify.ui.license;

import at.ixdavan.genome.jlk.LicenseHandler;
import at.ixdavan.genome.jlk.LicenseMatrix;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Genome Standard Licensing Manager
 */
public class LicenseManager {
  /**
   * Created lazily by the first getInstance call and reused after that.
   */
  private static LicenseManager instance = null;
  /**
   * Passed to generateDemoLicenseString when the install path is not a directory.
   */
  private final static int demoLength = 45;

  public static LicenseManager getInstance() {
    if (instance == null){
      instance = new LicenseManager();
    }
    return instance;
  }

  /**
   * Runs the configuration in a fixed order: tables, then icon and name, modules, version, UI,
   * demo and roaming flags, and finally the optional demo write and the folder check, so that the
   * check sees every setting.
   */
  public void checkLicense(String path) {
    // Get License Matrix Data
    LicenseMatrixData matrixData = new LicenseMatrixData();
    // The same matrixData object also supplies the name on the next setter, so the name and the
    // tables come from one source.
    LicenseHandler.setLicenseArray(matrixData);

    // Setup Application Stuff
    LicenseHandler.setApplicationIcon(new ImageIcon(getClass().getResource("/images/Icon16.gif")));
    LicenseHandler.setAppName(matrixData.getApplicationName());

    // Sets the Modules (there has to be at least one element)
    String[] modules = new String[1];
    // The single module is named "Base".
    modules[0] = "Base";
    LicenseHandler.setModuleNames(modules);
    // The required version is set to zero.
    LicenseHandler.setRequiredVersion(0);
    LicenseHandler.setUIEnabled(true);

    File installPathDir = new File(path);
    // checkDir is the very same File object as installPathDir, so the demo license is written to
    // the path that is checked.
    File checkDir = installPathDir;
    // demoMode is never changed before use, so setDemoModeEnabled always receives false here.
    boolean demoMode = false;

    LicenseHandler.setDemoModeEnabled(demoMode);
    LicenseHandler.setUseRoamingProfileEnabled(false);

    // If the folder does not exist: write a demo license there
    if (!checkDir.isDirectory()) {
      // For example, a path that does not exist or names a regular file fails isDirectory, so a
      // string from generateDemoLicenseString(45) is written there under the user name "Demo"
      // before the check.
      LicenseHandler.writeLicenseStringAndUserName(checkDir,
          LicenseHandler.generateDemoLicenseString(demoLength), "Demo");
    }

    // Check the license stored in the folder
    LicenseHandler.checkLicenseInFolder(installPathDir);
  }

  public void showLicense(JFrame parent) {
    LicenseHandler.showLicenseDialog(parent);
  }

  public void showRegister(JFrame parent) {
    LicenseHandler.showRegisterDialog(parent);
  }

  /**
   * Fixed table source for LicenseHandler. Each getter returns its array itself, not a copy, so
   * changing an element would affect every later call.
   */
  private static class LicenseMatrixData implements LicenseMatrix {
    /**
     * Thirty-two strings, returned unchanged by getPermArray.
     */
    private static final String[] permTable = {"f0ZBhCbzLAO3s&TtDJY#2M5mSX|KPWEv{l4Qw$qrnu%V[yax}]o8R!19cg@jFHpI",
      "5TXZ{A$D7d&VS82Qkrz6t!yN4ufcbR3Co^PFv0M]H1#[wnaJqxhKBUWglYi9L|ps",
      "OFV|7hQf94Xv[tei$5Wwm%8TZ1PKyClGS!a3UYJdgk02EuxM6@H#{sNoIRDzn}&L",
      "TaCuY!}XbnAmoEVWc@rDkN|5SyiqQPpl%IdGj]29z1xBsM3RwLt8h&fUeF{K46gH",
      "9p2XKCd7wmk{hYPHlv}eDOUQ[JVt&agMB%ZiNyTWnj3I!xo#0G^fz|rq@c54]ERA",
      "jCewr|FWQ7hNM&V@[K$x#dvJ2kq0Ts5D8HR3c{lI4Yya6noPLX%S!9^uEOg1p}m]",
      "DJU{64LgwVMS0HQltpN!uO#Z$F&Tmy3IsCiB}7@GE2]1Wkqxzoe^YK8rhndvA9jR",
      "uUB!FEe9tfy]sxljLYSr[Rg&cQ1abX$TPd7J2vZm6@k0h}#n|q%pKG^wA538iWNO",
      "NR3Z5#vleSpzyHuKsYgm8tP!]GLVU|&w${k}0M1rO92iWo%7bABQJj@nE6xIFTCq",
      "ApvuQ8olbiJUGk&^NVHw34@sgKhteDZ0!my$17BRx96dCPIM{}|%5OTEnL2SF[rz",
      "sbHG%L^mlVJ]q8BzP[fparcDYt{dUX!Qjv0gx@eu|7KOIT3oFE$}59yA#i26nNMR",
      "hdHoV1!Oy0E8u#i5vRLqx|CIW%rS9m[twc$aA@zjM7ZbpD&F3JKBNG^TsXn2U}el",
      "kQ#mIUr3A[H^R$EeXqZjC0{9VKP7y&agbi]N6!2FL1@%B4DSwcstho5GlvTMYdn}",
      "SuWs$fAgo0D13yV[RvK{di94tB!2P]Xhmr^6qG|w}TUlepLIO5Yc%NHjQkZF@nMa",
      "7%n9tPrLH]XBwu4lkV[y}eOEioG{|^@fdxgvc3#A1aZFIUMT!CjYJ0KRb8D$SWQ6",
      "H@Bep8G#F&P9ImrUW[gt^0biV3dQRhLwEcNAZOxSTv4o%Y2Xjk1$qJK765usD!]n",
      "J9[PE#uzVtUaLvGK&ocCWSgA5$hq1b!Nl7H3nx6r0Ti}jYef@mDOIyMQ%^RXpZB8",
      "O54UI%Bq01|HbhL7pTW8{sGeFNR63[D]P}z&^ngVQaiXmcKx$du#Mko@fvJ9tZlS",
      "{X2OegaryLYQBRP|x3A}SFU9f%d[qGEKjIV0D1z^ts@kTc#N$u]C7opZ85MHb4lJ",
      "B#vWIpP!aeRf5L2NDGi34|A%qMjboQmXH$s[dSF8}{1yxC7Tt0ulg^JEhrY9&kVn",
      "fVB^PiqGlX|3uRN[SpkD$W!J}a2O&UgwyHbTChrctmIZ1zY#xjQK6Adn@M]{s780",
      "J5Qvimr4!l[W9VMSABc]18TUyXbYuzEN0&kfZRqoFa2^wPj}Ih{gOe3Hts7@DdCp",
      "MQdWazSlT241Oi5ERFeUpZ9Y6BD8]qrf[kyAGPvoK7C$umJb{g0%3H^I!hcV#&js",
      "Lqt#aY[lUAH76v5sodu&PX{zEkm%iIT|j42xCwDV1GRbeS0nFp}MK$gJf]hcWy89",
      "Dd#6@37VNzmEa2&|5KJ}qxHwjQCeT4[WtybOUhZGBYX9Sknif1v8r%0PF^]Mgs{u",
      "Mp#r2!F97Rv]NOeAz0836L|[dfsgQ@}W{GSUVmcCbq^kKnJ5uZw1YHD&jtTIilE%",
      "F2cATMasg4dwNv&RObDzn]Erhp%}8#J9YqX[CeHKl7SmPiG|LyU@Io^1!V5W{fxB",
      "RJ65!Ug4{v$#wFp0sTLGQ8o^S@3]Irit[BYEC2KlMcDeXnu%}1dZhONqaHxWVPjb",
      "cdhLwOsxSXJeQfyjb0T}uRmBMK9%pWYZ6z1linFHNCk#|G2V!r[EP7tv$q]8a{3@",
      "AYL{Fs05Gu2Jmah[#^8bpCQfVyd!%4NBcwK3ZMTgDtIr]1ko@6xe7zRiXE}vUW$9",
      "Z#&FQ9r]AC2mzy^I4Vj@1n6bq|WMa7lg0UOpP{cw!3xYTE[BsvNtX$fHGoeSuhLi",
    "%bDLzFT]{or7R$!fuJ0jQPetKWMBN6kxis23CwnGUI1vEpl5|&8mY[VcHagZAydS"};
    /**
     * Returned by getPermArrayChecksum alongside permTable.
     */
    private static final int checksum = 173617;
    /**
     * Returned by getRollPermArray.
     */
    private static final int rollCount = 17;
    /**
     * Thirty-two entries, returned unchanged by getHexArray.
     */
    private static final int[] hexTable = {
      0x03, 0x0D, 0x1D, 0x1A, 0x14, 0x02, 0x13, 0x0F,
      0x0A, 0x00, 0x0C, 0x0B, 0x1C, 0x09, 0x0E, 0x15,
      0x1F, 0x06, 0x1E, 0x18, 0x1B, 0x17, 0x04, 0x19,
      0x07, 0x11, 0x10, 0x12, 0x01, 0x08, 0x16, 0x05};

    /**
     * The enclosing class is private, so only LicenseManager creates this object, once for each
     * checkLicense call.
     */
    LicenseMatrixData() {
    }

    /**
     * Passed to LicenseHandler.setAppName during checkLicense.
     */
    public String getApplicationName() {
      return "ProClassify";
    }

    public String[] getPermArray() {
      return permTable;
    }

    public int getPermArrayChecksum() {
      return checksum;
    }

    public int getRollPermArray() {
      return rollCount;
    }

    public int[] getHexArray() {
      return hexTable;
    }
  }
}
