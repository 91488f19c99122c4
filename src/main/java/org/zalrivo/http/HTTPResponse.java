package org.zalrivo.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/** This class parses a HTTP response. 
  *
  * The given input stream is wrapped in a HTTPInputStream object.
  *
  * @see HTTPInputStream
  */
public class HTTPResponse extends HTTPMessage {
    private static final Logger LOGGER = Logger.getLogger(HTTPResponse.class.getName());

    // response header fields
    /** Age header field */
    public static final String AGE = "Age";
    /** Location header field */
    public static final String LOCATION = "Location";
    /** Proxy-Authenticate header field */
    public static final String PROXY_AUTHENTICATE = "Proxy-Authenticate";
    /** Public header field */
    public static final String PUBLIC = "Public";
    /** Retry-After header field */
    public static final String RETRY_AFTER = "Retry-After";
    /** Server header field */
    public static final String SERVER = "Server";
    /** Vary header field */
    public static final String VARY = "Vary";
    /** Warning header field */
    public static final String WARNING = "Warning";
    /** WWW_Authenticate header field */
    public static final String WWW_AUTHENTICATE = "WWW-Authenticate";

    // Cache-Control directives
    /** public Cache-Control directive */
    public static final String CACHE_CONTROL_PUBLIC = "public";
    /** private Cache-Control directive */
    public static final String CACHE_CONTROL_PRIVATE = "private";
    /** no-transform Cache-Control directive */
    public static final String CACHE_CONTROL_NO_TRANSFORM = "no-transform";
    /** must-revalidate Cache-Control directive */
    public static final String CACHE_CONTROL_MUST_REVALIDATE = "must-revalidate";
    /** proxy-revalidate Cache-Control directive */
    public static final String CACHE_CONTROL_PROXY_REVALIDATE = "proxy-revalidate";
    /** s-maxage Cache-Control directive */
    public static final String CACHE_CONTROL_S_MAXDATE = "s-maxage";
    /** public Cache-Control directive */
    public static final String PUBLIC_CC = "public";
    /** private Cache-Control directive */
    public static final String PRIVATE = "private";
    /** no-transform Cache-Control directive */
    public static final String NO_TRANSFORM = "no-transform";
    /** must-revalidate Cache-Control directive */
    public static final String MUST_REVALIDATE = "must-revalidate";
    /** proxy-revalidate Cache-Control directive */
    public static final String PROXY_REVALIDATE = "proxy-revalidate";

	/** constant value for an unspecified age of the response */
	public static final long UNDEFINED_AGE = -1;

    /** HTTP version number */
    private String version = "";
    /** Status code */
    private int statusCode = Integer.MIN_VALUE + 1;
    /** The reason */
    private String reason = "";

    /** The HTTP content */
    private byte[] content = null;
    /** The HTTP response object */
    private transient HTTPInputStream response;
    /** doing logging of HTTP headers? */
    private boolean httpHeaderLogging = false;
    /** doing logging of HTTP content? */
    private boolean httpContentLogging = false;

	/** Time when the request resulting in this response was sent */
	private long requestTime = System.currentTimeMillis();
	/** Time when the response was received */
	private long responseTime = System.currentTimeMillis();

	
    /** The response header fields */
    protected Hashtable<String, String> responseHeaderFields = new Hashtable<String, String>();

    /** Instantiate a response object with default values.
      *
      * Standard values are:
      * The HTTP version number is 1.0,
      * the status code is 200,
      * and the warning field is empty.
      */
    public HTTPResponse () {
        // Delegating here also sets the status code to 200; the version string is stored exactly
        // as given.
        this("HTTP/1.0");
    }

    /** Instantiate a response object with the given HTTP version number.
      * 
      * Standard values for the other fields are:
      * The status code is 200, and the warning field is empty.
      * 
      * @param version HTTP version number
      */
    public HTTPResponse (final String version) {
        setVersion(version);
        setStatusCode(HttpURLConnection.HTTP_OK);
    }
    
    /** Instantiate the class with a HTTP response.
      *
      * @param response an InputStream object
      */
    public HTTPResponse (final InputStream response) {
        this(response, false, false);
    }

    /** Instantiate the class with a HTTP response.
      *
      * @param response       an InputStream object
      * @param httpHeaderLog  shall HTTP headers be logged
      * @param httpLog        shall HTTP content be logged
      */
    public HTTPResponse (final InputStream response, final boolean httpHeaderLog,
                         final boolean httpLog) {
        // Content logging implies header logging, so the content dump always sits between the
        // begin and end markers.
        this.httpContentLogging = httpLog;
        this.httpHeaderLogging = httpHeaderLog || httpLog;
        // The stream is only wrapped here. Nothing is read until process() runs, so the version,
        // status code and headers keep their initial values until then.
        this.response = new HTTPInputStream(response);
    }

