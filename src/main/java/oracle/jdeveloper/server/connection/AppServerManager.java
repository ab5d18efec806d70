package oracle.jdeveloper.server.connection;

import java.util.List;
import java.util.Properties;

import oracle.jdeveloper.deploy.meta.Platform;
import oracle.rc.asadapter.connection.AppServerProviderStore;
import oracle.rc.asadapter.connection.StoreListener;

/**
 * Manages the appserver connections of one store: the IDE's or a workspace's. Managers are
 * obtained from the {@link AppServerManagerFactory} bound in JNDI under
 * {@link #APPSERVERCONNECTIONMGRFACTORY}.
 */
public abstract class AppServerManager
{
  /**
   * The JNDI name of the {@link AppServerManagerFactory}.
   */
  public static final String APPSERVERCONNECTIONMGRFACTORY =
    AppServerManagerFactory.class.getName();

  /**
   * Creates an appserver, not yet in any store, from its connection properties.
   */
  public abstract AppServer createAppServer(String name, Properties properties);

  /**
   * Adds an appserver that is in no store yet to this manager's store.
   */
  public abstract void addAppServer(AppServer appServer);

  public abstract void removeAppServer(String name);

  public abstract void removeAppServer(AppServer appServer);

  /**
   * Runs the New connection wizard over every registered type.
   *
   * @return the new appserver, or null when cancelled
   */
  public abstract AppServer runNewAppServerWizardDialog();

  /**
   * Runs the New connection wizard over the types of the given platforms.
   *
   * @return the new appserver, or null when cancelled
   */
  public abstract AppServer runNewAppServerWizardDialog(Platform[] platforms);

  public abstract boolean runEditAppServerWizardDialog(String name);

  public abstract boolean runEditAppServerWizardDialog(AppServer appServer);

  public abstract AppServer getAppServer(String name);

  public abstract boolean isManagingIdeServers();

  public abstract List<String> list();

  public abstract List<String> list(Platform[] platforms);

  public abstract void addStoreListener(StoreListener listener);

  public abstract void removeStoreListener(StoreListener listener);

  public abstract AppServerProviderStore getAppServerProviderStore();
}
