package org.zalrivo.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

public class ServletTool {

  /**
   * Logger for this class
   */
  private static final Logger LOGGER = Logger.getLogger(ServletTool.class
      .getName());

  /**
   * Reads content from a given URL and writes it to the HTTP-response. HTTP
   * headers will be transfered except transfer-encoding
   * @param url URL for reading
   * @param response HTTP-response to write the content out
   */
  public static void copyURL(final URL url, final HttpServletResponse response) {
    InputStream in = null;
    try {
      URLConnection connection = url.openConnection();
      in = connection.getInputStream();
      ServletOutputStream outputStream = response.getOutputStream();

      // Print headers (except transfer-encoding)
      for (Map.Entry<String, List<String>> entry : connection.getHeaderFields()
          .entrySet()) {
        String key = entry.getKey();
        // The null key holds the status line, not a header; Transfer-Encoding is dropped because
        // the body is copied already decoded and the container sets its own framing.
        if (key == null || key.equalsIgnoreCase("Transfer-Encoding")) {
          continue;
        }
        boolean first = true;
        for (String value : entry.getValue()) {
          // The first value replaces one the container set itself, such as Date; the rest are added.
          if (first) {
            response.setHeader(key, value);
          } else {
            response.addHeader(key, value);
          }
          first = false;
        }
      }

      // Finally copy url data stream:
      IOUtils.copy(in, outputStream);
    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, "", e);
      if (!response.isCommitted()) {
        // Nothing sent yet: drop what was copied and tell the client the source failed.
        response.reset();
        response.setStatus(HttpServletResponse.SC_BAD_GATEWAY);
      }
    } finally {
      IOUtils.closeQuietly(in);
    }

  }

}
