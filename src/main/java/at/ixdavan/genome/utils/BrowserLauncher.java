package at.ixdavan.genome.utils;

import java.io.IOException;

/**
 * <b>BrowserLauncher </b> opens a URL in a browser window.
 * <p>
 * Under Windows the URL is handed to rundll32's FileProtocolHandler. On other
 * systems an already running <i>mozilla </i> is asked to open the URL; if that
 * fails, <i>mozilla </i> is started with the URL.
 * 
 */
public class BrowserLauncher
{
    /** system constant for Windows OS */
    private static final String OS_WINDOWS = "Windows";

    /** RUNDLL32 command to execute for Windows platform */
    private static final String RUNDLL32_COMMAND = "rundll32";

    /** FileProtocolHandler DLL function to execute for Windows platform */
    private static final String FILE_PROTOCOL_HANDLER_DLL = "url.dll,FileProtocolHandler";

    /** Mozilla command to execute for all but Windows platform */
    private static final String MOZILLA_COMMAND = "mozilla";

    /** Mozilla flag to trigger the command */
    private static final String MOZILLA_REMOTE_ARG = "-remote openURL";

    /**
     * Determines if this application is running under a WindowsXX platform.
     * 
     * @return true if it is running under Windows; false otherwise.
     */
    public static boolean isWindows()
    {
        // A missing os.name counts as non-Windows. Any name starting with "Windows" matches.
        String osName = System.getProperty("os.name");
        if (osName != null && osName.startsWith(OS_WINDOWS))
        {
            return true;
        }
        return false;
    }

    /**
     * Attempts to open a web browser to the given URL.
     * 
     * @param url
     *            The URL to open
     */
    public static void openBrowser(String url)
    {
        boolean windows = isWindows();
        String cmd = null;

        try
        {
            if (windows)
            {
                // cmd = 'rundll32 url.dll,FileProtocolHandler http://...'
                cmd = RUNDLL32_COMMAND + " " + FILE_PROTOCOL_HANDLER_DLL + " "
                        + url;
                // The Windows process is not waited for, and there is no fallback if it fails.
                Runtime.getRuntime().exec(cmd);

            }
            else
            {
                // Ask a running mozilla to open the URL.
                // cmd = 'mozilla -remote openURL(http://www.javaworld.com)'
                cmd = MOZILLA_COMMAND + " " + MOZILLA_REMOTE_ARG + "(" + url
                        + ")";
                // Spaces split this into "mozilla", "-remote" and "openURL(<url>)", so the
                // parentheses stay joined to the URL.
                Process p = Runtime.getRuntime().exec(cmd);
                try
                {
                    // wait for exit code -- if it's 0, command worked,
                    // otherwise we need to start the browser up.
                    int exitCode = p.waitFor();
                    // This blocks the caller until the remote command ends. A nonzero exit means
                    // no running browser took the URL, so a new one is started.
                    if (exitCode != 0)
                    {
                        // Command failed, start up the browser
                        // cmd = 'mozilla http://www.javaworld.com'
                        cmd = MOZILLA_COMMAND + " " + url;
                        Runtime.getRuntime().exec(cmd);
                    }
                }
                catch (InterruptedException x)
                {
                    // If interrupted, the remote command is sent once more with its errors
                    // ignored, then the failure is logged.
                    try
                    {
                        cmd = MOZILLA_COMMAND + " " + MOZILLA_REMOTE_ARG + "("
                                + url + ")";
                        Runtime.getRuntime().exec(cmd);

                    }
                    catch (Exception ex)
                    {

                    }
                    System.err.println("Error bringing up browser, cmd='" + cmd
                            + "'");
                    System.err.println("Caught: " + x);
                }
            }
        }
        catch (java.io.IOException x)
        {
            // Failures such as a missing command are only logged, so the caller never learns the
            // browser did not open.
            System.err.println("Could not invoke browser, command=" + cmd);
            System.err.println("Caught: " + x);
        }
    }

    /**
     * Main method to test BrowserLauncher.
     */
    public static void main(String[] args)
    {
        openBrowser("http://www.javaworld.com");
    }
}
