package at.ixdavan.genome.utils.zip;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with a given suffix, e.g. ".log".
 */
public class SuffixFilenameFilter implements FilenameFilter {

  private String suffix_;

  public SuffixFilenameFilter(String suffix) {
    suffix_ = suffix;
  }

  public boolean accept(File dir, String name) {
    return name.endsWith(suffix_);
  }
}
