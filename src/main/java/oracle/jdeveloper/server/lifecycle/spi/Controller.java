package oracle.jdeveloper.server.lifecycle.spi;

import oracle.ide.Context;
import oracle.jdeveloper.server.InstanceInfo;
import oracle.jdeveloper.server.lifecycle.InstanceController;

/**
 * The service provider of the lifecycle of the instances of one kind of server. Registered
 * with LifecycleManager.registerController. Every call after initialize gets back the
 * memento that initialize returned.
 */
public interface Controller
{
  boolean canHandle(InstanceInfo instance);

  /**
   * @return the memento holding the instance's lifecycle state
   */
  Object initialize(InstanceController icontroller, InstanceInfo instance);

  Object getCurrentStatus(InstanceInfo instance, Object memento);

  Object getLastKnownStatus(InstanceInfo instance, Object memento);

  boolean canTransition(Object targetStatus, InstanceInfo instance,
                        Context context, Object memento);

  /**
   * Moves the instance to targetStatus and waits until it gets there or reaches errorStatus,
   * at most timeout ms (0 waits with no limit).
   */
  void doTransition(Object targetStatus, Object errorStatus,
                    InstanceInfo instance, Context context,
                    long timeout, Object memento)
    throws ControllerException;

  void release(InstanceInfo instance, Object memento);

  /**
   * Sets the status and tells the lifecycle listeners.
   *
   * @return the status before
   */
  Object setStatus(Object newStatus, Context context, Object memento);
}
