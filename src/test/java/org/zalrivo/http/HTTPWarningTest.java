/*
 * Checks that HTTPWarning splits a value into code, agent and text, rejoins them with single
 * spaces, and rejects values that lack any part.
 */
package org.zalrivo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class HTTPWarningTest {

    @Test
    public void parsesAndJoinsAWarning () throws Exception {
        final HTTPWarning warning = new HTTPWarning("10 proxy stale");
        assertEquals(HTTPWarning.RESPONSE_STALE, warning.getCode());
        assertEquals("proxy", warning.getAgent());
        assertEquals("stale", warning.getText());

        // Runs of spaces between the parts collapse in getValue, while the quoted text keeps its
        // inner double space.
        warning.setValue("99  host   other");
        assertEquals("99 host other", warning.getValue());

        warning.setValue("99 host \"Two  words\"");
        assertEquals("\"Two  words\"", warning.getText());
    }

    @Test
    public void eachMissingPartThrows () {
        // A blank value, a code alone, and a code with an agent each have to throw; fail(value)
        // names whichever input got through.
        for (final String value : new String[] { " ", "12", "12 host" }) {
            try {
                new HTTPWarning(value);
                fail(value);
            } catch (final MalformedHTTPWarningException e) {
                // expected
            }
        }
    }
}
