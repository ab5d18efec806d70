package oracle.jdeveloper.server.connection;

import java.lang.ref.WeakReference;

import javax.swing.Icon;

import oracle.jdeveloper.deploy.meta.Platform;
import oracle.jdeveloper.rcasadapter.AppServerType;
import oracle.jdeveloper.rcasadapter.AppServerTypeRegistry;
import oracle.rc.asadapter.AppServerException;
import oracle.rc.asadapter.connection.AppServerConnection;
import oracle.rc.asadapter.connection.AppServerConnectionFactory;
import oracle.rc.asadapter.connection.AppServerProvider;
import oracle.rc.asadapter.connection.AppServerProviderStore;
import oracle.rc.asadapter.connection.AsAdapterEvent;
import oracle.rc.asadapter.connection.ConnectionDescriptor;
import oracle.rc.asadapter.connection.StateListener;

/**
 * A persistable application server object.  The object maintains important attributes
 * of the appserver such as name, server type and connection information, etc.  Typically
 * it is only used internally within this package.  To work with an appserver the
 * object must be retrieved from the manager using the appserver name.
 */
class AppServerImpl implements AppServer, StateListener
{
  /**
   * Constructor
   *
   * @param name
   * @param provider
   */
  AppServerImpl(String name, AppServerProvider provider)
  {
    name_     = name;
    provider_ = provider;
    // Registering here lets stateChanged clear the cached type. The provider holds this object
    // only weakly, so a lookup that is dropped does not stay with it.
    provider_.addStateListener(new WeakStateListener(this));
  }

  /**
   * Hands the provider's changes on to an appserver while it is in use, and leaves the provider
   * at the first change after the appserver is gone.
   */
  private static class WeakStateListener implements StateListener
  {
    WeakStateListener(AppServerImpl appServer)
    {
      appServer_ = new WeakReference<AppServerImpl>(appServer);
    }

    public void stateChanged(AsAdapterEvent event)
    {
      AppServerImpl appServer = appServer_.get();
      if (appServer == null)
        ((AppServerProvider)event.getSource()).removeStateListener(this);
      else
        appServer.stateChanged(event);
    }

    private final WeakReference<AppServerImpl> appServer_;
  }

  /**
   * Constructor
   *
   * @param name
   * @param provider
   * @param store
   */
  AppServerImpl(String                   name,
                AppServerProvider        provider,
                AppServerProviderStore   store)
  {
    this(name, provider);
    setParent(store);
  }

  void setParent(AppServerProviderStore store)
  {
    parent_ = store;
  }

  AppServerProviderStore getParent()
  {
    return parent_;
  }


  /**
   * {@inheritDoc}
   */
  public String getName()
  {
    return name_;
  }


  /**
   * {@inheritDoc}
   */
  public Platform getPlatform()
    throws InvalidPlatformException
  {
    try
    {
      return getAppServerType().getPlatform();
    }
    catch (InvalidAppServerTypeException e)
    {
      // Only the message is carried over. The original exception is not kept as the cause.
      throw new InvalidPlatformException(e.getMessage());
    }
  }

  /**
   * {@InheritDoc}
   */
  public AppServerConnection getConnection()
  {
    // Each call builds a new connection from the provider. releaseConnection does nothing with it.
    return AppServerConnectionFactory.create(provider_);
  }

  /**
   * {@InheritDoc}
   */
  public void releaseConnection(AppServerConnection conn)
  {
  }

  /**
   * {@InheritDoc}
   */
  public AppServerProvider getAppServerProvider()
  {
    return provider_;
  }


  /**
   * {@inheritDoc}
   */
  public String getShortLabel()
  {
    return getName();
  }

  /**
   * {@inheritDoc}
   */
  public String getLongLabel()
  {
    // Example: name "dev" and type short label "Local" give "dev[Local]". This throws if no
    // registered type matches the provider.
    return getName() + "[" + getAppServerType().getShortLabel() + "]";
  }


  /**
   * {@inheritDoc}
   */
  public Icon getIcon()
  {
    return getAppServerType().getIcon();
  }

  /**
   * {@inheritDoc}
   */
  public String getToolTipText()
  {
    return getAppServerType().getToolTipText();
  }


  /**
   * Retrieve the appserver type info
   *
   * @return appServerType
   */
  private synchronized AppServerType getAppServerType()
  {
    if (released_)
    {
      throw new IllegalStateException("AppServer already released");
    }

    // After a match, the registry is not scanned again until stateChanged clears cached_. The
    // whole lookup holds the lock, so a lookup on another thread never sees the type cleared.
    if (cached_)
    {
      return appServerType_;
    }

    synchronized (this)
    {
      // This is cleared first so a failed scan ends in the exception below instead of returning a
      // type from an earlier match.
      appServerType_ = null;
      AppServerTypeRegistry reg = AppServerTypeRegistry.getInstance();
      // The first matching registered type wins. cached_ is set only on a match, so an unknown
      // type is rescanned on every call.
      for (AppServerType type : reg.getAppServerTypes())
      {
        boolean isMatch = ConnectionDescriptor.isMatchingType(provider_,
                                                              type.getDescriptorClass());
        if (isMatch)
        {
          appServerType_ = type;
          cached_ = true;
          break;
        }
      }
    }
    if (appServerType_ == null)
    {
      throw new InvalidAppServerTypeException("Unknown AppServer type: " +
                                              ConnectionDescriptor.getAppServerType(provider_));
    }
    return appServerType_;
  }


  /**
   * Raised when the appserver is of an unknown type
   */
  public class InvalidAppServerTypeException extends AppServerException
  {
    private InvalidAppServerTypeException(String msg)
    {
      super(msg);
    }
  }

  // Listen for appserver state changes.  Just flush any cached state
  // so it can be next retrieved fresh.
  //
  public void stateChanged(AsAdapterEvent event)
  {
    // Only the flag is cleared. The next type lookup rescans the registry.
    cached_ = false;
  }


  private final AppServerProvider          provider_;
  private final String                     name_;

  private volatile boolean cached_  = false;
  private boolean released_ = false;
  private AppServerType appServerType_            = null;
  private AppServerProviderStore parent_          = null;
}
