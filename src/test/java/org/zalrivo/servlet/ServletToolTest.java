package org.zalrivo.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zalrivo.net.MemoryURL;

import com.sun.net.httpserver.HttpServer;

/** Runs copyURL in a Jetty servlet that copies from a small source server, both on 127.0.0.1. */
public class ServletToolTest {

  private static HttpServer source;

  private static Server jetty;

  private static int jettyPort;

  /**
   * Shared by the servlet and closesTheSourceStream; its closed flag is never reset, and only the
   * /memory path uses it.
   */
  private static final MemoryURL memory = new MemoryURL("in memory".getBytes());

  /** Whether the servlet's response held a Transfer-Encoding header after the last copy */
  private static volatile boolean transferEncodingCopied;

  @BeforeClass
  public static void startServers() throws Exception {
    // Port 0 lets the system pick a free port, and a backlog of 0 asks for the system default.
    source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // X-Source is sent twice so the test can check that both values of a repeated header are
    // copied.
    source.createContext("/fixed", exchange -> {
      final byte[] body = "hello source".getBytes("UTF-8");
      exchange.getResponseHeaders().add("X-Source", "yes");
      exchange.getResponseHeaders().add("X-Source", "again");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    // A response length of 0 makes HttpServer send a chunked body, here in two writes with a flush
    // between them.
    source.createContext("/chunked", exchange -> {
      exchange.sendResponseHeaders(200, 0);
      exchange.getResponseBody().write("chunked ".getBytes("UTF-8"));
      exchange.getResponseBody().flush();
      exchange.getResponseBody().write("body".getBytes("UTF-8"));
      exchange.close();
    });
    source.start();

    final int sourcePort = source.getAddress().getPort();
    final int downPort;
    // Binds a free port and closes it at once, so nothing listens on downPort and connecting there
    // fails.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      downPort = socket.getLocalPort();
    }

    jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
    final ServletContextHandler context = new ServletContextHandler();
    context.addServlet(new ServletHolder(new HttpServlet() {
      @Override
      protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {
        // "/down" goes to the closed port, "/memory" to the in-memory URL, any other path to the
        // source server with the same path.
        final int port = req.getPathInfo().equals("/down") ? downPort : sourcePort;
        final URL url = req.getPathInfo().equals("/memory") ? memory.create()
            : new URL("http://127.0.0.1:" + port + req.getPathInfo());
        ServletTool.copyURL(url, resp);
        // Recorded on Jetty's request thread after the copy, so the test can inspect the servlet's
        // own response and not only the bytes on the wire.
        transferEncodingCopied = resp.containsHeader("Transfer-Encoding");
      }
    }), "/copy/*");
    jetty.setHandler(context);
    jetty.start();
    // The real port can only be read after start, since port 0 was asked for.
    jettyPort = ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
  }

  @AfterClass
  public static void stopServers() throws Exception {
    jetty.stop();
    source.stop(0);
  }

  private static HttpURLConnection get(final String path) throws IOException {
    return (HttpURLConnection) new URL("http://127.0.0.1:" + jettyPort + path).openConnection();
  }

  @Test
  public void copiesBodyAndHeaders() throws Exception {
    final HttpURLConnection connection = get("/copy/fixed");
    assertEquals("hello source", IOUtils.toString(connection.getInputStream(), "UTF-8"));
    // the source server sends header names as "X-source"
    assertEquals(new HashSet<>(Arrays.asList("yes", "again")),
        new HashSet<>(connection.getHeaderFields().get("X-source")));
    // Both the source and the servlet side can produce a Date header, yet the client is expected
    // to see only one value.
    assertEquals(1, connection.getHeaderFields().get("Date").size());
  }

  @Test
  public void closesTheSourceStream() throws Exception {
    assertEquals("in memory", IOUtils.toString(get("/copy/memory").getInputStream(), "UTF-8"));
    assertTrue(memory.closed);
  }

  @Test
  public void dropsTheSourcesTransferEncoding() throws Exception {
    final String reply;
    // HTTP/1.0 keeps Jetty from answering in chunks and makes it close the connection, so reading
    // to end of stream yields the whole reply.
    try (Socket socket = new Socket("127.0.0.1", jettyPort)) {
      final OutputStream out = socket.getOutputStream();
      out.write("GET /copy/chunked HTTP/1.0\r\nHost: 127.0.0.1\r\n\r\n".getBytes("ISO-8859-1"));
      out.flush();
      reply = IOUtils.toString(socket.getInputStream(), "ISO-8859-1");
    }
    // The body starts after the blank line, end + 4 skipping "\r\n\r\n"; "chunked body" is the two
    // source chunks joined without chunk framing.
    final int end = reply.indexOf("\r\n\r\n");
    assertTrue(reply, reply.startsWith("HTTP/1.1 200"));
    assertFalse(transferEncodingCopied);
    assertFalse(reply, reply.substring(0, end).toLowerCase().contains("transfer-encoding"));
    assertEquals("chunked body", reply.substring(end + 4));
  }

  @Test
  public void aSourceThatIsDownGivesBadGateway() throws Exception {
    // The refused connection to downPort is expected to come back to the client as 502 Bad
    // Gateway.
    assertEquals(HttpServletResponse.SC_BAD_GATEWAY, get("/copy/down").getResponseCode());
  }
}
