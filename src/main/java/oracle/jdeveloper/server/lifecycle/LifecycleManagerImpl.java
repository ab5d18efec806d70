/*
 * Keeps one InstanceController per InstanceInfo, created on demand from the registered SPI
 * Controllers, and releases all of them when the IDE main window closes. getControllerImpl first
 * checks the cache and otherwise takes the most recently registered Controller that accepts the
 * instance, wraps it in a DefaultInstanceController and caches it. The release paths release
 * DefaultInstanceController objects before removing their cache entries. initialize binds a new
 * manager into JNDI and registers a listener that calls release on it.
 */
package oracle.jdeveloper.server.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.swing.event.EventListenerList;

import oracle.ide.Addin;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.javatools.jndi.Names;
import oracle.jdeveloper.server.InstanceInfo;
import oracle.jdeveloper.server.lifecycle.spi.Controller;

public class LifecycleManagerImpl extends LifecycleManager implements Addin
{

  /**
   * Registration order matters, because lookups scan from the end of this list.
   */
  ArrayList<Controller> spiControllers_ = new ArrayList<Controller>();
  /**
   * Keyed by InstanceInfo, so a lookup finds a cached controller only when the key is equal under
   * equals and hashCode.
   */
  HashMap<InstanceInfo, InstanceController> controllers_ =
    new HashMap<InstanceInfo, InstanceController>();
  EventListenerList listeners_ = new EventListenerList();

  public String getDataKey()
  {
    return LifecycleManager.LIFECYCLEMANAGER_KEY;
  }

  /**
   * The lock makes the check and the creation one step, so concurrent callers asking about one
   * instance get the same controller.
   */
  public synchronized InstanceController getControllerImpl(InstanceInfo instance) throws LifecycleException
  {
    InstanceController controller = fetch(instance);
    if (controller == null)
    {
      // Find the most recently registered controller that can handle the provided instance
      Controller spiController = null;
      // For example, with three controllers registered the indexes checked are 2, 1 and 0, so the
      // latest registration that accepts the instance wins.
      for (int i = spiControllers_.size(); i > 0; i--)
      {
        if (spiControllers_.get(i - 1).canHandle(instance))
        {
          spiController = spiControllers_.get(i - 1);
          break;
        }
      }
      if (spiController == null)
      {
        /* No Controller could be found */
        throw new LifecycleException("A controller could not be located for this ADRS platform");
      }
      // A null logger makes the controller's getLogger fall back to the LifecycleManager logger.
      controller = new DefaultInstanceController(instance, spiController, null);
      cache(controller);
      return controller;

    }
    else
    {
      return controller;
    }
  }

  private void cache(InstanceController controller)
  {
    controllers_.put(controller.getInstanceInfo(), controller);
  }

  private void uncache(InstanceInfo instance)
  {
    // When no controller is cached for the instance, nothing happens.
    InstanceController c = fetch(instance);
    if (c != null)
      uncache(c);
  }

  private void uncache(InstanceController controller)
  {
    controllers_.remove(controller.getInstanceInfo());
  }

  private InstanceController fetch(InstanceInfo instance)
  {
    return controllers_.get(instance);
  }

  public void addLifecycleListenerImpl(LifecycleListener listener)
  {
    listeners_.add(LifecycleListener.class, listener);
  }

  public LifecycleListener removeLifecycleListenerImpl(LifecycleListener listener)
  {
    // Compares by identity and returns the listener only if it was registered; otherwise returns
    // null.
    for (LifecycleListener l : listeners_.getListeners(LifecycleListener.class))
    {
      if (l == listener)
      {
        listeners_.remove(LifecycleListener.class, listener);
        return l;
      }
    }
    return null;

  }

  public EventListenerList getListenersImpl()
  {
    return listeners_;
  }

  public Logger getLoggerImpl()
  {
    // Logger.getLogger returns the same named logger on every call.
    return Logger.getLogger("oracle.jdeveloper.adrs.lifecycle");
  }


  protected void releaseControllerImpl(InstanceInfo instance)
  {
    InstanceController controller = fetch(instance);
    if (controller != null)
    {
      // Other implementations are only dropped from the cache. A DefaultInstanceController
      // releases only when its Controller allows a transition to STOPPED, but its cache entry is
      // removed either way.
      if (controller instanceof DefaultInstanceController)
      {
        ((DefaultInstanceController) controller).release();
      }
      uncache(controller);
    }
  }

  public void release()
  {
    releaseControllers();
  }

  private void releaseControllers()
  {
    // Iterate over a copy since releasing removes entries from the cache
    for (InstanceInfo instance : new ArrayList<InstanceInfo>(controllers_.keySet()))
    {
      releaseControllerImpl(instance);
    }
  }

  protected void registerControllerImpl(Controller controller)
  {
    spiControllers_.add(controller);
  }

  protected void unregisterControllerImpl(Controller controller)
  {
    // Only the first identical entry is removed. Controllers already cached from it stay in the
    // cache.
    Iterator iter = spiControllers_.iterator();
    while (iter.hasNext())
    {
      if (controller == iter.next())
      {
        iter.remove();
        break;
      }
    }
  }

  public void initialize()
  {
    // The object bound into JNDI and released on close is this new manager, not the addin object
    // running initialize.
    LifecycleManagerImpl impl = new LifecycleManagerImpl();
    try
    {
      Names.newInitialContext().bind(LifecycleManager.class.getName(), impl);
      Ide.addIdeListener(new LifecycleIdeListener(impl));

    }
    catch (NamingException e)
    {
      // A binding failure is wrapped in a RuntimeException, and the IDE listener is not
      // registered.
      throw new RuntimeException(e);
    }
  }

  static class LifecycleIdeListener implements IdeListener
  {
    final LifecycleManagerImpl impl_;

    LifecycleIdeListener(LifecycleManagerImpl impl)
    {
      impl_ = impl;
    }

    public void addinsLoaded(IdeEvent e)
    {
    }

    public void mainWindowOpened(IdeEvent e)
    {
    }

    /**
     * Releases every cached controller as the main window closes.
     */
    public void mainWindowClosing(IdeEvent e)
    {
      impl_.release();
    }
  }
}
