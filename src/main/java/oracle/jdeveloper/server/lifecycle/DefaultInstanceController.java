package oracle.jdeveloper.server.lifecycle;

import java.util.logging.Logger;

import oracle.ide.Context;
import oracle.jdeveloper.server.InstanceInfo;
import oracle.jdeveloper.server.lifecycle.spi.Controller;
import oracle.jdeveloper.server.lifecycle.spi.ControllerException;

public class DefaultInstanceController implements InstanceController
{

  public final static String DATA_KEY =
    DefaultInstanceController.class.getName();
  /**
   * 60 000 ms, used only by release().
   */
  final static long DEFAULT_RELEASE_TIMEOUT = 60 * 1000L;
  private final Controller controller_;
  private final InstanceInfo instance_;
  private final Object memento_;
  private boolean released_;
  private Logger logger_;

  /**
   * DefaultInstanceController constructor for internal use.
   */
  public DefaultInstanceController(InstanceInfo instance,
                                   Controller controller, Logger logger)
  {
    instance_ = instance;
    controller_ = controller;
    released_ = false;
    logger_ = logger;
    // This runs last, after the other fields are set. The memento returned here is passed back on
    // every later controller call.
    memento_ = controller_.initialize(this, instance_);
  }

  public Object getCurrentStatus() throws LifecycleException
  {
    assertNotReleased();
    return controller_.getCurrentStatus(instance_, memento_);
  }

  public Object getLastKnownStatus()
  {
    assertNotReleased();
    return controller_.getLastKnownStatus(instance_, memento_);
  }

  public boolean canStart(Context context)
  {
    assertNotReleased();
    return controller_.canTransition(InstanceStatus.STARTED, instance_,
                                     context, memento_);
  }

  public boolean canStop(Context context)
  {
    assertNotReleased();
    return controller_.canTransition(InstanceStatus.STOPPED, instance_,
                                     context, memento_);
  }

  public void start(Context context, long timeout) throws LifecycleException
  {
    assertNotReleased();
    try
    {
      // If the instance is STOPPED after the transition, the start is reported as failed.
      controller_.doTransition(InstanceStatus.STARTED, InstanceStatus.STOPPED,
                               instance_, context, timeout, memento_);

      if (getCurrentStatus() == InstanceStatus.STOPPED)
        throw new LifecycleException("Server Instance was terminated.");
    }
    catch (ControllerException exc)
    {
      // Attaches this controller so catchers can reach it, then rethrows the same exception.
      exc.setInstanceController(this);
      throw exc;
    }
  }

  public void stop(long timeout) throws LifecycleException
  {
    assertNotReleased();
    try
    {
      controller_.doTransition(InstanceStatus.STOPPED, InstanceStatus.ERROR,
                               instance_, null, timeout, memento_);
      if (getCurrentStatus() == InstanceStatus.ERROR)
        throw new LifecycleException("Error stopping Server Instance.");
    }
    catch (ControllerException exc)
    {
      exc.setInstanceController(this);
      throw exc;
    }
  }

  public void restart(Context context, long timeout) throws LifecycleException
  {
    assertNotReleased();
    try
    {
      // The budget is split between stop and start. Example: 10000 gives stop 5000. If stop takes
      // 2000, start gets the 8000 left, at least 1. A timeout of 0 stays 0 for both steps.
      timeout = timeout / 2;
      // If the instance cannot be stopped, nothing is started and no exception is raised.
      if (canStop(context))
      {
        long startTime = System.currentTimeMillis();
        stop(timeout);
        if (timeout != 0)
        {
          timeout = Math.max(1, 2 * timeout - (System.currentTimeMillis() - startTime));
        }
        if (canStart(context))
          start(context, timeout);
      }

    }
    catch (ControllerException e)
    {
      e.setInstanceController(this);
      throw e;
    }
  }

  protected Controller getController()
  {
    return controller_;
  }

  public InstanceInfo getInstanceInfo()
  {
    return instance_;
  }

  public void release()
  {
    // Only an instance that can move to STOPPED is released. Otherwise released_ stays false and
    // the controller remains usable. A failed stop is printed, and the finally block still
    // releases.
    if (controller_.canTransition(InstanceStatus.STOPPED, instance_, null,
                                  memento_))
    {
      try
      {
        controller_.doTransition(InstanceStatus.STOPPED, InstanceStatus.ERROR,
                                 instance_, null, DEFAULT_RELEASE_TIMEOUT,
                                 memento_);
      }
      catch (ControllerException e)
      {
        e.printStackTrace();
      }
      finally
      {
        controller_.release(instance_, memento_);
        released_ = true;
      }
    }
  }

  private void assertNotReleased()
  {
    if (isReleased())
    {
      throw new IllegalStateException("Controller for this instance has already been released");
    }
  }


  public boolean isReleased()
  {
    return released_;
  }

  public void fireLifecycleEvent(LifecycleEvent event)
  {
    LifecycleListener[] listeners =
      LifecycleManager.getListeners().getListeners(LifecycleListener.class);
    // Listeners are notified in reverse registration order, the last added first: getListeners
    // returns them in that order.
    for (int i = 0; i < listeners.length; i++)
    {
      listeners[i].statusChanged(event);
    }
  }

  /*
   * Logging
   */

  /**
   * Retrieve the <code>Logger</code> object associated with this
   * DefaultInstanceController instance. The DefaultInstanceController will return
   * the same logger instance which has been passed during the
   * DefaultInstanceController instantiation.
   * <p/>
   * If no Logger has been provided at instantiation time, then the global
   * LifecycleManager logger will be returned.
   *
   * @return An instance of {@link Logger}
   */
  public Logger getLogger()
  {
    // With a null logger, the manager-wide logger is used.
    return logger_ == null ? LifecycleManager.getLogger() : logger_;
  }

  /**
   * Set the Logger logger instance used by this object. Once set,
   * {@link #getLogger()} returns the logger instance provided with this call.
   *
   * @param logger
   */
  public void setLogger(Logger logger)
  {
    logger_ = logger;
  }

  public Object updateCurrentStatus(Object newStatus, Context context)
  {
    // Returns the status the controller held before the update.
    return controller_.setStatus(newStatus, context, memento_);
  }

}
