package at.ixdavan.genome.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemInfoTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Run by the test below; exits 0 when getMACAddress returns null. */
  public static void main(String[] args) {
    System.exit(new SystemInfo().getMACAddress() == null ? 0 : 1);
  }

  /** Where neither ipconfig.exe nor ifconfig can be run, getMACAddress gives null. */
  @Test
  public void noMacAddressWithoutTheCommands() throws Exception {
    ProcessBuilder pb = new ProcessBuilder(new String[] {System.getProperty("java.home")
        + File.separator + "bin" + File.separator + "java", "-cp",
        System.getProperty("java.class.path"), SystemInfoTest.class.getName()}).inheritIO();
    pb.environment().put("PATH", tmp.getRoot().getPath());
    assertEquals(0, pb.start().waitFor());
  }
}
