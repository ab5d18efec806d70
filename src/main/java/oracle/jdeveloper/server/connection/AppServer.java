package oracle.jdeveloper.server.connection;

import javax.swing.Icon;

import oracle.jdeveloper.deploy.meta.Platform;
import oracle.rc.asadapter.connection.AppServerConnection;
import oracle.rc.asadapter.connection.AppServerProvider;

/**
 * An application server connection, as kept by an {@link AppServerManager}.
 */
public interface AppServer
{
  /**
   * The name of the appserver connection.
   */
  String getName();

  /**
   * The platform of the appserver's type.
   *
   * @throws InvalidPlatformException when no registered type matches the appserver
   */
  Platform getPlatform()
    throws InvalidPlatformException;

  /**
   * A new connection to the appserver.
   */
  AppServerConnection getConnection();

  /**
   * Releases a connection obtained with {@link #getConnection()}.
   */
  void releaseConnection(AppServerConnection conn);

  /**
   * The connection provider holding the appserver's properties.
   */
  AppServerProvider getAppServerProvider();

  String getShortLabel();

  String getLongLabel();

  Icon getIcon();

  String getToolTipText();
}
