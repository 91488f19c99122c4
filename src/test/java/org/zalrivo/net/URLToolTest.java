/*
 * Checks URLTool: cutting a URL down to its path and query, building a URL or null from a string,
 * and reading all of a URL's bytes from a file or an in-memory handler.
 */
package org.zalrivo.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class URLToolTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void reducesAUrlToItsRelativePath() throws Exception {
    // Scheme, host and port are dropped while path and query are kept; an empty path becomes "/".
    assertEquals("/a/b?c=1", URLTool.getRelative(new URL("http://host:8080/a/b?c=1")));
    assertEquals("/", URLTool.getRelative(new URL("http://host")));
  }

  @Test
  public void makesAUrlOrNull() throws Exception {
    assertEquals(new URL("http://localhost/a"), URLTool.getURL("http://localhost/a"));
    // A malformed string yields null rather than an exception.
    assertNull(URLTool.getURL("no url"));
  }

  @Test
  public void readsTheContentOfAUrl() throws Exception {
    // The cast wraps 256..299 back to 0..43, so the 300 bytes cover all 256 byte values, the
    // negative ones included.
    final byte[] bytes = new byte[300];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) i;
    }
    final File file = folder.newFile();
    Files.write(file.toPath(), bytes);
    assertArrayEquals(bytes, URLTool.readContent(file.toURI().toURL()));
    // An empty file gives an empty array, not null.
    assertEquals(0, URLTool.readContent(folder.newFile().toURI().toURL()).length);

    // The memory handler records close(), so the test can check that readContent closes the stream
    // it opened.
    final MemoryURL memory = new MemoryURL(bytes);
    assertArrayEquals(bytes, URLTool.readContent(memory.create()));
    assertTrue(memory.closed);
  }
}
