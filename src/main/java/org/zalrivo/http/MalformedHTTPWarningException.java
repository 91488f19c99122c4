/*
 * Checked exception thrown when a Warning value lacks its code, agent or text.
 */
package org.zalrivo.http;

public class MalformedHTTPWarningException extends Exception {
    public MalformedHTTPWarningException (final String msg) {
        super(msg);
    }
}
