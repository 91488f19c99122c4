/*
 * Checks how UserAgent turns User-Agent strings into MIME codes, which MIME.toString then names.
 */
package org.zalrivo.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.zalrivo.util.MIME;

public class UserAgentTest {

    private static String mimeType (final String userAgent) {
        return MIME.toString(UserAgent.getMimeType(userAgent));
    }

    @Test
    public void mapsBrowsersToMimeTypes () {
        assertEquals("text/html", mimeType("Mozilla/4.0 (compatible)"));
        assertEquals("text/vnd.wap.wml", mimeType("Nokia7110/1.0"));
        assertEquals("application/voicexml+xml", mimeType("VoiceXML browser"));
        // Both an empty agent and an unknown one fall back to code 3, text/xml.
        assertEquals(3, UserAgent.getMimeType(""));
        assertEquals(3, UserAgent.getMimeType("Unknown/1.0"));
        // holds both the VoiceXML label "Java1.2.1" and the WML label "Java"
        assertEquals(22, UserAgent.getMimeType("Java1.2.1"));
    }

    @Test
    public void aUserMappingOverridesABuiltInOne () {
        // The user mapping is added through a static call and is not undone here; "Amaya/9.5"
        // holds the label and gets code 1, while "Amaya/8.0" does not and gets the default 3.
        UserAgent.setMimeType("Amaya/9", 1);
        assertEquals("text/html", mimeType("Amaya/9.5"));
        assertEquals("text/xml", mimeType("Amaya/8.0"));
    }
}
