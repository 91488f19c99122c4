package org.zalrivo.http;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;

/** The <I>UserAgent</I> class is for associating 
  * mime types to the HTTP UserAgents of the browser.
  *
  */
public class UserAgent {
    /** The <I>HashSet</I> for UserAgents in HTML mode */
    private static HashSet<String> html;
    /** The <I>HashSet</I> for UserAgents in XML mode */
    private static HashSet<String> xml;
    /** The <I>HashSet</I> for UserAgents in WML mode */
    private static HashSet<String> wml;
    /** The <I>HashSet</I> for UserAgents in CHTML mode */
    private static HashSet<String> chtml;
    /** The <I>HashSet</I> for UserAgents in VoiceXML mode */
    private static HashSet<String> vxml;
    /** The <I>HashSet</I> for UserAgents in VoiceXML 2.0 mode */
    private static HashSet<String> vxml2;
    /** The <I>HashSet</I> for UserAgents in XHTML AND VoiceXML 2.0 mode */
    private static HashSet<String> xhtmlVxml;
    /** The <I>HashSet</I> for paperpp pen */
    private static HashSet<String> ipaperClient;

    /** The <I>Hashtable</I> for UserDefined mappings */
    private static Hashtable<String, Integer> userDefined;

    static {
        init();
    }
        
    /** Checks the Useragent and returns the corresponding mimetype.
      *
      * The returned numbers are the mime type codes of org.zalrivo.util.MIME.
      *
      * @param userAgent the HTTP-UserAgent-String
      * @return          the mime type
      */
    public static int getMimeType(final String userAgent) {
        // An empty string skips all matching and gives 3. userAgent must not be null, since equals
        // is called on it.
        if (!userAgent.equals("")) {
            // User mappings are checked first, so setMimeType can override every built-in list
            // below.
            final int userMapping = getUserMapping(userAgent);
            if (userMapping != -1)
                return userMapping;

            // The first match wins, and every check is a substring match, so order matters.
            // "Java1.2.1" contains both the vxml label "Java1.2.1" and the wml label "Java", and
            // yields 22 because vxml is tested first. A string holding both "Opera 7" and
            // "Mozilla" yields 24.
            if (isXhtmlVxml(userAgent))
                return 24;
            else if (isVxml2(userAgent))
                return 23;
            else if (isVxml(userAgent))
                return 22;
            else if (isXml(userAgent))
                return 3;
            else if (isHtml(userAgent))
                return 1;
            else if (isWml(userAgent))
                return 5;
            else if (isChtml(userAgent))
                return 21;
            else if (isPaperppPen(userAgent))
                return 25;
        }
        
        // Unknown user agents and the empty string fall back to 3.
        return 3;
    }
    
    private static boolean isXhtmlVxml (final String userAgent) {
        return contains(xhtmlVxml, userAgent);
    }

    private static boolean isVxml (final String userAgent) {
        return contains(vxml, userAgent);
    }

    private static boolean isVxml2 (final String userAgent) {
        return contains(vxml2, userAgent);
    }

    private static boolean isXml (final String userAgent) {
        return contains(xml, userAgent);
    }

    private static boolean isHtml (final String userAgent) {
        return contains(html, userAgent);
    }

    private static boolean isChtml (final String userAgent) {
        return contains(chtml, userAgent);
    }

    private static boolean isWml (final String userAgent) {
        return contains(wml, userAgent);
    }
    
    private static boolean isPaperppPen (final String userAgent) {
        return contains(ipaperClient, userAgent);
    }
    
    /**
     * True when any label occurs anywhere in userAgent, e.g. "Mozilla/4.0" matches the html label
     * "Mozilla".
     */
    private static boolean contains (final Collection<String> collection, final String userAgent) {
        for (final String label : collection) {
            if (userAgent.indexOf(label) != -1)
                return true;
        }

        return false;
    }

    /**
     * When several keys occur in userAgent, the one returned depends on Hashtable iteration order,
     * which is not fixed. -1 means no user mapping applies.
     */
    private static int getUserMapping (final String userAgent) {
        for (final String key : userDefined.keySet()) {
            if (userAgent.indexOf(key) != -1)
                return userDefined.get(key).intValue();
        }

        return -1;
    }
    
    /** Set a mime type for a new user agent or replace the old mime type of an 
      * existing user agent mapping.
      *
      * @param userAgent   the HTTP-UserAgent-String
      * @param mimeType    the corresponding Mime Type
	  * @see org.zalrivo.util.MIME
      */
    public static void setMimeType (final String userAgent, final int mimeType) {
        // The key is later matched as a substring of the user agent, not as the whole string.
        // Putting an existing key replaces its type.
        userDefined.put(userAgent, mimeType);
    }

    private static void init () {
        // user mappings that could be overwritten
        userDefined = new Hashtable<String, Integer>();

        html = new HashSet<String>();
        // Any string containing "MSIE 5" already matches "MSIE" as well.
        html.add("MSIE 5");
        html.add("MSIE");
        html.add("Mozilla");

        xml = new HashSet<String>();
        xml.add("Amaya");
        
        xhtmlVxml = new HashSet<String>();
        xhtmlVxml.add("Opera 7");

        vxml = new HashSet<String>();
        vxml.add("MADK2.0");
        vxml.add("VoiceXML");
        vxml.add("Tellme-Studio");
        vxml.add("Tellme/1.0");
        vxml.add("Java1.2.1");

        vxml2 = new HashSet<String>();
        vxml2.add("BeVocal");
        
        wml = new HashSet<String>();
        wml.add("Motorola VoxGateway/2.0");
        wml.add("Nokia-WAP-Toolkit");
        wml.add("Nokia-MIT-Browser");
        wml.add("Rainbow/3.0");
        wml.add("Nokia Mobile Browser");
        wml.add("Klondike");
        wml.add("EzWAP");
        wml.add("Nokia6210");
        wml.add("Nokia3330");
        wml.add("Nokia7110");
        wml.add("Nokia8310");
        wml.add("Nokia7650");
        wml.add("6590");
        wml.add("Eric");
        wml.add("WapI");
        wml.add("MC21");
        wml.add("AUR");
        wml.add("R380");
        wml.add("P.B");
        wml.add("WinW");
        wml.add("UPG1");
        wml.add("upsi");
        wml.add("QWAP");
        wml.add("Jigs");
        wml.add("Java");
        wml.add("Alca");
        wml.add("MITS");
        wml.add("MOT-");
        wml.add("My S");
        wml.add("WAPJ");
        wml.add("fetc");
        wml.add("ALAV");
        wml.add("Wapa");
        wml.add("SIE-");

        chtml = new HashSet<String>();
        chtml.add("F501i");
        chtml.add("N501i");
        chtml.add("D501i");
        chtml.add("P501i");
        chtml.add("F502i");
        chtml.add("D502i");
        chtml.add("N502i");
        chtml.add("P502i");
        chtml.add("NM502i");
        chtml.add("SO502i");
        chtml.add("Pixo-Browser");
        chtml.add("Microsoft URL Control");
        
        ipaperClient = new HashSet<String>();
        ipaperClient.add("ipaperClient");
    }
}
