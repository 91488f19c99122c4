package org.zalrivo.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/** A URL whose content is held in memory, and which tells whether its stream was closed. */
public class MemoryURL extends URLStreamHandler {

  private final byte[] content;

  public volatile boolean closed;

  public MemoryURL(final byte[] content) {
    this.content = content;
  }

  public URL create() throws MalformedURLException {
    return new URL(null, "memory:content", this);
  }

  @Override
  protected URLConnection openConnection(final URL url) {
    return new URLConnection(url) {
      @Override
      public void connect() {
        // nothing to connect
      }

      @Override
      public InputStream getInputStream() {
        return new ByteArrayInputStream(content) {
          @Override
          public void close() {
            closed = true;
          }
        };
      }
    };
  }
}
