package oracle.jdeveloper.server.lifecycle.ide;

import java.util.Iterator;

import oracle.ide.Context;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.server.InstanceInfo;
import oracle.jdeveloper.server.lifecycle.LifecycleException;

/**
 * Runs server instances from the IDE. Found in JNDI under this class's name.
 */
public abstract class IdeLifecycleManager
{
  public abstract boolean isStarted(InstanceInfo instanceInfo) throws LifecycleException;

  public abstract boolean isStartedWithContext(InstanceInfo instanceInfo, Context context)
    throws LifecycleException;

  public abstract ServerInstanceInfo createServerInstanceInfo(InstanceInfo instanceInfo);

  public abstract ServerInstanceInfo getServerInstanceInfo(InstanceInfo instanceInfo);

  public abstract boolean isStopped(InstanceInfo instanceInfo) throws LifecycleException;

  public abstract boolean isActive(InstanceInfo instanceInfo) throws LifecycleException;

  public abstract ServerInstanceInfo getActiveServerInfo(InstanceInfo instanceInfo)
    throws LifecycleException;

  public abstract boolean start(InstanceInfo instanceInfo, Context context)
    throws LifecycleException;

  public abstract boolean stop(InstanceInfo instanceInfo) throws LifecycleException;

  public abstract boolean restart(InstanceInfo instanceInfo, Context context)
    throws LifecycleException;

  /**
   * The context to start a server instance in: a copy of parentContext holding the client run
   * process and a copy of its run configuration.
   */
  public abstract Context createInstanceContext(Context parentContext, InstanceInfo instanceInfo,
                                                JRunProcess clientRunProcess);

  /**
   * The InstanceInfo of each instance this manager has started and still keeps.
   */
  public abstract Iterator getManagedInstances();
}
