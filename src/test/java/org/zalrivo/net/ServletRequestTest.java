/*
 * Checks how ServletRequest appends parameters to a base as a query string.
 */
package org.zalrivo.net;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class ServletRequestTest {

  @Test
  public void buildsAQueryString() {
    final ServletRequest request = new ServletRequest("list");
    request.addParameter("a", 1);
    request.addParameter("b", 2.5);
    request.addParameter("c", "x y");
    // Numbers appear in their string form and the space is encoded as '+'.
    assertEquals("list?a=1&b=2.5&c=x+y", request.toString());
  }

  @Test
  public void choosesTheFirstSeparator() {
    // A base that already holds '?' continues with '&'; the true flag gives '&' as well, even
    // though the base has no '?'.
    final ServletRequest withQuery = new ServletRequest("list?page=1");
    withQuery.addParameter("a", "1");
    assertEquals("list?page=1&a=1", withQuery.toString());

    final ServletRequest flagged = new ServletRequest("list", true);
    flagged.addParameter("a", "1");
    assertEquals("list&a=1", flagged.toString());
  }

  @Test
  public void addsTheFirstValueOfEachParameter() {
    // LinkedHashMap keeps insertion order, so the expected string is fixed; of a's two values only
    // the first, "1", is used.
    final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();
    parameters.put("a", new String[] { "1", "2" });
    parameters.put("b", new String[] { "z" });
    final ServletRequest request = new ServletRequest("list");
    request.addParameters(parameters);
    assertEquals("list?a=1&b=z", request.toString());
  }
}
