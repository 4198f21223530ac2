package org.dortemex.ind.proclassify.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The one date format of the saved reports: a fixed pattern with the time zone offset, so a file
 * reads the same under any default locale or time zone.
 */
public class DateFormats {
  private static final String PATTERN = "yyyy-MM-dd HH:mm:ss Z";

  public static String format(Date date) {
    // SimpleDateFormat isn't thread-safe, so each call gets its own instance.
    return new SimpleDateFormat(PATTERN, Locale.US).format(date);
  }

  public static Date parse(String text) throws ParseException {
    return new SimpleDateFormat(PATTERN, Locale.US).parse(text);
  }
}
