package org.zalrivo.http;

import java.util.StringTokenizer;

/** This class represents warnings.
  *
  */
public class HTTPWarning {
    public static final int RESPONSE_STALE = 10;
    public static final int REVALIDATION_FAILED = 11;
    public static final int DISCONNECTED_OPERATION = 12;
    public static final int HEURISTIC_EXPIRATION = 13;
    public static final int TRANSFORMATION_APPLIED = 14;
    public static final int MISCELLANEOUS_WARNING = 99;
    
    /** The HTTP Warning-code */
    private int code= Integer.MIN_VALUE + 1;
    /** The Agent */
    private String agent = "";
    /** The Warning-text */
    private String text  = "";

    /** Instantiate the class. */
    public HTTPWarning () {
        // nothing to be done
    }

    /**
     * Parses "code agent text", e.g. "10 proxy stale" gives code 10, agent "proxy" and text
     * "stale".
     */
    public HTTPWarning (final String value) throws MalformedHTTPWarningException {
        parseValue(value);
    }

    /**
     * Splits on whitespace, and all three parts are required; the text is the rest of the value, so
     * it may hold several words. Fields are set as they are read, so
     * "12 host" leaves code 12 and agent "host" set before the exception. A non-numeric code
     * throws NumberFormatException instead.
     */
    private void parseValue (final String value) throws MalformedHTTPWarningException {
        final StringTokenizer tokenizer = new StringTokenizer(value);

        // Warn-Code
        if (!tokenizer.hasMoreTokens())
            throw new MalformedHTTPWarningException(Message.NO_WARNING_CODE);
        setCode(Integer.parseInt(tokenizer.nextToken()));

        // Warn-Agent
        if (!tokenizer.hasMoreTokens())
            throw new MalformedHTTPWarningException(Message.NO_AGENT);
        setAgent(tokenizer.nextToken());

        // Warn-Text
        if (!tokenizer.hasMoreTokens())
            throw new MalformedHTTPWarningException(Message.NO_WARNING_TEXT);
        setText(tokenizer.nextToken("").trim());
    }

    public void setValue (final String value) throws MalformedHTTPWarningException {
        parseValue(value);
    }

    /**
     * Joins the fields with single spaces, the layout parseValue reads.
     */
    public String getValue () {
        return code + " " + agent + " " + text;
    }

    public void setCode (final int code) {
        this.code = code;
    }
    
    public int getCode () {
        return code;
    }
    
    public void setAgent (final String agent) {
        this.agent = agent;
    }
    
    public String getAgent () {
        return agent;
    }
    
    public void setText (final String text) {
        this.text = text;
    }
    
    public String getText () {
        return text;
    }
}
