package org.zalrivo.http;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

/** This class holds the header fields that every HTTP message has.
  *
  * The general and the entity header fields of HTTP/1.1 are kept in two
  * hash tables. Any other (extension) header field counts as an entity field.
  */
public abstract class HTTPMessage {

    // general header fields
    /** Cache-Control header field */
    public static final String CACHE_CONTROL = "Cache-Control";
    /** Connection header field */
    public static final String CONNECTION = "Connection";
    /** Date header field */
    public static final String DATE = "Date";
    /** Pragma header field */
    public static final String PRAGMA = "Pragma";
    /** Trailer header field */
    public static final String TRAILER = "Trailer";
    /** Transfer-Encoding header field */
    public static final String TRANSFER_ENCODING = "Transfer-Encoding";
    /** Upgrade header field */
    public static final String UPGRADE = "Upgrade";
    /** Via header field */
    public static final String VIA = "Via";

    // entity header fields
    /** Allow header field */
    public static final String ALLOW = "Allow";
    /** Content-Encoding header field */
    public static final String CONTENT_ENCODING = "Content-Encoding";
    /** Content-Language header field */
    public static final String CONTENT_LANGUAGE = "Content-Language";
    /** Content-Length header field */
    public static final String CONTENT_LENGTH = "Content-Length";
    /** Content-Location header field */
    public static final String CONTENT_LOCATION = "Content-Location";
    /** Content-MD5 header field */
    public static final String CONTENT_MD5 = "Content-MD5";
    /** Content-Range header field */
    public static final String CONTENT_RANGE = "Content-Range";
    /** Content-Type header field */
    public static final String CONTENT_TYPE = "Content-Type";
    /** Expires header field */
    public static final String EXPIRES = "Expires";
    /** Last-Modified header field */
    public static final String LAST_MODIFIED = "Last-Modified";

    private static final String[] GENERAL_FIELDS = { CACHE_CONTROL, CONNECTION, DATE, PRAGMA,
        TRAILER, TRANSFER_ENCODING, UPGRADE, VIA };

    private static final String[] ENTITY_FIELDS = { ALLOW, CONTENT_ENCODING, CONTENT_LANGUAGE,
        CONTENT_LENGTH, CONTENT_LOCATION, CONTENT_MD5, CONTENT_RANGE, CONTENT_TYPE, EXPIRES,
        LAST_MODIFIED };

    /** The form of an HTTP date, e.g. "Sun, 06 Nov 1994 08:49:37 GMT" (RFC 1123) */
    private static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";

    /** The general header fields */
    protected Hashtable<String, String> generalHeaderFields = new Hashtable<String, String>();
    /** The entity header fields */
    protected Hashtable<String, String> entityHeaderFields = new Hashtable<String, String>();

    /** Add a new header field.
      *
      * A known field name is matched case-insensitively and stored under the
      * constant's spelling; any other name is stored as an entity field as given.
      *
      * @param key   the header key
      * @param value the header value
      */
    public void addHeaderField (final String key, final String value) {
        final String general = findField(GENERAL_FIELDS, key);
        if (general != null) {
            generalHeaderFields.put(general, value);
        } else {
            final String entity = findField(ENTITY_FIELDS, key);
            entityHeaderFields.put(entity != null ? entity : key, value);
        }
    }

    private static String findField (final String[] fields, final String key) {
        for (final String field : fields) {
            if (field.equalsIgnoreCase(key))
                return field;
        }
        return null;
    }

    /** Remove a header field.
      *
      * @param key  the header key
      * @return     the removed value (null if nothing was removed)
      */
    public String removeHeaderField (final String key) {
        final String result = generalHeaderFields.remove(key);
        return (result != null ? result : entityHeaderFields.remove(key));
    }

    /** Get the value of a header field.
      *
      * @param key the header key
      * @return    the header value (null if not in the hashtable)
      */
    public String getHeaderField (final String key) {
        final String result = generalHeaderFields.get(key);
        return (result != null ? result : entityHeaderFields.get(key));
    }

    /** Get header fields.
      *
      * @return a new Hashtable containing the general and entity header fields
      */
    public Hashtable<String, String> getHeaderFields () {
        final Hashtable<String, String> result = new Hashtable<String, String>();
        result.putAll(generalHeaderFields);
        result.putAll(entityHeaderFields);
        return result;
    }

    /** Get general header fields.
      *
      * @return Hashtable containing the general header fields
      */
    public Hashtable<String, String> getGeneralHeaderFields () {
        return generalHeaderFields;
    }

    /** Get entity header fields.
      *
      * @return Hashtable containing the entity header fields
      */
    public Hashtable<String, String> getEntityHeaderFields () {
        return entityHeaderFields;
    }

    /** Get the key of a header line, the text before the first colon.
      *
      * @param headerLine a header line such as "Age: 5"
      * @return           the trimmed header key
      * @throws MalformedHTTPRequestException if the line has no colon
      */
    protected String getHeaderKey (final String headerLine) throws MalformedHTTPRequestException {
        return headerLine.substring(0, colon(headerLine)).trim();
    }

    /** Get the value of a header line, the text after the first colon.
      *
      * @param headerLine a header line such as "Age: 5"
      * @return           the trimmed header value
      * @throws MalformedHTTPRequestException if the line has no colon
      */
    protected String getHeaderValue (final String headerLine) throws MalformedHTTPRequestException {
        return headerLine.substring(colon(headerLine) + 1).trim();
    }

    private static int colon (final String headerLine) throws MalformedHTTPRequestException {
        final int position = headerLine.indexOf(':');
        if (position == -1)
            throw new MalformedHTTPRequestException(Message.INVALID_HEADER);
        return position;
    }

    /** Get the Date of the message.
      *
      * @return the parsed Date header field (<code>null</code> if there is no
      *         Date header or it cannot be read)
      */
    public Date getDate () {
        final String date = getHeaderField(DATE);
        if (date == null)
            return null;
        final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(date);
        } catch (final ParseException e) {
            return null;
        }
    }

    /** @return The size of the message in bytes. */
    public abstract int getSize ();
}
