import org.zalrivo.http.HTTPResponse;
import org.zalrivo.http.UserAgent;
import org.zalrivo.util.MIME;

/**
 * Reads a raw HTTP response from standard input and prints what the library makes of it, and the
 * MIME type for the User-Agent given as argument.
 */
public class Example {

  public static void main(final String[] args) {
    final HTTPResponse response = new HTTPResponse(System.in);
    response.process();
    System.out.print(response.getHeader());
    System.out.println("content size: " + response.getSize() + " bytes");
    System.out.println("cacheable: " + response.isCacheable());
    System.out.println("current age: " + response.getCurrentAge() + " s");
    if (args.length > 0) {
      final int code = UserAgent.getMimeType(args[0]);
      System.out.println("MIME type of " + args[0] + ": " + code + " " + MIME.toString(code));
    }
  }
}
