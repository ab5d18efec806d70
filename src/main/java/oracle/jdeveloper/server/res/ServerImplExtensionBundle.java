package oracle.jdeveloper.server.res;

import java.util.ListResourceBundle;

/**
 * Resource Bundle of the server extension.
 */
public class ServerImplExtensionBundle extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return new Object[0][];
  }
}
