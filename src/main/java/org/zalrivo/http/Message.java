package org.zalrivo.http;

/** This class defines some messages.
  *
  */
public class Message {

	 /** error message for creating a malformed HTTP request:
     no request method specified */
    public static final String NO_REQUEST
        = "No request method specified";

    /** error message for creating a malformed HTTP request:
        no URI specified */
    public static final String NO_URI
        = "No URI specified";

    /** header message for HTTP request */
    public static final String BEGIN_REQUEST
        = "\n### BEGIN OF HTTP REQUEST ###";

    /** footer message for HTTP request */
    public static final String END_REQUEST
        = "### END OF HTTP REQUEST ###\n";

    /** header message for HTTP response */
    public static final String BEGIN_RESPONSE
        = "\n### BEGIN OF HTTP RESPONSE ###";

    /** footer message for HTTP response */
    public static final String END_RESPONSE
        = "### END OF HTTP RESPONSE ###\n";

    /** error message for creating a malformed HTTP response:
      * no version number specified */
    public static final String NO_VERSION
        = "No version specified";

    /** error message for creating a malformed HTTP response:
      * no status code specified */
    public static final String NO_STATUS
        = "No status code specified";

    /** error message for creating a malformed HTTP response:
      * no reason specified */
    public static final String NO_REASON
        = "No reason specified";

    /** error message for creating a malformed HTTP response:
      * no warning code specified */
    public static final String NO_WARNING_CODE
        = "No warning code defined";

    /** error message for creating a malformed HTTP response:
      * no agent specified */
    public static final String NO_AGENT
        = "No agent defined";

    /** error message for creating a malformed HTTP response:
      * no warning text specified */
    public static final String NO_WARNING_TEXT
        = "No warning text defined";

    /** error message for an invalid header */
    public static final String INVALID_HEADER
        = "Invalid header";

    /** HTTP 200 OK header */
    public static final String HTTP_OK
        = "HTTP/1.0 200 OK";

    /** HTTP 400 Bad Request header */
    public static final String HTTP_400
        = "HTTP/1.0 400 Bad Request";

}
