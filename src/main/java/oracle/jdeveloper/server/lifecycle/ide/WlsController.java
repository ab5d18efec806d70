package oracle.jdeveloper.server.lifecycle.ide;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.ide.log.LogManager;

import oracle.ide.Context;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.util.ClosureException;
import oracle.javatools.util.SwingClosure;
import oracle.jdeveloper.deploy.meta.Platform;
import oracle.jdeveloper.deploy.meta.PlatformType;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.RunningProcess;
import oracle.jdeveloper.server.InstanceInfo;
import oracle.jdeveloper.server.lifecycle.DefaultInstanceController;
import oracle.jdeveloper.server.lifecycle.InstanceStatus;
import oracle.jdeveloper.server.lifecycle.spi.DefaultController;
import oracle.jdevimpl.profiler.ProfilerProcess;
import oracle.jdevimpl.runner.debug.DebuggingProcess;

/**
 * <p>A lifecycle controller which can handle a WebLogic server instance.</p>
 */
public class WlsController extends DefaultController {

  /**
   * Only WebLogic platforms are handled. Any exception while reading the platform is logged to the
   * message page and the answer is false.
   */
  @Override
  public boolean canHandle(InstanceInfo instance) {
    try {
      Platform platform = instance.getServerInfo().getPlatform();
      return (platform.getType() == PlatformType.WEBLOGIC);
    } catch (Exception ex) {
      // error because platform type could not be determined. Log a message to
      // the Log message page.
      LogManager.getLogManager().getMsgPage().log(ex.getMessage() + "\n");
    }
    return false;
  }

  /**
   * Determines whether the instance can transition from its current status to the target status.
   * An instance of unknown status may be started when its server home exists; otherwise the
   * default transitions apply, further checked against the WebLogic starter if there is one.
   */
  @Override
  protected boolean canTransitionImpl(Object targetStatus, InstanceInfo instance, 
                                      Context context, HashMap hash)
  {
    // An instance of unknown status counts as startable as soon as its server home exists,
    // bypassing the default and starter checks.
    if (targetStatus == InstanceStatus.STARTED && 
        getCurrentStatus(instance, hash) == InstanceStatus.UNKNOWN)
    {
      if (URLFileSystem.exists(instance.getServerInfo().getServerHome())){
        return true;
      }
    }
  
    // Next check with the java default transitions.
    if (super.canTransitionImpl(targetStatus, instance, context, hash))
    {
      // The starter is looked up under STARTER_KEY and may be absent.
      WlsStarter ws = getStarter(hash);
      //If WLS starter is null, transition depends only on java defaults.
      if (targetStatus == InstanceStatus.STARTED)
      {
        if (ws == null)
        {
          return true;
        }
        else
        {
          ArrayList errorMessages = new ArrayList();
          // On refusal canStart fills errorMessages, which are printed to standard output. The
          // starter also marks the controller ERROR.
          if (ws.canStart(errorMessages))
          {
            return true;
          }
          else
          {
            System.out.println(Arrays.toString(errorMessages.toArray()));
            return false;
          }
        }
      }
      else if (targetStatus == InstanceStatus.STOPPED)
      {
        // Without a starter a stop is never allowed, while a start is.
        if (ws == null)
        {
          return false;
        }
        return ws.canTerminate();
      }
      
    }
    // Any other target status, or a refusal by the default transitions, denies the transition.
    return false;
  }
  
  // ------------------------ utility methods ---------------------

  protected WlsStarter getStarter(HashMap hash)
  {
    return (WlsStarter)hash.get(STARTER_KEY);
  }

  /**
   * Starts or stops the server process depending on the target status.
   **/
  @Override
  protected void doTransitionImpl(Object targetStatus, Object errorStatus, InstanceInfo instance, Context context, long timeout, HashMap hash)
  {
    if (InstanceStatus.STARTED == targetStatus)
    {
       startProcess(instance, context, timeout, hash);
    }
    else if (InstanceStatus.STOPPED == targetStatus)
    {
      stopProcess(instance, context, timeout, hash);
    }
  }

  /**
   * Called from doTransitionImpl to start the process.
   */
  void startProcess(InstanceInfo instance, Context context, long timeout, HashMap hash)
  {
    // The new process mirrors the kind of the client's process (run, debug or profile) and gets
    // the matching server icon.
    RunContext clientContext = RunContext.getInstance(context);
    JRunProcess process = clientContext.getClientJRunProcess();
    JRunProcess jrun = null;
    if (process instanceof RunningProcess)
    {
      jrun = new RunningProcess(context);
      jrun.setIconOverride(OracleIcons.getIcon("startserver.png"));
    }
    else if (process instanceof DebuggingProcess)
    {
      jrun = new DebuggingProcess(context);
      jrun.setIconOverride(OracleIcons.getIcon("debugserver.png"));
    }
    else if (process instanceof ProfilerProcess)
    {
      jrun = new ProfilerProcess(context, (ProfilerProcess)process);
      // Either CPU profiling icon maps to the CPU profile server icon; any other profiler icon
      // maps to the memory one.
      jrun.setIconOverride(process.getIcon() == OracleIcons.getIcon("cpuprofileapp.png") ||
                           process.getIcon() == OracleIcons.getIcon("cpuprofileworkingset.png") ? 
                           OracleIcons.getIcon("cpuprofileserver.png") :
                           OracleIcons.getIcon("memoryprofileserver.png"));
    }
    // A client process of no other kind leaves nothing to mirror, and the start fails.
    if (jrun == null)
    {
      setStatus(InstanceStatus.ERROR, context, hash);
      return;
    }
    // The starter runs the domain in the server home, named after its folder; the instance id
    // names the server.
    URL home = instance.getServerInfo().getServerHome();
    WlsStarter starter = new WlsStarter(new WlsAdmin(jrun, home,
      new File(URLFileSystem.getPlatformPathName(home)).getName(), instance.getInstanceId(), null, null));
    set(hash, STARTER_KEY, starter);
    jrun.setStarter(starter);
    // The new process is registered with the server instance and the hash before it starts, so
    // stopProcess can find it later.
    ServerInstanceInfo sii = IdeLifecycleManagerImpl.ServerInstanceInfoImpl.findServerInstanceInfo(context);
    sii.setInstanceJRunProcess(jrun);
    set(hash, JRunProcess.class, jrun);
    // The controller is published under DATA_KEY before the start, so WlsStarter can report ERROR
    // status back through the context.
    context.setProperty(DefaultInstanceController.DATA_KEY, getInstanceController(hash));
    jrun.start();
  }

  /**
   * Called from doTransitionImpl to stop the process.
   */
  void stopProcess(InstanceInfo instance, Context context, long timeout, HashMap hash)
  {
    // This stops the process that startProcess stored in the hash. A ClosureException from
    // termination is ignored, so stopping reports no failure here. The starter is dropped from the
    // hash first, since the process may report STOPPED before terminate returns and a terminating
    // starter refuses to start again; the termination runs through the starter the process holds.
    final JRunProcess startingProcess = (JRunProcess)get(hash, JRunProcess.class);
    hash.remove(STARTER_KEY);
    try
    {
      new SwingClosure()
        {
          protected void runImpl()
          {
            startingProcess.terminate();
          }
        }.run();
    }
    catch (ClosureException e)
    {
    }
  }

  /**
   * This key is used to look up the WlsStarter in the transition hash.
   */
  static final String STARTER_KEY = "WlsController.WLSSTARTER";
}
