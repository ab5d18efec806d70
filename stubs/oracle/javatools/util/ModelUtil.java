// Stand-in for the IDE's utility library: string and object helpers.
package oracle.javatools.util;

public final class ModelUtil
{
  private ModelUtil()
  {
  }

  public static String concat(String[] parts, String separator)
  {
    return String.join(separator, parts);
  }

  public static boolean hasLength(String s)
  {
    return s != null && s.length() > 0;
  }

  public static boolean areEqual(Object a, Object b)
  {
    return a == null ? b == null : a.equals(b);
  }
}
