/*
 * Stand-in for JUtil, the Windows native library that JUProxy picks when os.name starts with
 * "Windows". The native library can't be had, so on Windows too the platform independent
 * SystemInfo does the work.
 */
package at.ixdavan.genome.utils;

public class JUtil extends SystemInfo {
}