    /** Add a new header field. Overrides addHeaderField() in HTTPMessage.
      * 
      * If the header field is a response field it is
      * added to the response header field hash table, 
      * else it is added to the message header field hash table.
      * 
      * @param key   the header key
      * @param value the header value
      */
	@Override
    public void addHeaderField (final String key, final String value) {
        // Matching is case-insensitive, but the value is stored under the constant's spelling, so
        // "age: 5" is later found by getHeaderField("Age") and not by "age". A repeated field
        // replaces the earlier value.
        if (key.equalsIgnoreCase(AGE))
            responseHeaderFields.put(AGE, value);
        else if (key.equalsIgnoreCase(LOCATION))
            responseHeaderFields.put(LOCATION, value);
        else if (key.equalsIgnoreCase(PROXY_AUTHENTICATE))
            responseHeaderFields.put(PROXY_AUTHENTICATE, value);
        else if (key.equalsIgnoreCase(PUBLIC))
            responseHeaderFields.put(PUBLIC, value);
        else if (key.equalsIgnoreCase(RETRY_AFTER))
            responseHeaderFields.put(RETRY_AFTER, value);
        else if (key.equalsIgnoreCase(SERVER))
            responseHeaderFields.put(SERVER, value);
        else if (key.equalsIgnoreCase(VARY))
            responseHeaderFields.put(VARY, value);
        else if (key.equalsIgnoreCase(WARNING))
            responseHeaderFields.put(WARNING, value);
        else if (key.equalsIgnoreCase(WWW_AUTHENTICATE))
            responseHeaderFields.put(WWW_AUTHENTICATE, value);
        else
            super.addHeaderField(key, value);
    }

    /** Remove a header field. Overrides removeHeaderField() in HTTPMessage.
      * 
      * @param key  the header key
      * @return     the removed value (null if nothing was removed)
      */
    @Override
    public String removeHeaderField (final String key) {
        // The response table is checked first. The message fields are touched only when the key is
        // not found there. The lookup is case-sensitive.
        final String result = responseHeaderFields.remove(key);
        return (result != null ? result : super.removeHeaderField(key));
    }

    /** Get the value of the HTTP response header field. 
      * 
      * The field can be a response field or a message field.
      *
      * @param key the header key
      * @return    the header value (null if not in the hashtable)
      */
    @Override
    public String getHeaderField (final String key) {
        // A response field hides a message field with the same key, the same precedence as in
        // removeHeaderField.
        final String result = responseHeaderFields.get(key);
        return (result != null ? result : super.getHeaderField(key));
    }

    /** Get header fields. Overrides getHeaderFields() in HTTPMessage.
      *
      * @return Hashtable containing the HTTP header and message header fields
      */
    @Override
    public Hashtable<String, String> getHeaderFields () {
        // This is a fresh copy. Response fields are added last and so win over message fields with
        // an equal key. Changing the copy does not change this response.
        final Hashtable<String, String> result = new Hashtable<String, String>();
        result.putAll(super.getHeaderFields());
        result.putAll(getResponseHeaderFields());
        return result;
    }

    /** Get a response header field.
      * 
      * @param key the header key
      * @return    the header value (null if not in the hashtable)
      */
    public String getResponseHeaderField (final String key) {
        return responseHeaderFields.get(key);
    }

    /** Get response header fields.
      *
      * @return Hashtable containing the HTTP response header fields
      */
    public Hashtable<String, String> getResponseHeaderFields () {
        // This is the live table, not a copy, so changes made through it change this response.
        return responseHeaderFields;
    }

    /** Process HTTP response by parsing the header fields and the content. */
    public void process() {
        // Stamped when reading starts, so the response delay in getCurrentAge covers the time
        // spent reading and parsing.
        requestTime = System.currentTimeMillis();
        try {
            String statusLine = response.readLine();

            if (httpHeaderLogging)
                System.out.println(Message.BEGIN_RESPONSE);

            // A malformed status line ends processing here, and no header or content is read.
            parseStatusLine(statusLine);

            String headerLine = response.readLine();
            // The empty line after the headers ends the header block, and everything after it is
            // read as content.
            while (headerLine.length() != 0) {

                if (httpHeaderLogging)
                    System.out.println(headerLine);
                
                // get header key and value and add it to the hashtable
                addHeaderField(getHeaderKey(headerLine), getHeaderValue(headerLine));
                headerLine = response.readLine();
            }

            readContent();
            // Reached once the status line and headers are parsed. readContent handles its own
            // IOException, so this still runs after a content read error. After a parse failure
            // responseTime keeps its construction value.
            responseTime = System.currentTimeMillis();
        } catch (final IOException e) {
            // The caller gets no exception. Fields set before the failure keep their values.
            LOGGER.log(Level.SEVERE, "", e);
        } catch (final MalformedHTTPRequestException e) {
            LOGGER.log(Level.SEVERE, "", e);
        }
    }

