package org.zalrivo.util;

/**
 * Tells the platform that the program runs on, from the os.name system property.
 */
public class SystemTool {

  private static final String WINDOWS = "Windows";

  private static final String WINDOWS_CE = "Windows CE";

  /**
   * @return true on Windows CE
   */
  public static boolean isWindowsCEPlatform() {
    return WINDOWS_CE.equals(System.getProperty("os.name"));
  }

  /**
   * @return true on any Windows platform, Windows CE included
   */
  public static boolean isWindowsPlatform() {
    return System.getProperty("os.name").startsWith(WINDOWS);
  }
}
