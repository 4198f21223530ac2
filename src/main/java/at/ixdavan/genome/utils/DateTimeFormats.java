/*
 * Formats the current moment, or a given time in milliseconds, as short locale-style date and time
 * strings. Each call builds its own formatter, so no formatter is shared between calls.
 */
package at.ixdavan.genome.utils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeFormats {

    public static String getTime2(){
        Calendar cal = Calendar.getInstance();
        DateFormat sdf = DateFormat.getTimeInstance(DateFormat.SHORT);
        return sdf.format(cal.getTime());
    }

    public static String getDate(){
        Calendar cal = Calendar.getInstance();
        DateFormat sdf = DateFormat.getDateInstance(DateFormat.SHORT);
        return sdf.format(cal.getTime());
    }

    public static String getDateTime(){
        Calendar cal = Calendar.getInstance();
        DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        return sdf.format(cal.getTime());
    }

    /**
     * The argument is milliseconds since the epoch, as returned by System.currentTimeMillis or
     * File.lastModified.
     */
    public static String formatDateTime(long time) {
        DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        return sdf.format(new Date(time));
    }
}
