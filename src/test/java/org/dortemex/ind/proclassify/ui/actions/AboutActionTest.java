/*
 * Starts the application, puts an empty test.log in the log directory and clicks the last item of
 * the last menu, then waits for an AboutDialog to show. While it is open exactly one zip is
 * expected in the log folder, and after a closing event none.
 */
package org.dortemex.ind.proclassify.ui.actions;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import at.ixdavan.genome.utils.AboutDialog;
import at.ixdavan.genome.utils.AboutDialogTest;
import at.ixdavan.genome.utils.zip.SuffixFilenameFilter;

import org.dortemex.ind.proclassify.ui.AppFixture;
import org.dortemex.ind.proclassify.ui.ProClassify;
import org.junit.Test;

public class AboutActionTest {

    /** Help > About zips the logs inside the log folder, where closing the dialog deletes the zip. */
    @Test(timeout = 60000)
    public void helpAboutZipsLogsInTheLogFolder() throws Exception {
        ProClassify app = AppFixture.start();
        File log = new File(ProClassify.getLogDirectory(), "test.log");
        try {
            log.getParentFile().mkdirs();
            log.createNewFile();
            JMenu help = app.getJMenuBar().getMenu(app.getJMenuBar().getMenuCount() - 1);
            final JMenuItem about = help.getItem(help.getItemCount() - 1);
            // invokeLater keeps the test thread free while the click runs, so it can go on to wait
            // for the dialog.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    about.doClick();
                }
            });
            Window ad = AboutDialogTest.showing(AboutDialog.class);
            // SuffixFilenameFilter keeps only names ending in .zip.
            assertEquals(1, log.getParentFile().list(new SuffixFilenameFilter(".zip")).length);
            ad.dispatchEvent(new WindowEvent(ad, WindowEvent.WINDOW_CLOSING));
            assertEquals(0, log.getParentFile().list(new SuffixFilenameFilter(".zip")).length);
        } finally {
            // The log file is removed and the window disposed even when an assert fails.
            log.delete();
            AppFixture.dispose(app);
        }
    }
}
