/*
 * Compares the exact bytes HTTPWriter puts on a stream for a reply and for an error, each with a
 * Server line naming the local host.
 */
package org.zalrivo.http;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;

import org.junit.Test;

public class HTTPWriterTest {

    private static String server () throws Exception {
        return "Server: " + InetAddress.getLocalHost().getHostName() + "\r\n";
    }

    @Test
    public void writesAReply () throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // "<ä/>" is four characters but five bytes in UTF-8, since ä takes two, so Content-Length
        // counts bytes.
        new HTTPWriter(out).writeResponse("<\u00e4/>");
        assertEquals("HTTP/1.0 200 OK\r\n" + server() + "Content-Type: text/xml\r\nContent-Length: 5\r\n\r\n<\u00e4/>",
                     out.toString("UTF-8"));
    }

    @Test
    public void writesAnError () throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        new HTTPWriter(out).writeError("bad");
        // An error carries neither Content-Type nor Content-Length: the Server line, a blank line,
        // then the text.
        assertEquals("HTTP/1.0 400 Bad Request\r\n" + server() + "\r\nbad", out.toString());
    }
}
