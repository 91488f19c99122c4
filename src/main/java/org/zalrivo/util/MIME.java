package org.zalrivo.util;

/**
 * The MIME types behind the codes that org.zalrivo.http.UserAgent returns.
 */
public class MIME {

  /**
   * Get the MIME type of a code.
   * @param code the mime type code
   * @return the MIME type, or null for an unknown code
   */
  public static String toString(final int code) {
    switch (code) {
      case 1:
        return "text/html";
      case 3:
        return "text/xml";
      case 5:
        return "text/vnd.wap.wml";
      case 21:
        // cHTML for i-mode phones
        return "text/html";
      case 22:
      case 23:
        // VoiceXML, and VoiceXML 2.0
        return "application/voicexml+xml";
      case 24:
        return "application/xhtml+voice+xml";
      case 25:
        // the ipaperClient pen
        return "application/xml";
      default:
        return null;
    }
  }
}
