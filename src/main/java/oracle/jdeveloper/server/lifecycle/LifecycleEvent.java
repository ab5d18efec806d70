/*
 * Carries one status change of a server instance to LifecycleListener.statusChanged: the instance,
 * the new and previous status, a context and a logger. All are fixed at construction, and only the
 * instance and new status have getters.
 */
package oracle.jdeveloper.server.lifecycle;

import java.util.logging.Logger;

import oracle.ide.Context;
import oracle.jdeveloper.server.InstanceInfo;

/**
 * A status change of a server instance.
 */
public class LifecycleEvent
{
  /**
   * Statuses are plain Objects, such as InstanceStatus values.
   */
  public LifecycleEvent(InstanceInfo instance, Object status, Object lastStatus,
                        Context context, Logger logger)
  {
    instance_   = instance;
    status_     = status;
    lastStatus_ = lastStatus;
    context_    = context;
    logger_     = logger;
  }

  public InstanceInfo getInstanceInfo()
  {
    return instance_;
  }

  /**
   * The new status.
   */
  public Object getStatus()
  {
    return status_;
  }

  private final InstanceInfo instance_;
  private final Object       status_;
  private final Object       lastStatus_;
  private final Context      context_;
  private final Logger       logger_;
}
