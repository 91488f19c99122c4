package org.zalrivo.http;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** This class reads the lines and the content of a HTTP message.
  *
  * A line is read byte by byte, so no byte after it is taken from the stream.
  */
public class HTTPInputStream extends FilterInputStream {

    /** Wrap the given stream.
      *
      * @param in the stream holding the HTTP message
      */
    public HTTPInputStream (final InputStream in) {
        super(in);
    }

    /** Read one line up to LF; a CR before the LF is dropped.
      *
      * @return the line decoded as ISO-8859-1, what was read so far at the end
      *         of the stream ("" if nothing)
      * @throws IOException if the stream cannot be read
      */
    public String readLine () throws IOException {
        final ByteArrayOutputStream line = new ByteArrayOutputStream();
        int ch = read();
        while (ch >= 0 && ch != '\n') {
            line.write(ch);
            ch = read();
        }
        final byte[] bytes = line.toByteArray();
        int length = bytes.length;
        if (length > 0 && bytes[length - 1] == '\r')
            length--;
        return new String(bytes, 0, length, "ISO-8859-1");
    }
}
