package org.zalrivo.net;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.zalrivo.util.SystemTool;
import org.zalrivo.util.WinCE;

/**
 * Launches the platform's browser on a URL; failures are only logged, never thrown to the caller.
 */
public class Browser {

  /**
   * Logger for this class
   */
  private static final Logger LOGGER = Logger.getLogger(Browser.class.getName());

  private static final String WINDOWS_BROWSER = "rundll32";

  private static final String WINDOWS_CE_BROWSER = "iexplore.exe";

  private static final String UNIX_BROWSER = "netscape";

  private static final String WINDOWS_FLAG = "url.dll,FileProtocolHandler";

  private static final String UNIX_FLAG = "-remote openURL";

  private static final String TEXT_MESSAGE_BEGIN = "<html><head><title>Text Message</title></head><body><h2>";

  private static final String TEXT_MESSAGE_END = "</h2></body></html>";

  private static final String COMMAND = "command = '";

  private static final String FILE_1_SLASH = "file:/";

  private static final String FILE_2_SLASHES = "file://";

  private static final String FILE_3_SLASHES = "file:///";

  private static final String TEMP_FILE = "temp.html";

  /**
   * Open the <b>url</b> on a predifined brower.
   * @param url the url to open on a predifined brower.
   */
  public static void openURL(final URL url) {
    openURL(url.toString());
  }

  /**
   * Open the <b>url</b> on a predifined brower.
   * @param url an url string to open on a predifined brower.
   */
  public static void openURL(String url) {
    // Holds the command text only for log messages; it stays null on Windows CE.
    String cmd = null;

    // Transcode file protocol to 3 slashes:
    url = transcodeFileUrl(url);

    try {
      if (SystemTool.isWindowsCEPlatform()) {

        WinCE.execute(WINDOWS_CE_BROWSER, url);

      } else if (SystemTool.isWindowsPlatform()) {

        cmd = WINDOWS_BROWSER + " " + WINDOWS_FLAG + " " + url;
        Runtime.getRuntime().exec(new String[] { WINDOWS_BROWSER, WINDOWS_FLAG, url });

      } else {

        cmd = UNIX_BROWSER + " " + UNIX_FLAG + "(" + url + ")";
        String[] flags = UNIX_FLAG.split(" ");
        Process p = Runtime.getRuntime().exec(
            new String[] { UNIX_BROWSER, flags[0], flags[1] + "(" + url + ")" });

        try {
          // Blocks until the remote request ends; a nonzero exit starts a new browser with the
          // plain URL instead.
          int exitCode = p.waitFor();
          if (exitCode != 0) {
            cmd = UNIX_BROWSER + " " + url;
            Runtime.getRuntime().exec(new String[] { UNIX_BROWSER, url });
          }
        } catch (InterruptedException e) {
          LOGGER.log(Level.SEVERE, COMMAND + cmd + "'", e);
        }

      }
    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, COMMAND + cmd + "'", e);
    }
  }

  /**
   * Show a text as HTML-content on the standard browser.
   * @param content text as html content to show
   */
  public static void openContent(final String content) {
    File file = null;
    try {
      // A relative name, so the file lands in the working directory and each call overwrites the
      // last one.
      file = new File(TEMP_FILE);
      FileWriter writer = new FileWriter(file);
      writer.write(content);
      writer.close();
    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, "", e);
    }
    openURL(FILE_3_SLASHES + file.getAbsoluteFile());
  }

  /**
   * Show a simple message in the standard browser.
   * @param text text message to show
   */
  public static void showText(final String text) {
    openContent(TEXT_MESSAGE_BEGIN + text + TEXT_MESSAGE_END);
  }

  /**
   * Transform url to file protocol. (absolute path).
   * @param fileUrl 1..3-slashes file url
   * @return 3-slashes file url
   */
  private static String transcodeFileUrl(String fileUrl) {
    // Is it a file-protocoll ?
    if (!fileUrl.startsWith(FILE_3_SLASHES)) {
      if (fileUrl.startsWith(FILE_2_SLASHES)) {
        fileUrl = fileUrl.replaceFirst(FILE_2_SLASHES, FILE_3_SLASHES);

      } else if (fileUrl.startsWith(FILE_1_SLASH)) {
        fileUrl = fileUrl.replaceFirst(FILE_1_SLASH, FILE_3_SLASHES);
      }
    }
    return fileUrl;
  }
}
