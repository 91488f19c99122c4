/*
 * Writes whole HTTP/1.0 replies as text on the wrapped stream: a 200 reply carrying a result
 * string, or a 400 reply carrying a message, each flushed once written.
 */
package org.zalrivo.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;

import org.zalrivo.util.MIME;

public class HTTPWriter extends OutputStreamWriter {
    public HTTPWriter(final OutputStream outputStream) {
        super(outputStream);
    }

    public void writeResponse(final String result) throws IOException {

        write(Message.HTTP_OK + "\r\n");
        write("Server: " + InetAddress.getLocalHost().getHostName() + "\r\n");
        // MIME type 3 is the default XML type
        write("Content-Type: " + MIME.toString(3) + "\r\n");
        // The length counts bytes in this writer's own encoding, not string characters, so
        // multi-byte text gets the size the body really takes on the wire.
        write("Content-Length: " + result.getBytes(getEncoding()).length + "\r\n"
                + "\r\n");
        write(result);
        flush();
    }

    public void writeError(final String message) throws IOException {
        write(Message.HTTP_400 + "\r\n");
        write("Server: " + InetAddress.getLocalHost().getHostName() + "\r\n"
                + "\r\n");
        write(message);

        flush();
    }

}
