package at.ixdavan.genome.jlk;

/**
 * Stand-in for the interface of the maker's licensing library, which can't be had here. It holds
 * only the members that LicenseManager's matrix data implements.
 */
public interface LicenseMatrix {

    String getApplicationName();

    String[] getPermArray();

    int getPermArrayChecksum();

    int getRollPermArray();

    int[] getHexArray();
}
