/*
 * Manages named appserver connections kept in one RescatContextStore, built from a RescatContext
 * and a store name. Each name maps to a provider in the store: getAppServer scans the store's
 * entries and wraps the match in a new AppServerImpl whose parent is this store, while
 * createAppServer builds one with no parent that addAppServer later puts into the store. Platform
 * filters go through the type registry: getAppServerTypes picks the registered types whose
 * platform equals one of those given, and both list and the new-server wizard use that set. The
 * new-server wizard is given this store, and once it returns true the created server is looked up
 * again by the name the wizard reports.
 */
package oracle.jdeveloper.server.connection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.ide.Context;
import oracle.jdeveloper.asnav.wizard.RescatAppServerWizard;
import oracle.jdeveloper.deploy.meta.Platform;
import oracle.jdeveloper.rcasadapter.AppServerType;
import oracle.jdeveloper.rcasadapter.AppServerTypeRegistry;
import oracle.jdeveloper.rcasadapter.rescat2.RescatContextStore;
import oracle.jdeveloper.rcasadapter.wizard.WizardControl;
import oracle.jdeveloper.rescat2.nodes.RescatContext;
import oracle.rc.asadapter.connection.AppServerProvider;
import oracle.rc.asadapter.connection.AppServerProviderStore;
import oracle.rc.asadapter.connection.ConnectionDescriptor;
import oracle.rc.asadapter.connection.ConnectionException;
import oracle.rc.asadapter.connection.StoreListener;

/**
 * AppServer connection manger impl based on RescatContexts, which implies
 * the manager instance is backed by a persistent store.
 */
class AppServerManagerImpl extends AppServerManager
{
  /**
   * Constructor
   *
   * @param storeName
   * @param ctx
   * @param isRPContext
   */
  AppServerManagerImpl(String storeName, RescatContext ctx, boolean isRPContext)
  {
    // Each manager object gets its own store. The factory passes true only for the IDE-wide
    // manager and false for workspace managers.
    store_ = new RescatContextStore(ctx, storeName);
    isRp_  = isRPContext;
  }

  /**
   * {@inheritDoc}
   */
  public AppServer createAppServer(String name, Properties properties)
  {
    // Transform properties for creation of the provider
    AppServerProvider provider = new AppServerProvider();
    // Each key and value is cast to String, so a Properties entry holding any other object type
    // throws ClassCastException here.
    for (Map.Entry<Object, Object> e : properties.entrySet())
    {
      provider.setProperty((String)e.getKey(), (String)e.getValue());
    }
    // The result has no parent store and is not in the store until addAppServer is called.
    return createAppServer(name, provider);
  }

  /**
   * {@inheritDoc}
   */
  public void addAppServer(AppServer appServer)
  {
    // Need to cast to the internal AppServerImpl to reach its parent store.
    //
    AppServerImpl as = (AppServerImpl)appServer;
    // The cast above throws ClassCastException for any other AppServer implementation. A server
    // from getAppServer already has this store as parent, so only servers from createAppServer
    // that have not yet been added get past this check.
    if (as.getParent() != null)
    {
      throw new IllegalStateException("Appserver is part of another store");
    }
    store_.add(appServer.getName(), appServer.getAppServerProvider());
    // The parent is set only after the add, so if store_.add throws, the server stays without a
    // parent and can be added again.
    as.setParent(store_);
  }


  /**
   * {@inheritDoc}
   */
  public void removeAppServer(String name)
  {
    try
    {
      // A StoreException is rethrown as a ConnectionException that carries only its message.
      store_.remove(name);
    }
    catch (AppServerProviderStore.StoreException e)
    {
      throw new ConnectionException(e.getMessage());
    }
  }

  /**
   * {@inheritDoc}
   */
  public void removeAppServer(AppServer appServer)
  {
    // Removal goes by name alone, so the entry is removed whichever store the given object's
    // parent is.
    removeAppServer(appServer.getName());
  }

  /**
   * Create an appserver as specified by the name and connection parameters.
   *
   * @param name The name of the appserver
   * @param provider The connection provider of the appserver
   *
   */
  private AppServer createAppServer(String name, AppServerProvider provider)
  {
    // The new appserver is not attached to any store yet.
    return new AppServerImpl(name, provider);
  }


  /**
   * {@inheritDoc}
   */
  public AppServer runNewAppServerWizardDialog()
  {
    // A null filter offers every registered type.
    return runNewAppServerWizardDialog(null);
  }

