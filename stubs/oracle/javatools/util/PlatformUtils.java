// Stand-in for the IDE's utility library: the operating system the IDE runs on.
package oracle.javatools.util;

public final class PlatformUtils
{
  private PlatformUtils()
  {
  }

  public static boolean isWindows()
  {
    return System.getProperty("os.name").startsWith("Windows");
  }
}
