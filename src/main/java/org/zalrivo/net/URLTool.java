package org.zalrivo.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class URLTool {

  private static final Logger LOGGER = Logger.getLogger(URLTool.class.getName());

  /**
   * Reduces an given URL to the relative path.
   * @param url URL for calculation
   * @return relative URL as String
   */
  public static final String getRelative(final URL url) {
    String result = url.toString();
    // Calculate starting point for searchin for slash "/" for host name:
    // protocoll:// - 2 slashes:
    int position = result.indexOf("/") + 2;
    // Now search one slash, which indicate start of relativ path:
    int start = result.indexOf("/", position);
    // Select relative path - there always one slash:
    if (start == -1) {
      return "/";
    }
    return result.substring(start);
  }

  /**
   * HTTP head information; not implemented, always returns null.
   * @param url URL for calculation
   * @return always null
   */
  public static final String getHead(final URL url) {
    return null;
  }

  /**
   * URL from String. This method only creates a new URL-object.
   * @param url URL as String
   * @return URL for available string, or null if the string is malformed
   */
  public static final URL getURL(final String url) {
    try {
      return new URL(url);
    } catch (MalformedURLException e) {
      LOGGER.log(Level.WARNING, "", e);
      // Returns null instead of throwing, so callers must check the result.
      return null;
    }
  }

  /**
   * Read content from a given URL.
   * @param url URL for reading
   * @exception IOException IO exception occured
   * @return byte array of content, empty if no content read
   */
  public static final byte[] readContent(final URL url) throws IOException {
    try (BufferedInputStream in = new BufferedInputStream(url.openStream())) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] b = new byte[128];
      int n = in.read(b);
      // Reads in 128-byte chunks until read returns -1; an empty resource gives an empty array.
      while (n > 0) {
        out.write(b, 0, n);
        n = in.read(b);
      }
      return out.toByteArray();
    }
  }

}