    /**
     * Expects "version status reason", split on whitespace, and the reason may span several
     * tokens. For example, "HTTP/1.1 404 Not   Found" gives version "HTTP/1.1", status 404 and
     * reason "Not Found" with the extra spaces collapsed. A line with no reason, such as "HTTP/1.1
     * 204", is rejected.
     */
    private void parseStatusLine (final String statusLine) throws MalformedHTTPRequestException {
        final StringTokenizer tokenizer = new StringTokenizer(statusLine);

        // version
        if (!tokenizer.hasMoreTokens())
            throw new MalformedHTTPRequestException(Message.NO_VERSION);
        setVersion(tokenizer.nextToken());

        // statusCode
        if (!tokenizer.hasMoreTokens())
            throw new MalformedHTTPRequestException(Message.NO_STATUS);
        // A non-numeric status token throws the unchecked NumberFormatException, which process()
        // does not catch.
        setStatusCode(Integer.parseInt(tokenizer.nextToken()));

        // reason
        if (!tokenizer.hasMoreTokens())
            throw new MalformedHTTPRequestException(Message.NO_REASON);
        final StringBuffer s = new StringBuffer();
        s.append(tokenizer.nextToken());
        while (tokenizer.hasMoreTokens()) {
            s.append(' ' + tokenizer.nextToken());
        }
        setReason(s.toString());
   
    }

    /**
     * Reads byte by byte until end of stream without consulting Content-Length, so the body ends
     * only when the stream ends. An empty body gives a zero-length array, not null.
     */
    private void readContent () {
        final ByteArrayOutputStream result = new ByteArrayOutputStream();

        try {
            int ch = response.read();
            while (ch >= 0) {
                result.write(ch);
                ch = response.read();
            }
            result.flush();

            content = result.toByteArray();

            if (httpContentLogging) {
                System.out.println("");
                // Decoded with the platform default charset for logging only; content keeps the
                // raw bytes.
                System.out.println(new String(content));
            }
            if (httpHeaderLogging)
                System.out.println(Message.END_RESPONSE);
        } catch (final IOException e) {
            // On a read error, content keeps its previous value and the end marker is not printed.
            LOGGER.log(Level.SEVERE, "", e);
        }
    }

    /** Set the HTTP reply of an internal created HTTP response.
      * 
      * @param content the content of the reply
      */
    public void setContent (final byte[] content) {
        this.content = content;
    }

    /** Set the version number.
      *
      * @param version the HTTP version number
      */
    public void setVersion (final String version) {
        this.version = version;
    }
    
    /** Get the HTTP version number.
      *
      * @return the HTTP version number
      */
    public String getVersion () {
        return version;
    }

    /** Set the status code.
      *
      * @param statusCode the HTTP status code
      */
    public void setStatusCode (final int statusCode) {
        this.statusCode = statusCode;
    }
    
    /** Get the HTTP status code.
      *
      * @return the HTTP status code
      */
    public int getStatusCode () {
        return statusCode;
    }

    /** Set the reason.
      *
      * @param reason the HTTP reason
      */
    public void setReason (final String reason) {
        this.reason = reason;
    }
    
    /** Get the HTTP reason.
      *
      * @return the HTTP reason
      */
    public String getReason () {
        return reason;
    }

    /** Get the HTTP header.
      *
      * @return the HTTP header as a string
      */
    public String getHeader () {
        // Builds the status line, then the general, response and entity fields in that group
        // order. Order within a group follows Hashtable enumeration and is not fixed. Each line
        // ends with CRLF, but the empty line that closes a header block is not appended.
        final StringBuffer header = new StringBuffer();
        header.append(getVersion() + " "
                      + getStatusCode() + " "
                      + getReason() + "\r\n");

        Hashtable<String, String> headerFields = getGeneralHeaderFields();
        Enumeration<String> hFields = headerFields.keys();
        String key, value;
        while (hFields.hasMoreElements()) {
            key = hFields.nextElement();
            value = headerFields.get(key);
            header.append(key + ": " + value + "\r\n");
        }

        headerFields = getResponseHeaderFields();
        hFields = headerFields.keys();
        while (hFields.hasMoreElements()) {
            key = hFields.nextElement();
            value = headerFields.get(key);
            header.append(key + ": " + value + "\r\n");
        }

        headerFields = getEntityHeaderFields();
        hFields = headerFields.keys();
        while (hFields.hasMoreElements()) {
            key = hFields.nextElement();
            value = headerFields.get(key);
            header.append(key + ": " + value + "\r\n");
        }
        
        return header.toString();
    }
    
