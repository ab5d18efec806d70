package oracle.jdeveloper.server.lifecycle;

import oracle.ide.Context;
import oracle.jdeveloper.server.InstanceInfo;

/**
 * Controls one server instance. Obtained from
 * {@link LifecycleManager#findOrCreateController(InstanceInfo)}.
 */
public interface InstanceController
{
  Object getCurrentStatus() throws LifecycleException;

  Object getLastKnownStatus();

  boolean canStart(Context context);

  boolean canStop(Context context);

  /**
   * Starts the instance and waits for it, at most timeout ms (0 waits with no limit).
   */
  void start(Context context, long timeout) throws LifecycleException;

  /**
   * Stops the instance and waits for it, at most timeout ms (0 waits with no limit).
   */
  void stop(long timeout) throws LifecycleException;

  void restart(Context context, long timeout) throws LifecycleException;

  InstanceInfo getInstanceInfo();

  /**
   * Tells the lifecycle listeners of a status change.
   */
  void fireLifecycleEvent(LifecycleEvent event);

  /**
   * Sets the instance's status and tells the listeners.
   *
   * @return the status before
   */
  Object updateCurrentStatus(Object newStatus, Context context) throws LifecycleException;
}
