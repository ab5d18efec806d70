// Stand-in for the IDE's app-server adapter extension: describes a kind of app-server connection. A
// provider's server-type property names the descriptor class of its kind.
package oracle.rc.asadapter.connection;

public abstract class ConnectionDescriptor
{
  /**
   * The provider property that names the descriptor class of the provider's kind.
   */
  public static final String SERVER_TYPE = "serverType";

  public static String getAppServerType(AppServerProvider provider)
  {
    return provider.getProperty(SERVER_TYPE);
  }

  public static boolean isMatchingType(AppServerProvider provider, Class descriptorClass)
  {
    return descriptorClass.getName().equals(getAppServerType(provider));
  }
}
