// Stand-in for the IDE's app-server adapter extension: a connection to an app server, made from its
// provider.
package oracle.rc.asadapter.connection;

public class AppServerConnection
{
  AppServerConnection(AppServerProvider provider)
  {
    provider_ = provider;
  }

  public AppServerProvider getAppServerProvider()
  {
    return provider_;
  }

  private final AppServerProvider provider_;
}
