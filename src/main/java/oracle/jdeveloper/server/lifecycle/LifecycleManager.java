package oracle.jdeveloper.server.lifecycle;

import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.swing.event.EventListenerList;

import oracle.javatools.jndi.Names;
import oracle.jdeveloper.server.InstanceInfo;
import oracle.jdeveloper.server.lifecycle.spi.Controller;

/**
 * Entry point of the server-instance lifecycle. Each static method hands on to the manager
 * bound in JNDI under this class's name.
 */
public abstract class LifecycleManager
{
  public static final String LIFECYCLEMANAGER_KEY = LifecycleManager.class.getName();

  public static EventListenerList getListeners()
  {
    return getManager().getListenersImpl();
  }

  public static Logger getLogger()
  {
    return getManager().getLoggerImpl();
  }

  public static void addLifecycleListener(LifecycleListener listener)
  {
    getManager().addLifecycleListenerImpl(listener);
  }

  public static LifecycleListener removeLifecycleListener(LifecycleListener listener)
  {
    return getManager().removeLifecycleListenerImpl(listener);
  }

  /**
   * The cached controller of the instance, made on first use from the most recently registered
   * {@link Controller} that can handle it.
   *
   * @throws LifecycleException when no registered Controller can handle the instance
   */
  public static InstanceController findOrCreateController(InstanceInfo instance)
    throws LifecycleException
  {
    return getManager().getControllerImpl(instance);
  }

  public static void registerController(Controller controller)
  {
    getManager().registerControllerImpl(controller);
  }

  public static void unregisterController(Controller controller)
  {
    getManager().unregisterControllerImpl(controller);
  }

  /**
   * Stops the instance where it can stop, and drops its cached controller.
   */
  public static void releaseController(InstanceInfo instance)
  {
    getManager().releaseControllerImpl(instance);
  }

  private static LifecycleManager getManager()
  {
    try
    {
      return (LifecycleManager)Names.newInitialContext().lookup(LifecycleManager.class.getName());
    }
    catch (NamingException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public abstract EventListenerList getListenersImpl();

  public abstract Logger getLoggerImpl();

  public abstract void addLifecycleListenerImpl(LifecycleListener listener);

  public abstract LifecycleListener removeLifecycleListenerImpl(LifecycleListener listener);

  public abstract InstanceController getControllerImpl(InstanceInfo instance)
    throws LifecycleException;

  protected abstract void registerControllerImpl(Controller controller);

  protected abstract void unregisterControllerImpl(Controller controller);

  protected abstract void releaseControllerImpl(InstanceInfo instance);
}
