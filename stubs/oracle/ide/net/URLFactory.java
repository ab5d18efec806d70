// Stand-in for the IDE: makes URLs relative to others.
package oracle.ide.net;

import java.net.MalformedURLException;
import java.net.URL;

public final class URLFactory
{
  private URLFactory()
  {
  }

  /**
   * The URL of the directory at path under base; it ends in a slash.
   */
  public static URL newDirURL(URL base, String path)
  {
    return newURL(base, path.endsWith("/") ? path : path + "/");
  }

  /**
   * The URL of name in the directory dir.
   */
  public static URL newURL(URL dir, String name)
  {
    try
    {
      String s = dir.toString();
      return new URL(s.endsWith("/") ? s : s + "/").toURI().resolve(name).toURL();
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException(e);
    }
  }
}
