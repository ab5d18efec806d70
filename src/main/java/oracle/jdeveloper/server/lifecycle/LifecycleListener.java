package oracle.jdeveloper.server.lifecycle;

import java.util.EventListener;

/**
 * Told of each status change of a server instance.
 */
public interface LifecycleListener extends EventListener
{
  void statusChanged(LifecycleEvent event);
}