    /** Get the HTTP content.
      *
      * @return the HTTP reply in an array of bytes
      */
    public byte[] getContent () {
        return content;
    }

    /** Set the Age Value of the response.
      * 
      * @param age The new Age Value
      */
    public void setAge (final long age) {
        // Stored as a decimal string, e.g. 120 becomes "120", which getAge parses back.
        responseHeaderFields.put(AGE, Long.toString(age));
    }

    /** Get the Age Value of the response in seconds. 
      * 
      * @return Time since response was generated (<code>-1</code> if there is
      *         no Age header).
      */
    public long getAge () {
        // Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so
        // both a missing and an unreadable Age field give -1.
        long result = UNDEFINED_AGE;
        try {
            result = Long.parseLong(responseHeaderFields.get(AGE));
        } catch (final NumberFormatException e) {
            // there is no Age header field
        }

        return result;
    }

	/** Remove the Age header field (if exists in hashtable) */
	public void removeAge () {
		responseHeaderFields.remove(AGE);
	}

    /** Set the Location Value of the response.
      * 
      * @param location The new Location Value
      */
    public void setLocation (final String location) {
        responseHeaderFields.put(LOCATION, location);
    }

    /** Get the Location Value of the response. 
      * 
      * @return The Location Value  (<code>null</code> if there is no
      *         Location header).
      */
    public String getLocation () {
        return responseHeaderFields.get(LOCATION);
    }

	/** Remove the Location header field (if exists in hashtable) */
	public void removeLocation () {
		responseHeaderFields.remove(LOCATION);
	}


    /** Set the Proxy-Authenticate Value of the response.
      * 
      * @param proxyAuthenticate The new Proxy-Authenticate Value
      */
    public void setProxyAuthenticate(final String proxyAuthenticate) {
        responseHeaderFields.put(PROXY_AUTHENTICATE, proxyAuthenticate);
    }

    /** Get the Proxy-Authenticate Value of the response. 
      * 
      * @return The Proxy-Authenticate Value  (<code>null</code> if there is no
      *         Proxy-Authenticate header).
      */
    public String getProxyAuthenticate() {
        return responseHeaderFields.get(PROXY_AUTHENTICATE);
    }

    /** Remove the Proxy-Authenticate header field (if exists in hashtable) */
    public void removeProxyAuthenticate() {
        responseHeaderFields.remove(PROXY_AUTHENTICATE);
    }


    /** Set the Public Value of the response.
      *
      * @param pub The new Public Value
      */
    public void setPublic(final String pub) {
        responseHeaderFields.put(PUBLIC, pub);
    }

    /** Get the Public Value of the response. 
      *
      * @return The Public Value  (<code>null</code> if there is no
      *         Public header).
      */
    public String getPublic() {
        return responseHeaderFields.get(PUBLIC);
    }

    /** Remove the Public header field (if exists in hashtable) */
    public void removePublic () {
        responseHeaderFields.remove(PUBLIC);
    }
    

    /** Set the Retry-After Value of the response.
      *
      * @param retryAfter The new Retry-After Value
      */
    public void setRetryAfter(final String retryAfter) {
        responseHeaderFields.put(RETRY_AFTER, retryAfter);
    }

    /** Get the Retry-After Value of the response. 
      *
      * @return The Retry-After Value  (<code>null</code> if there is no
      *         Retry-After header).
      */
    public String getRetryAfter() {
        return responseHeaderFields.get(RETRY_AFTER);
    }

    /** Remove the Retry-After header field (if exists in hashtable) */
    public void removeRetryAfter () {
        responseHeaderFields.remove(RETRY_AFTER);
    }
    

    /** Set the Server Value of the response.
      *
      * @param server The new Server Value
      */
    public void setServer(final String server) {
        responseHeaderFields.put(SERVER, server);
    }

    /** Get the Server Value of the response. 
      *
      * @return The Server Value  (<code>null</code> if there is no
      *         Server header).
      */
    public String getServer() {
        return responseHeaderFields.get(SERVER);
    }

