/*
 * Builds a request string by appending URL-encoded name=value pairs, in UTF-8, to a servlet name:
 * the first pair is preceded by "?" and each later one by "&". The parameterPresent flag is what
 * picks the separator, so the order of calls decides the order of pairs.
 */
package org.zalrivo.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ServletRequest {
  
  private StringBuffer buffer = new StringBuffer();
  
  private boolean parameterPresent = false;
  
  public ServletRequest(String servletName, boolean parameterPresent) {
    buffer.append(servletName);
    this.parameterPresent = parameterPresent;
  }
  
  public ServletRequest(String servletName) {
    buffer.append(servletName);
    // For "list?id=3" this is true, so the next addParameter appends "&" instead of a second "?".
    parameterPresent = servletName.indexOf("?") != -1;
  }
  
  public void addParameter(String name, int value) {
    addParameter(name, String.valueOf(value));
  }

  public void addParameter(String name, double value) {
    addParameter(name, String.valueOf(value));
  }
  
  public void addParameter(String name, String value) {
    if (parameterPresent) {
      buffer.append("&");
    } else {
      buffer.append("?");
      parameterPresent = true;
    }
    try {
      buffer.append(URLEncoder.encode(name, "UTF-8"));
      buffer.append("=");
      buffer.append(URLEncoder.encode(value, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      // Never happens ;-)
    }
  }
  
  public void addParameters(Map<String, String[]> parameters) {
    for (Map.Entry<String, String[]> parameter : parameters.entrySet()) {
      // Only the first value of each array is sent; an empty array throws
      // ArrayIndexOutOfBoundsException.
      addParameter(parameter.getKey(), parameter.getValue()[0]);
    }
  }
  
  @Override
  public String toString() {
    return buffer.toString();
  }
}