  /**
   * {@inheritDoc}
   */
  public AppServer runNewAppServerWizardDialog(Platform[] platforms)
  {
    List<AppServerType> types;
    // An empty array is not null, so it takes the filter path and yields no types at all.
    if (platforms == null)
    {
      AppServerTypeRegistry reg = AppServerTypeRegistry.getInstance();
      types = reg.getAppServerTypes();
    }
    else
    {
      types = getAppServerTypes(platforms);
    }

    Context ideContext = Context.newIdeContext();
    WizardControl wc = RescatAppServerWizard.createNewWizardControl(ideContext);
    wc.setSingleStore(store_, true);

    wc.setAvailableAppServerTypes(types.toArray(new AppServerType[types.size()]));

    RescatAppServerWizard wiz = new RescatAppServerWizard();
    // When invoke returns false, nothing is looked up and null is returned.
    if (wiz.invoke(ideContext))
    {
      String name = wc.getAppServerProviderName();
      // Throws ConnectionException if the name the wizard reports is not in this store.
      return getAppServer(name);
    }
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public boolean runEditAppServerWizardDialog(String name)
  {
    // An unknown name throws ConnectionException before any dialog opens.
    AppServer appServer = getAppServer(name);
    return runEditAppServerWizardDialog(appServer);
  }

  /**
   * {@inheritDoc}
   */
  public boolean runEditAppServerWizardDialog(AppServer appServer)
  {
    // A server from createAppServer that was never added has a null parent, and that null is
    // passed to the edit wizard as is.
    AppServerImpl impl = (AppServerImpl)appServer;

    Context ideContext = Context.newIdeContext();
    RescatAppServerWizard.createEditWizardControl(ideContext,
                                                  impl.getName(),
                                                  impl.getAppServerProvider(),
                                                  impl.getParent());

    RescatAppServerWizard wiz = new RescatAppServerWizard();
    return wiz.invoke(ideContext);
  }


  /**
   * {@inheritDoc}
   */
  public AppServer getAppServer(String name)
  {
    AppServerProvider provider = null;
    // The first entry whose key equals the name wins. A null name matches no key, so it ends in
    // the ConnectionException below.
    for (Map.Entry<String, AppServerProvider> e : store_.getAppServerProviderList())
    {
      if (e.getKey().equals(name))
      {
        provider = e.getValue();
        break;
      }
    }
    if (provider == null)
    {
      throw new ConnectionException("AppServer name '" + name + "' not found");
    }
    // Every call builds a new object, so two lookups of one name give distinct servers, each with
    // its own type cache and its own listener on the provider.
    return new AppServerImpl(name, provider, store_);
  }


  /**
   * {@inheritDoc}
   */
  public boolean isManagingIdeServers()
  {
    return isRp_;
  }

  /**
   * {@inheritDoc}
   */
  public List<String> list()
  {
    // Names follow the order of the store's entries.
    ArrayList<String> names = new ArrayList<String>();
    for (Map.Entry<String, AppServerProvider> e : store_.getAppServerProviderList())
    {
      names.add(e.getKey());
    }
    return names;
  }


  /**
   * {@inheritDoc}
   */
  public List<String> list(Platform[] platforms)
  {
    // Null means no filter, unlike an empty array, which returns an empty list.
    if (platforms == null)
    {
      return list();
    }

    ArrayList<String> names = new ArrayList<String>();
    List<AppServerType> types = getAppServerTypes(platforms);

    // No types match
    if (types.size() == 0)
    {
      return names;
    }

    for (Map.Entry<String, AppServerProvider> e : store_.getAppServerProviderList())
    {
      String n = e.getKey();
      AppServerProvider p = e.getValue();

        // The break stops after the first matching type, so each name is added at most once.
        for (AppServerType t : types)
        {
          boolean match = ConnectionDescriptor.isMatchingType(p,
              t.getDescriptorClass());
          if (match)
          {
            names.add(n);
            break;
          }
        }
    }
    return names;
  }


  /**
   * {@inheritDoc}
   */
  public void addStoreListener(StoreListener listener)
  {
    store_.addStoreListener(listener);
  }

  /**
   * {@inheritDoc}
   */
  public void removeStoreListener(StoreListener listener)
  {
    store_.removeStoreListener(listener);
  }

  /** Returns types for at least one of the given platforms */
  private List<AppServerType> getAppServerTypes(Platform[] platforms)
  {
    ArrayList<AppServerType> types = new ArrayList<AppServerType>();
    AppServerTypeRegistry reg = AppServerTypeRegistry.getInstance();
    for (AppServerType type : reg.getAppServerTypes())
    {
      // A type is added once per platform it equals, so a filter such as {P, P} lists each of P's
      // types twice.
      for (Platform p : platforms)
      {
        if (type.getPlatform().equals(p))
        {
          types.add(type);
        }
      }
    }
    return types;
  }


  /** {@inheritDoc} */
  public AppServerProviderStore getAppServerProviderStore()
  {
    return store_;
  }

  private final RescatContextStore store_;
  private final boolean isRp_;
}
