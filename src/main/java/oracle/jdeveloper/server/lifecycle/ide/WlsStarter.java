/*
 * Adapts a WebLogic start and stop implementation to the JStarter callbacks by forwarding every
 * check and action to a WlsStarterImpl built from the same WlsAdmin. When canStart, prepareToStart
 * or start returns false, or an action throws, the controller stored under
 * DefaultInstanceController.DATA_KEY in the process context is set to ERROR and any exception
 * message goes to the log page. WlsController.startProcess puts that controller in the context
 * before starting the process.
 */
package oracle.jdeveloper.server.lifecycle.ide;

import java.util.List;

import oracle.ide.Context;
import oracle.ide.log.LogPage;
import oracle.ide.runner.RunLogPage;
import oracle.ide.runner.RunProcess;
import oracle.jdeveloper.runner.JStarter;
import oracle.jdeveloper.server.lifecycle.DefaultInstanceController;
import oracle.jdeveloper.server.lifecycle.InstanceController;
import oracle.jdeveloper.server.lifecycle.InstanceStatus;
import oracle.jdeveloper.server.lifecycle.LifecycleException;

/**
 * Utility class which deals with starting and terminating WebLogic server instance.
 */
public class WlsStarter extends JStarter
{
  public WlsStarter(WlsAdmin admin)
  {
    super(admin.getJRunProcess(), new String[] {"WLS"});
    delegate = new WlsStarterImpl(admin);
    this.process = admin.getJRunProcess();
  }

  /**
   * A refusal marks the controller ERROR here, so this check changes state; WlsController passes a
   * fresh list and prints it when this returns false.
   */
  public boolean canStart(List errors)
  {
    boolean rslt = delegate.canStart(errors);
    if (!rslt)
    {
      setControllerStatus(InstanceStatus.ERROR);
    }
    return rslt;
  }

  public boolean canTerminate()
  {
    return delegate.canTerminate();
  }

  public boolean canTerminateGracefully()
  {
    try
    {
      // Graceful termination is offered only when a controller is registered and reports STARTED;
      // any other status returns false without asking the delegate.
      Context context = jrunProcess.getContext();
      InstanceController controller =
                    (InstanceController)context.getProperty(DefaultInstanceController.DATA_KEY);
      if (controller == null)
      {
        return false;
      }
      Object status = controller.getCurrentStatus();
      if (status != InstanceStatus.STARTED)
      {
        return false;
      }
      return delegate.canTerminateGracefully();
    }
    catch (LifecycleException le)
    {
      // A failure reading the status is treated as an instance error and answered with false.
      setControllerStatus(InstanceStatus.ERROR);
      getLogPage().log(le.getMessage() + "\n");
      return false;
    }
  }
  
  public Boolean reuseLogPage(RunLogPage runLogPage)
  {
    return delegate.reuseLogPage(runLogPage);
  }
  
  public boolean prepareToStart()
  {
    try
    {
      // A false result and any exception both end in ERROR; exceptions are logged and turned into
      // false, so callers never see them.
      boolean result = delegate.prepareToStart();
      if (!result)
      {
        // something went wrong when preparing to start the server.
        setControllerStatus(InstanceStatus.ERROR);
      }
      return result;
    }
    catch (Exception e)
    {
      setControllerStatus(InstanceStatus.ERROR);
      getLogPage().log(e.getMessage() + "\n");
      return false;
    }
  }

  public boolean mustPrepareToStart()
  {
    return delegate.mustPrepareToStart();
  }
  
  public boolean start()
  {
    try
    {
      boolean result = delegate.start();
      if (!result)
      {
        // something went wrong when starting the server.
        setControllerStatus(InstanceStatus.ERROR);
      }
      return result;
    }
    catch (Exception e)
    {
      setControllerStatus(InstanceStatus.ERROR);
      getLogPage().log(e.getMessage() + "\n");
      return false;
    }
  }

  public void terminate()
  {
    try
    {
      // Exceptions are logged and swallowed, so terminate never throws to its caller.
      delegate.terminate();
    }
    catch (Exception e)
    {
      setControllerStatus(InstanceStatus.ERROR);
      getLogPage().log(e.getMessage() + "\n");
    }
  }

  public void terminateGracefully()
  {
    try
    {
      delegate.terminateGracefully();
    }
    catch (Exception e)
    {
      setControllerStatus(InstanceStatus.ERROR);
      process.getLogPage().log(e.getMessage() + "\n");
    }
  }

  public int waitForProcess()
  {
    return delegate.waitForProcess();
  }

  public String[] getStartCommand()
  {
    return delegate.getStartCommand();
  }

  public String[] getTerminateCommand()
  {
    return delegate.getTerminateCommand();
  }

  protected LogPage getLogPage()
  {
    // The page is fetched once from process and cached for later calls.
    if (lp == null)
    {
      lp = process.getLogPage();
    }
    return lp;
  }

  /**
   * Set the current controller's status.
   */
  protected void setControllerStatus(Object status)
  {
    // The controller is looked up on every call; with none registered, the status change is
    // dropped.
    Context context = jrunProcess.getContext();
    InstanceController controller =
                       (InstanceController)context.getProperty(DefaultInstanceController.DATA_KEY);
    if (controller != null)
    {
      try
      {
        controller.updateCurrentStatus(status, context);
      }
      catch (LifecycleException le)
      {
        // An update failure is printed and logged but not rethrown, so the error paths above
        // cannot fail a second time.
        le.printStackTrace();
        process.getLogPage().log(le.getMessage() + "\n");
      }
    }
  }

  protected WlsStarterImpl delegate;
  protected RunProcess process;
  private LogPage lp = null;
}
