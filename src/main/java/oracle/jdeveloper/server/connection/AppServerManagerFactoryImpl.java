package oracle.jdeveloper.server.connection;

import oracle.ide.Addin;
import oracle.ide.model.Workspace;
import oracle.javatools.jndi.Names;
import oracle.jdeveloper.rescat2.RescatContextRegistry;
import oracle.jdeveloper.rescat2.nodes.RescatContext;

/**
 * The AppServerConnectionMgrFactory implementation.  Use this class to
 * obtain the AppServer manager for the IDE or for a workspace.
 */
class AppServerManagerFactoryImpl implements AppServerManagerFactory, Addin
{
  /**
   * {@inheritDoc}
   */
  public AppServerManager getInstance()
  {
    // The single IDE-scoped manager is created lazily. The second check inside the lock stops two
    // threads that both saw null from each creating one; the lock is the class's, as the field is
    // shared by every factory object.
    if (rpInstance_ == null)
    {
      synchronized (AppServerManagerFactoryImpl.class)
      {
        if (rpInstance_ == null)
        {
          RescatContext ctx = RescatContextRegistry.getInstance().getResourcePaletteContext();
          // true makes isManagingIdeServers report this manager as the IDE one.
          rpInstance_ = new AppServerManagerImpl("IDE Connections", ctx, true);
        }
      }
    }
    return rpInstance_;
  }

  /**
   * {@inheritDoc}
   */
  public AppServerManager getInstance(Workspace workspace)
  {
    RescatContext ctx = RescatContextRegistry.getInstance().getWorkspaceContext(workspace);
    // Each call builds a new manager, so two calls for the same workspace return different
    // objects.
    return new AppServerManagerImpl(workspace.getShortLabel(), ctx, false);
  }

  // Always working with the same IDE-scoped store so store locally
  static volatile AppServerManager rpInstance_ = null;

  /**
   * {@InheritDoc}
   */
  public void initialize()
  {
    registerAppServerConnectionManager();
  }

  /**
   * Registers the AppServerConnectionMgrFactory instance to JNDI
   */
  private void registerAppServerConnectionManager()
  {
    //retrieve the JNDI services
    Names.bind(Names.newInitialContext(),
               AppServerManager.APPSERVERCONNECTIONMGRFACTORY,
               new AppServerManagerFactoryImpl());
 }
}