    /** Remove the Server header field (if exists in hashtable) */
    public void removeServer () {
        responseHeaderFields.remove(SERVER);
    }
    

    /** Set the Vary Value of the response.
      *
      * @param vary The new Vary Value
      */
    public void setVary(final String vary) {
        responseHeaderFields.put(VARY, vary);
    }

    /** Get the Vary Value of the response. 
      *
      * @return The Vary Value  (<code>null</code> if there is no
      *         Vary header).
      */
    public String getVary() {
        return responseHeaderFields.get(VARY);
    }

    /** Remove the Vary header field (if exists in hashtable) */
    public void removeVary () {
        responseHeaderFields.remove(VARY);
    }
    

    /** Set the Warning Value of the response.
      *
      * @param warning The new Warning Value
      */
    public void setWarning(final String warning) {
        responseHeaderFields.put(WARNING, warning);
    }

    /** Get the Warning Value of the response. 
      *
      * @return The Warning Value  (<code>null</code> if there is no
      *         Warning header).
      */
    public String getWarning() {
        return responseHeaderFields.get(WARNING);
    }

    /** Remove the Warning header field (if exists in hashtable) */
    public void removeWarning () {
        responseHeaderFields.remove(WARNING);
    }
    

    /** Set the WWW-Authenticate Value of the response.
      *
      * @param wwwAuthenticate The new WWW-Authenticate Value
      */
    public void setWWWAuthenticate(final String wwwAuthenticate) {
        responseHeaderFields.put(WWW_AUTHENTICATE, wwwAuthenticate);
    }

    /** Get the WWW-Authenticate Value of the response. 
      *
      * @return The WWW-Authenticate Value  (<code>null</code> if there is no
      *         WWW-Authenticate header).
      */
    public String getWWWAuthenticate() {
        return responseHeaderFields.get(WWW_AUTHENTICATE);
    }

    /** Remove the WWW-Authenticate header field (if exists in hashtable) */
    public void removeWWWAuthenticate() {
        responseHeaderFields.remove(WWW_AUTHENTICATE);
    }
    

	/** Check if the response is cacheable when no header fields are considered. */
	public boolean isCacheable () {
		return hasCacheableStatusCode();
	}

	private boolean hasCacheableStatusCode () {
		// Only the status code decides; header fields such as Cache-Control are not examined. The
		// cacheable codes are 200, 203, 206, 300, 301 and 410.
		return (statusCode == HttpURLConnection.HTTP_OK
				|| statusCode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE
				|| statusCode == HttpURLConnection.HTTP_PARTIAL
				|| statusCode == HttpURLConnection.HTTP_MULT_CHOICE
				|| statusCode == HttpURLConnection.HTTP_MOVED_PERM
				|| statusCode == HttpURLConnection.HTTP_GONE);
	}

	/**
	 * Returns the current age of this response in seconds. Example: requestTime 0 ms, responseTime
	 * 2000 ms, Date 5000 ms before responseTime, Age field 3, and now 10000 ms after responseTime.
	 * That gives apparent age 5, corrected received age max(5, 3) = 5, response delay 2, initial
	 * age 7, resident time 10, result 17.
	 */
	public long getCurrentAge () {
        // see HTTP/1.1 Specification, Chapter 13.2.3 Age Calculations
		long apparentAge = 0;
		long ageValue = 0;
		long correctedReceivedAge = 0;
		long responseDelay = 0;
		long correctedInitialAge = 0;
		long residentTime = 0;

		// Without a Date field the apparent age stays 0, so only the Age field and the delays
		// count.
		final Date dateValue = getDate();
		if (dateValue != null)
			apparentAge = Math.max(responseTime - dateValue.getTime(), 0) / 1000;

		ageValue = getAge();
		if (ageValue == UNDEFINED_AGE)
			ageValue = 0;

		correctedReceivedAge = Math.max(apparentAge, ageValue);
		// Each term clamps negative differences to zero and is truncated to whole seconds on its
		// own. So 1999 ms of delay plus 1999 ms of resident time add up to 2 s, not 3.
		responseDelay = Math.max(responseTime - requestTime, 0) / 1000;
		correctedInitialAge = correctedReceivedAge + responseDelay;
		residentTime = Math.max(System.currentTimeMillis() - responseTime, 0) / 1000;

		return correctedInitialAge + residentTime;
	}

	/** @return The size of the response in bytes. */
	@Override
    public int getSize () {
		// Counts only content bytes, not header lines, and gives 0 when there is no content.
		return (content != null ? content.length : 0);
	}
}
