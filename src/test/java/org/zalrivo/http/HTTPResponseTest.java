/*
 * Checks HTTPResponse in two roles: as a parser, where each test feeds a raw message through a
 * byte stream, runs process() and reads back the status line, header fields and content; and as a
 * builder, where fields are set directly and the rendered header, the merged field table, size,
 * cacheability and current age are inspected. One test swaps System.out to capture what the parser
 * prints, so the swap must be undone before any other test runs.
 */
package org.zalrivo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class HTTPResponseTest {

    /**
     * Always calls process() before returning, so every test gets an already parsed response;
     * ISO-8859-1 turns each character into exactly one byte, matching the decoding in
     * HTTPInputStream.readLine.
     */
    private static HTTPResponse parse (final String raw) throws Exception {
        final HTTPResponse response = new HTTPResponse(new ByteArrayInputStream(raw.getBytes("ISO-8859-1")));
        response.process();
        return response;
    }

    @Test
    public void parsesAResponseFromAStream () throws Exception {
        // The reason holds three spaces but "Not Found" is expected, so runs of spaces in the
        // reason phrase must collapse to one; the unknown X-Extra field must still be found
        // through getHeaderField, and the content is the bytes after the blank line.
        final HTTPResponse response = parse(
            "HTTP/1.1 404 Not   Found\r\nAge: 5\r\nContent-Type: text/plain\r\nX-Extra: y\r\n\r\nbody");
        assertEquals("HTTP/1.1", response.getVersion());
        assertEquals(404, response.getStatusCode());
        assertEquals("Not Found", response.getReason());
        assertEquals("5", response.getResponseHeaderField("Age"));
        assertEquals("text/plain", response.getEntityHeaderFields().get("Content-Type"));
        assertEquals("text/plain", response.getHeaderField("Content-Type"));
        assertEquals("y", response.getHeaderField("X-Extra"));
        assertEquals("body", new String(response.getContent(), "ISO-8859-1"));
    }

    @Test
    public void malformedLinesAreLoggedNotThrown () throws Exception {
        // Neither a status line without a reason nor a header line without a colon may make
        // process() throw; in both cases the content is expected to stay null, and the line
        // without a colon adds no field.
        final HTTPResponse noReason = parse("HTTP/1.1 204\r\n\r\nbody");
        assertEquals(204, noReason.getStatusCode());
        assertNull(noReason.getContent());

        final HTTPResponse noColon = parse("HTTP/1.1 200 OK\r\nAge 5\r\n\r\nbody");
        assertEquals("OK", noColon.getReason());
        assertNull(noColon.getHeaderField("Age"));
        assertNull(noColon.getContent());

        // a stream that ends without the empty line after the headers
        final HTTPResponse cutOff = parse("HTTP/1.1 200 OK\r\nAge: 5");
        // Without the closing blank line the header fields are still kept and the content is an
        // empty array rather than null.
        assertEquals("5", cutOff.getHeaderField("Age"));
        assertEquals(0, cutOff.getContent().length);
    }

    @Test
    public void logsHeaderAndContentBetweenTheMarkers () throws Exception {
        // Saves the real System.out so the finally block can put it back even if process() throws;
        // otherwise later tests would print into the buffer.
        final PrintStream stdout = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            new HTTPResponse(new ByteArrayInputStream("HTTP/1.0 200 OK\r\nAge: 1\r\n\r\nbody".getBytes()),
                             true, true).process();
        } finally {
            System.setOut(stdout);
        }
        final String out = printed.toString();
        // With both boolean arguments true, the printed header must come after the begin marker
        // and the body before the end marker.
        assertTrue(out, out.indexOf(Message.BEGIN_RESPONSE) < out.indexOf("Age: 1"));
        assertTrue(out, out.indexOf("Age: 1") < out.indexOf("body"));
        assertTrue(out, out.indexOf("body") < out.indexOf(Message.END_RESPONSE));
    }

    @Test
    public void composesAndRendersAResponse () throws Exception {
        final HTTPResponse response = new HTTPResponse("HTTP/1.1");
        response.setStatusCode(301);
        response.setReason("Moved Permanently");
        response.setLocation("http://localhost/b");
        response.setAge(7);
        // Lower-case names are expected to be stored under the canonical spellings "Connection"
        // and "Content-Type", as the later lookups show.
        response.addHeaderField("connection", "close");
        response.addHeaderField("content-type", "text/html");
        response.setContent("abc".getBytes("ISO-8859-1"));

        final String header = response.getHeader();
        assertTrue(header, header.startsWith("HTTP/1.1 301 Moved Permanently\r\n"));
        // indexOf equal to lastIndexOf means none of these lines is written twice.
        for (final String line : new String[] { "Location: http://localhost/b\r\n", "Age: 7\r\n",
                                                "Connection: close\r\n", "Content-Type: text/html\r\n" })
            assertEquals(header, header.indexOf(line), header.lastIndexOf(line));
        // Five parts are the status line plus the four fields; String.split drops trailing empty
        // strings, so a closing blank line adds nothing to the count.
        assertEquals(5, header.split("\r\n").length);
        assertTrue(header.endsWith("\r\n"));

        final Hashtable<String, String> fields = response.getHeaderFields();
        // Four entries are Location, Age, Connection and Content-Type, so the response fields are
        // expected in the merged table too; the size of 3 is the content "abc" alone, not the
        // header.
        assertEquals(4, fields.size());
        assertEquals("close", fields.get("Connection"));
        assertEquals("7", fields.get("Age"));
        assertEquals(3, response.getSize());

        // removeHeaderField returns the removed value, and removing Location shows that it also
        // reaches the response fields.
        assertEquals("close", response.removeHeaderField("Connection"));
        assertEquals("http://localhost/b", response.removeHeaderField("Location"));
        assertNull(response.getHeaderField("Connection"));
        assertNull(response.getHeaderField("Location"));
    }

    @Test
    public void cacheRules () throws Exception {
        // A response with no status set counts as cacheable, while a 404 does not.
        assertTrue(new HTTPResponse().isCacheable());
        final HTTPResponse notFound = new HTTPResponse();
        notFound.setStatusCode(404);
        assertFalse(notFound.isCacheable());

        // Uses the same RFC 1123 pattern and GMT zone as HTTPMessage, so the Date header below
        // parses; the date lies 20 seconds in the past.
        final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        final String date = format.format(new Date(System.currentTimeMillis() - 20000));

        // The larger of the age derived from Date and the Age field is expected: a Date 20 s old
        // beats Age 3, giving about 20, widened to 19..22 because formatting drops milliseconds
        // and the test takes time; Age 100 beats 20; with no Date the Age value 5 is returned as
        // it is.
        final long dateWins = parse("HTTP/1.1 200 OK\r\nDate: " + date + "\r\nAge: 3\r\n\r\n").getCurrentAge();
        assertTrue("age " + dateWins, dateWins >= 19 && dateWins <= 22);
        assertEquals(100, parse("HTTP/1.1 200 OK\r\nDate: " + date + "\r\nAge: 100\r\n\r\n").getCurrentAge());
        assertEquals(5, parse("HTTP/1.1 200 OK\r\nAge: 5\r\n\r\n").getCurrentAge());
    }
}
