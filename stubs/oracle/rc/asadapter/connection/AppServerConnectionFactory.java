// Stand-in for the IDE's app-server adapter extension: makes connections to app servers.
package oracle.rc.asadapter.connection;

public final class AppServerConnectionFactory
{
  private AppServerConnectionFactory()
  {
  }

  public static AppServerConnection create(AppServerProvider provider)
  {
    return new AppServerConnection(provider);
  }
}
