// Stand-in for the IDE's Java runner: a process run for a project, started and ended through its
// starter.
package oracle.jdeveloper.runner;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.runner.RunProcess;

public abstract class JRunProcess extends RunProcess
{
  protected JRunProcess(Context context, String kindLabel)
  {
    super(context, kindLabel);
  }

  public Workspace getWorkspace()
  {
    return getContext().getWorkspace();
  }

  public Project getProject()
  {
    return getContext().getProject();
  }

  public Project getJProject()
  {
    return getProject();
  }

  public RunConfiguration getRunConfiguration()
  {
    return runConfiguration_;
  }

  public void setStarter(JStarter starter)
  {
    starter_ = starter;
  }

  /**
   * Starts the process through its starter: canStart (its errors go to the log page), then
   * prepareToStart where the starter must prepare, then start.
   */
  public boolean start()
  {
    finished_ = false;
    List errors = new ArrayList();
    if (!starter_.canStart(errors))
    {
      for (Object error : errors)
        getLogPage().log(error + "\n");
      return false;
    }
    if (starter_.mustPrepareToStart() && !starter_.prepareToStart())
      return false;
    return starter_.start();
  }

  /**
   * Ends the process, gracefully where the starter can.
   */
  public void terminate()
  {
    if (starter_.canTerminateGracefully())
      starter_.terminateGracefully();
    else
      starter_.terminate();
  }

  public boolean hasFinished()
  {
    return finished_;
  }

  volatile boolean finished_ = false;
  private JStarter starter_;
  private final RunConfiguration runConfiguration_ = new RunConfiguration();
}
