/*
 * Checks that Browser opens pages by running a netscape command that appends each invocation to
 * the file named by NETSCAPE_LOG. Each test clears that log, calls Browser, then polls the log
 * until the expected URL appears; content and text are first written to temp.html in the working
 * directory, which is removed after all tests.
 */
package org.zalrivo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

/** Runs Browser against the stand-in browser stubs/netscape, which Surefire puts first on PATH. */
public class BrowserTest {

  /**
   * System.getenv gives null when the variable is unset, and new File(null) then throws, so the
   * class cannot load without NETSCAPE_LOG.
   */
  private static final File LOG = new File(System.getenv("NETSCAPE_LOG"));

  private static final File TEMP = new File("temp.html");

  @Before
  public void clearLog() {
    // Clearing the log before each test keeps lines from an earlier test from satisfying the wait.
    LOG.delete();
  }

  @AfterClass
  public static void removeTempFile() {
    TEMP.delete();
  }

  /** Waits, at most ten seconds, for the second browser command to reach the log. */
  private static void assertOpened(final String url) throws Exception {
    // Polls every 50 ms until the URL shows up or ten seconds pass, then compares the whole log,
    // so an extra or missing line fails.
    final long end = System.currentTimeMillis() + 10000;
    List<String> lines = Collections.emptyList();
    while (!lines.contains(url) && System.currentTimeMillis() < end) {
      Thread.sleep(50);
      if (LOG.exists()) {
        lines = Files.readAllLines(LOG.toPath());
      }
    }
    assertEquals(Arrays.asList("-remote openURL(" + url + ")", url), lines);
  }

  private static String tempFileContent() throws Exception {
    return new String(Files.readAllBytes(TEMP.toPath()), "UTF-8");
  }

  @Test
  public void opensAFileUrlWithThreeSlashes() throws Exception {
    // A single-slash file URL is expected to be opened with three slashes.
    Browser.openURL("file:/tmp/x.html");
    assertOpened("file:///tmp/x.html");
  }

  @Test
  public void opensAUrlUnchanged() throws Exception {
    Browser.openURL(new URL("http://localhost/a"));
    assertOpened("http://localhost/a");
  }

  @Test
  public void opensContentThroughATempFile() throws Exception {
    Browser.openContent("<p>hi</p>");
    assertEquals("<p>hi</p>", tempFileContent());
    assertOpened("file:///" + TEMP.getAbsoluteFile());
  }

  @Test
  public void showsTextAsAPage() throws Exception {
    Browser.showText("Hello");
    assertTrue(tempFileContent().contains("<h2>Hello</h2>"));
    assertOpened("file:///" + TEMP.getAbsoluteFile());
  }
}
