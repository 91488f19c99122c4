package org.zalrivo.util;

import java.io.IOException;

/**
 * Starts programs on Windows CE.
 */
public class WinCE {

  /**
   * Start a program with one argument; it is not waited for.
   * @param program the program to start, e.g. "iexplore.exe"
   * @param argument its argument
   * @throws IOException if the program cannot be started
   */
  public static void execute(final String program, final String argument) throws IOException {
    Runtime.getRuntime().exec(new String[] { program, argument });
  }
}
