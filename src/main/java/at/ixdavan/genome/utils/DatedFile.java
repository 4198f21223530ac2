/*
 * A File that can also format its modification time as year-month-day in the default time zone.
 */
package at.ixdavan.genome.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A file that can report its last modification date.
 */
public class DatedFile extends File {
    public DatedFile(String path) {
        super(path);
    }

    public String getLastModifiedDate() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // lastModified gives 0 for a missing file, which formats as the epoch day.
        Date lastModDate = new Date(this.lastModified());

        return dateFormatter.format(lastModDate);
    }
}
