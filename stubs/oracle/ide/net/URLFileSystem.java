// Stand-in for the IDE: file operations on URLs; only file: URLs are served.
package oracle.ide.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

public final class URLFileSystem
{
  private URLFileSystem()
  {
  }

  public static boolean exists(URL url)
  {
    return url != null && toFile(url).exists();
  }

  public static boolean mkdirs(URL url)
  {
    return toFile(url).mkdirs();
  }

  public static boolean delete(URL url)
  {
    return toFile(url).delete();
  }

  public static InputStream openInputStream(URL url) throws IOException
  {
    return new FileInputStream(toFile(url));
  }

  /**
   * The path of the file of the URL, as the platform writes it.
   */
  public static String getPlatformPathName(URL url)
  {
    return toFile(url).getPath();
  }

  private static File toFile(URL url)
  {
    try
    {
      return new File(url.toURI());
    }
    catch (URISyntaxException e)
    {
      throw new IllegalArgumentException(e);
    }
  }
}
