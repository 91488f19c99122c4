/*
 * Checked exception thrown when a response status line lacks its version, status code or reason.
 */
package org.zalrivo.http;

public class MalformedHTTPRequestException extends Exception {
    public MalformedHTTPRequestException (final String msg) {
        super(msg);
    }
}
