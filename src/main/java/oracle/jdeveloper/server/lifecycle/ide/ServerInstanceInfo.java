package oracle.jdeveloper.server.lifecycle.ide;

import oracle.ide.Context;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.server.InstanceInfo;
import oracle.jdeveloper.server.lifecycle.InstanceController;

/**
 * What the {@link IdeLifecycleManager} keeps of a server instance it started: its context,
 * its controller and the process that runs it.
 */
public interface ServerInstanceInfo
{
  void setContext(Context context);

  Context getContext();

  InstanceController getController();

  void setController(InstanceController controller);

  InstanceInfo getInstanceInfo();

  void setInstanceJRunProcess(JRunProcess process);

  JRunProcess getInstanceJRunProcess();
}
