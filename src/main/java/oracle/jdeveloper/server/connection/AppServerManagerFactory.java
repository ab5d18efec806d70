package oracle.jdeveloper.server.connection;

import oracle.ide.model.Workspace;

/**
 * Gives the appserver connection managers. The factory is found in JNDI under
 * {@link AppServerManager#APPSERVERCONNECTIONMGRFACTORY}.
 */
public interface AppServerManagerFactory
{
  /**
   * The manager of the IDE's own appserver connections.
   */
  AppServerManager getInstance();

  /**
   * A manager of the appserver connections of the workspace.
   */
  AppServerManager getInstance(Workspace workspace);
}
