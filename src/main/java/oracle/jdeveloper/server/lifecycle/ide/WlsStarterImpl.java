package oracle.jdeveloper.server.lifecycle.ide;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.Context;
import oracle.ide.config.Preferences;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.runner.RunLogPage;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.PlatformUtils;
import oracle.jdeveloper.runner.EmbeddedServerOptions;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.JStarter;
import oracle.jdeveloper.runner.RunMgrArb;
import oracle.jdeveloper.server.lifecycle.DefaultInstanceController;
import oracle.jdeveloper.server.lifecycle.InstanceController;
import oracle.jdeveloper.server.lifecycle.InstanceStatus;
import oracle.jdeveloper.server.lifecycle.LifecycleException;
import oracle.jdevimpl.deploy.CommandLineTokenizer;

public class WlsStarterImpl extends JStarter {
    static WlsStarterImpl _curStarter = null;

    static final String WORKSPACE_APP_NAME = "current-workspace-app";

    // Weblogic-specific default start command line
    private static final String DEFAULT_WLS_CMD_LINE = 
        "${jvm} ${java.options}";

    // Home of start/stop script
    private final File _confDir = null;

    // Project associated with starter, if any
    private final Project _jProject;

    // Thread that waits for deployment and then fires off completion event
    private volatile Thread _postInitThread;
    
    // WLS admin
    protected WlsAdmin _wlsAdmin;

    // Mediator for context and listeners
    protected JRunProcess runProcess;

    // True if termination was requested while startup was in progress
    private boolean _deferredTerminate = false;
  
    // True when termination was already requested via terminateGracefully()
    private boolean _terminateGracefullyCalled = false;
  
    // True when termination was already requested via terminate()
    private boolean _terminateCalled = false;
  
    // Where the node manager files will be stored.
    private URL _nodeManagerDirURL;

    private URL _pidFileURL;

  public WlsStarterImpl(WlsAdmin wlsAdmin) 
  {
      super(wlsAdmin.getJRunProcess(), new String[0]);

      if (wlsAdmin == null) {
          throw new IllegalArgumentException();
      }
      
      _wlsAdmin = wlsAdmin;
      runProcess = wlsAdmin.getJRunProcess();

      JRunProcess jRunProcess = _wlsAdmin.getJRunProcess();
      jRunProcess.setLabelOverride(_wlsAdmin.getDomainName());
      _jProject = jRunProcess.getJProject();
  }

  /**
   * Return the domain's start script, which reads JAVA_OPTIONS from the environment
   */
  public String[] getStartCommand()
  {
    String script = PlatformUtils.isWindows() ? "bin/startWebLogic.cmd" : "bin/startWebLogic.sh";
    return new String[] { URLFileSystem.getPlatformPathName(
                            URLFactory.newURL(_wlsAdmin.getDomainHomeURL(), script)) };
  }

  /**
   * Return directory to start from
   */
  public File getStartDirectory() 
  {
      return _confDir;
  }

  /**
   * Refuses to start while either kind of termination has been requested.
   */
  public boolean canStart (List errors) {

    // Don't allow start when we're in the middle of shutdown
    if (isTerminateInProgress()) 
    {
      return false;
    }

    return super.canStart(errors);
  }

  /**
   * Return extra environment parameters (currently a kludge to pass the
   * $JAVA_OPTIONS environment variable to startup scripts).
   */
  public String[] getStartEnvironmentParams () 
  {
    ArrayList list = new ArrayList ();

    addFirstJavaCommandOptions (list);

    return getCommonEnvironmentParams (list);
  }

  /**
   * Kludge to pass the $JAVA_OPTIONS environment variable to termination
   * scripts.
   */
  public String[] getTerminateEnvironmentParams()
  {
      return getCommonEnvironmentParams (null);
  }

  /**
   * The list is consumed in two stages. Whatever it holds on entry becomes the ${jvm} macro. It is
   * then cleared and refilled by addJavaOptions to form ${java.options}. Swapping these steps
   * would merge both into one macro.
   */
  protected String[] getCommonEnvironmentParams (ArrayList list) 
  {
      HashMap macros = new HashMap ();

      if (list == null) 
      {
          list = new ArrayList ();
      }

      macros.put ("jvm", extractMacroString (list));
      addJavaOptions (list);
      macros.put ("java.options", extractMacroString (list));

      String cmd = getWlsCmdLine ();
      String[] javaOptions = 
        new CommandLineTokenizer().toArgs(cmd, macros);
      StringBuilder bld = new StringBuilder();

      for (String option : javaOptions) 
      {
        bld.append(adjustParam (option));
        bld.append(" ");
      }

      Map<String, String> env = System.getenv();
      // One slot beyond the inherited environment is reserved for JAVA_OPTIONS. It is filled last
      // from the expanded command line.
      String[] params = new String[env.size() + 1];
  
      int i = 0;

      for (String s : env.keySet()) 
      {
        params[i++] = s + '=' + env.get(s);
      }
      params[i++] = "JAVA_OPTIONS=" + bld.toString();
  
      // Entries from the superclass go before this starter's own entries in the returned array.
      String[] superParams = super.getStartEnvironmentParams();

      if (superParams != null) 
      {
          if (params == null) 
          {
            params = superParams;
          } 
          else 
          {
              String[] allParams = new String[params.length + 
                                         superParams.length];
              System.arraycopy(superParams, 0, allParams, 0, 
                               superParams.length);
              System.arraycopy(params, 0, allParams, superParams.length, 
                               params.length);
              params = allParams;
          }
      }

      return params;
  }

  // inherit doc
  protected void addJavaOptions (List list) {
    super.addJavaOptions (list);

    // Make sure the node manager is enabled.

    addEnableNodemanager (list);
  }
  
  // add -Dweblogic.nodemanager.ServiceEnabled=true to command line
  // and make sure the node manager directory exists
  private void addEnableNodemanager(List list)
  {
    list.add ("-Dweblogic.nodemanager.ServiceEnabled=true");
    _nodeManagerDirURL = _wlsAdmin.getNodemanagerURL();
    
    if(!URLFileSystem.exists(_nodeManagerDirURL)) 
    {
        URLFileSystem.mkdirs(_nodeManagerDirURL);
    } 
  }
  
  private void deleteNodemanagerPidFile() 
  {
      if(URLFileSystem.exists(_pidFileURL)) 
      {
          URLFileSystem.delete(_pidFileURL);
      }
  }

  // Format strings for use in command line macros.
  private String extractMacroString (ArrayList list) 
  {
      String s =
        ModelUtil.concat ((String[]) list.toArray (new String [list.size ()]),
                          "\0");

      list.clear ();

      return s;
  }

  /**
   * Return weblogic-specific command line options
   */
  private String getWlsCmdLine() 
  { 
    // An unset or empty property falls back to the default, which expands to the jvm options
    // followed by the java options.
    String cmdLine = _jProject.getProperty ("oc4j.cmd.line.template");

    return ModelUtil.hasLength (cmdLine) ? cmdLine : DEFAULT_WLS_CMD_LINE;
  }

  /**
   * On Windows an argument containing a space, tab or one of & < > ( ) @ ^ | is wrapped in double
   * quotes unless it already starts and ends with one, so "-Dp=a b" becomes "\"-Dp=a b\"".
   * Elsewhere one surrounding pair of quotes is removed, then each backslash is dropped and the
   * next character kept as is: a\ b becomes "a b" and a\\b becomes a\b. A lone trailing backslash
   * is kept.
   */
  private static String adjustParam (String arg) 
  {
    String res = arg;

    if (PlatformUtils.isWindows()) 
    {
        boolean needsQuote = hasSpecialChar (arg) &&
                             ! (arg.startsWith ("\"") && 
                                arg.endsWith ("\""));
        StringBuffer sb = new StringBuffer (arg.length ());

        if (needsQuote) 
        {
            sb.append ("\"");
        }

        sb.append (arg);

        if (needsQuote) 
        {
            sb.append ("\"");
        }

        res = sb.toString ();
    } 
    else 
    {
        // Strip off any quotes.
        if (arg.startsWith ("\"") && 
            arg.endsWith ("\"")) 
        {
            res = arg.substring (1, arg.length () - 1);
        }

        // Strip off any backslashes preceding a special.
        StringBuffer sb = new StringBuffer (arg.length ());

        for (int i = 0; i < res.length (); i++) 
        {
            char c = res.charAt (i);

            if (c == '\\') 
            {
                i++;

                if (i < res.length ()) 
                {
                    c = res.charAt (i);
                }
            }

            sb.append (c);
        }

        res = sb.toString ();
    }

    return res;
  }

  private static boolean hasSpecialChar (String arg) 
  {
    boolean found = false;

    for (int i = 0; i < arg.length (); i++) 
    {
      char c = arg.charAt (i);

      if (c == ' ' ||
          c == '\t' ||
          c == '&' ||
          c == '<' ||
          c == '>' ||
          c == '(' ||
          c == ')' ||
          c == '@' ||
          c == '^' ||
          c == '|') 
      {
        found = true;
        break;
      }
    }

    return found;
  }

    /**
     * Test if we can reuse the last tab
     */
  public Boolean reuseLogPage (RunLogPage runLogPage) 
  {
      // The icon is compared by identity. Help info is compared only when the process has some.
      return runProcess.getIcon() == runLogPage.getTabIcon() &&
      ModelUtil.areEqual (runProcess.getShortLabel(), 
                          runLogPage.getName()) &&
      ModelUtil.areEqual (runProcess.getToolTipText(), 
                          runLogPage.getToolTipText()) &&
      ModelUtil.areEqual (runProcess.getShortLabelWithPrefix(), 
                          runLogPage.getTitleName()) &&
      ( runProcess.getHelpInfo() == null ||
              ModelUtil.areEqual (runProcess.getHelpInfo(), 
                                  runLogPage.getHelpInfo()) );

  }

    /**
     * Returns true if server preparation should happen in a background thread.
     */
    public boolean mustPrepareToStart() {
        return true;
    }

    /**
     *  Prepare the server to run. Returns true if OK to continue with
     *  starting the server.
     */
    public boolean prepareToStart () {
        return preStart (true);
    }

    /**
     *  Start the application server, displaying startup messages in the log.
     */
    public boolean start () 
    {
        // Taken before super.start() so the logged startup time includes the process launch.
        long waitStart = System.currentTimeMillis ();

        boolean started = super.start ();

        if (started) 
        {
            runPostInit (true, _wlsAdmin, waitStart);
        }

        // Only fire this event if startup did not succeed
        if (!started) 
        {
            notifyStatus (-1);
        }

        return started;
    }

    /**
     * Returns true if termination can proceed gracefully, otherwise false
     */
    public boolean canTerminateGracefully ()
    {
        // Policy 1 allows a single graceful attempt, policy 2 allows repeated attempts, and any
        // other policy never allows one. All require a running process.
        switch (getEmbeddedServerOptions ().getShutdownPolicy ()) 
        {
            case 1:
              return (!_terminateGracefullyCalled) && (process != null);
            case 2:
              return (process != null);
            default:
              return false;
        }
    }

    /**
     * While the server is still STARTING, termination is only flagged. Moving the status to
     * STOPPING makes the post-init thread skip normal completion and call terminate() itself once
     * its wait ends.
     */
    protected void terminateImpl()
    {
        // If the server is currently starting up, defer termination until thread
        // finishes.
        
        Object currentStatus = getControllerStatus();

        if(currentStatus == InstanceStatus.STARTING) 
        {
          _deferredTerminate = true;
        }

        // Let the UI know the server is stopping.
        if (currentStatus != InstanceStatus.STOPPING && 
            currentStatus != InstanceStatus.STOPPED) 
        {
          setControllerStatus (InstanceStatus.STOPPING);
        }
    }

    public void terminateGracefully() 
    {
        terminateImpl();
        // Graceful termination runs at most once. The flag is set before the request, so canStart
        // refuses to start while shutdown is underway.
        if(process != null && !_terminateGracefullyCalled) 
        {
            _terminateGracefullyCalled = true;
            getPrintWriter().println(RunMgrArb.getString(62));
            super.terminateGracefully();
        }
    }

    public void terminate() 
    {
        terminateImpl();
        if(process != null)
        {
            _terminateCalled = true;
            // The process id is read from the first line of the pid file. If that line is missing
            // or not numeric, parsing fails, the exception is swallowed and nothing is killed.
            // Without a pid file, the only effect is the status change made by terminateImpl.
            _pidFileURL = _wlsAdmin.getPidFileURL();
            if(URLFileSystem.exists(_pidFileURL)) 
            {
                BufferedReader reader = null;
                try 
                {
                    reader = new BufferedReader(new InputStreamReader(URLFileSystem.openInputStream(_pidFileURL)));
                    int pid = Integer.parseInt(reader.readLine());
                    getPrintWriter().println(RunMgrArb.format(52, _wlsAdmin.getDomainName()));
                    if(PlatformUtils.isWindows()) 
                    {
                        execCmd("taskkill /F /PID " + pid);
                    } 
                    else 
                    {
                        execCmd("kill -9 " + pid);
                    }
                    // The post-init thread is interrupted and the deferred flag cleared so that
                    // thread does not call terminate() a second time.
                    if(_postInitThread != null) 
                    {
                        interruptStartup();
                        _deferredTerminate = false;
                    }
                } 
                catch(NumberFormatException nfe) 
                {
                } 
                catch(IOException ioe) 
                {
                } 
                finally 
                {
                    try 
                    {
                        if(null != reader) 
                        {
                            reader.close();
                        }
                    } 
                    catch(IOException ioe) 
                    {
                        // ignore exception
                    }
                }
            }
        }
    }

    /**
     * Run when server has finished.
     */
    public void finished () 
    {
        // STOPPED is set before interrupting so the post-init thread, which checks for STARTING,
        // skips its completion path.
        setControllerStatus (InstanceStatus.STOPPED);

        if (_postInitThread != null)
        {
          interruptStartup ();
        }

        cleanupConfig ();
        _wlsAdmin.release();
        // The server may end by itself, with no terminate() call before.
        _pidFileURL = _wlsAdmin.getPidFileURL();
        deleteNodemanagerPidFile();

        super.finished ();
    }

    protected void cleanupConfig() 
    {
    }

    protected String getClassPath()
    {
        String cpath =
          "{bea.home}/patch_wss200/profiles/default/sys_manifest_classpath/weblogic_patch.jar;{bea.home}/patch_wlw1030/profiles/default/sys_manifest_classpath/weblogic_patch.jar;{bea.home}/patch_wls1030/profiles/default/sys_manifest_classpath/weblogic_patch.jar;{bea.home}/patch_cie660/profiles/default/sys_manifest_classpath/weblogic_patch.jar;{bea.home}/jdk160_05/lib/tools.jar;{bea.home}/modules/features/com.bea.cie.config.launch_5.2.0.0.jar;{bea.home}/{wlserver}/server/lib/weblogic_sp.jar;{bea.home}/{wlserver}/server/lib/weblogic.jar;{bea.home}/modules/features/weblogic.server.modules_10.3.0.0.jar;{bea.home}/modules/features/com.bea.cie.common-plugin.launch_2.2.0.0.jar;{bea.home}/{wlserver}/server/lib/webservices.jar;{bea.home}/modules/org.apache.ant_1.6.5/lib/ant-all.jar;{bea.home}/modules/net.sf.antcontrib_1.0b2.0/lib/ant-contrib.jar;{bea.home}/{wlserver}/common/eval/pointbase/lib/pbembedded57.jar;{bea.home}/{wlserver}/common/eval/pointbase/lib/pbclient57.jar;{bea.home}/{wlserver}/server/lib/xqrl.jar";
        // The entries are joined with this platform's path separator, and the BEA home comes from
        // the bea.home setting, C:/bea when unset. Placeholders are replaced before the separator
        // conversion, so the inserted forward slashes are converted as well.
        cpath = cpath.replace(';', File.pathSeparatorChar);
        cpath = cpath.replace("{bea.home}", System.getProperty("bea.home", "C:/bea"));
        cpath = cpath.replaceAll("\\{wlserver\\}", "wlserver_10.3");
        cpath = cpath.replace('/', File.separatorChar);
        return cpath;
    }

    protected String getBootClassPath()
    {
        return null;
    }

    protected void addProgramArguments(List list)
    {
    }

    public WlsAdmin getWlsAdmin() 
    {
      return _wlsAdmin;
    }

    Workspace getWorkspace() 
    {
      return jrunProcess.getWorkspace();
    }

    Project getProject() 
    {
      return jrunProcess.getJProject();
    }

    boolean isTerminateInProgress() 
    {
      return _terminateGracefullyCalled || _terminateCalled;
    }

    protected void setTerminateGracefullyCalled(boolean terminateGracefullyCalled)
    {
      _terminateGracefullyCalled = terminateGracefullyCalled;
    }
  
    protected boolean isTerminateGracefullyCalled()
    {
      return _terminateGracefullyCalled;
    }
  
    protected void setTerminateCalled(boolean terminateCalled)
    {
      _terminateCalled = terminateCalled;
    }
  
    protected boolean isTerminateCalled()
    {
      return _terminateCalled;
    }

  /**
   * Reads the global preferences on every call, so option changes take effect on the next use.
   */
  public static EmbeddedServerOptions getEmbeddedServerOptions() {
    Preferences p = Preferences.getPreferences();
    return EmbeddedServerOptions.getInstance(p);
  }

  String getPassword(String username)
  {
      return "PASSWORD_PLACEHOLDER";
  }

  String getAdminUser() 
  {
      return "fmwadmin";
  }

  /** Get the Writer used by this Starter. */
  protected PrintWriter getPrintWriter()
  {
    return _wlsAdmin.getPrintWriter();
  }

  /**
   *  Executed before starting the actual server process. Runs
   *  preStartImpl, printing any failure to the log, and always returns
   *  true so that the start process continues.
   */
  protected boolean preStart (boolean isNewStarter) 
  {
      // Always returns true, so a failure in preStartImpl is logged but never stops the start.
      try 
      {
          preStartImpl (isNewStarter);
      }
      catch (Exception e) 
      {
          e.printStackTrace (getPrintWriter());
      }
      return true;
  }

  /**
   * Blocks until the command exits. Runtime.exec splits the string on whitespace and runs it in
   * the start directory, or in the current directory when that is null. Failures are only printed
   * to the log.
   */
  private void execCmd(String cmd) 
  {
      try 
      {
          getPrintWriter().println(cmd);
          Process process = Runtime.getRuntime().exec(cmd, null, getStartDirectory());
          process.waitFor();
      } 
      catch(Exception e) 
      {
          e.printStackTrace (getPrintWriter());
      }
  }
  
  private void notifyStatus (int status) 
  {
  }

  protected static boolean embeddedOc4jStartupComplete (int status) 
  {
      // These must stay the same as the success cases handled in runPostInit's switch.
      return status == 1 ||
             status == 2 ||
             status == 5;
  }
  

  protected void runPostInit (final boolean isNewServerProcess,
                              final WlsAdmin wlsAdmin,
                              final long waitStart) 
  {
    // STARTING is set before the thread starts, so a terminate request made during the wait is
    // deferred rather than lost.
    setControllerStatus ( InstanceStatus.STARTING );

    Runnable postInitRunnable = new Runnable() 
    {
        public void run () 
        {
            int wlsInitStatus = waitForWlsInit (isNewServerProcess);

            // Cleared before the status is checked, so a later terminate() or finished() does not
            // interrupt a thread that has already returned from waiting.
            _postInitThread = null;

            Object currStatus = getControllerStatus();

            // If waitForWlsInit was interrupted, we don't do the regular completion
            boolean startupComplete = (currStatus == InstanceStatus.STARTING);

            if (startupComplete)
            { 
              switch (wlsInitStatus) 
              {
                  case 1:
                      setControllerStatus(InstanceStatus.STARTED);
                      break;
                  case 2:
                      setControllerStatus(InstanceStatus.STOPPED);
                      break;
                  case 5:
                      setControllerStatus(InstanceStatus.STOPPED);
                      break;
                  // Statuses other than 1, 2 and 5 fall through to the failure branch below, which
                  // prints an error and terminates the server.
                  default:
                      startupComplete = false;
              }

              if (embeddedOc4jStartupComplete(wlsInitStatus)) 
              {
                  // Print timing info into the log
                  long waitStop = System.currentTimeMillis ();
                  getPrintWriter().println 
                          (RunMgrArb.format 
                          (96,
                           wlsAdmin.getDomainName(),
                           Long.toString (waitStop - waitStart)));

                  // Startup complete with success
                  getPrintWriter().println 
                          (RunMgrArb.format 
                          (45,
                           wlsAdmin.getDomainName()));
                  // Post-init homework
                  postInitImpl(isNewServerProcess, 
                               wlsInitStatus, WlsStarterImpl.this.jrunProcess);
              } 
              else
              {
                  // Either deployment error or application deployment failure
                  if (wlsInitStatus == -5) 
                  {
                      getPrintWriter().println(RunMgrArb.format(53, wlsAdmin.getDomainName()));
                  }

                  getPrintWriter().println (RunMgrArb.format
                                            (46,
                                             wlsAdmin.getDomainName()));

                  terminate();
              }
            }
            else 
            {
                if (_deferredTerminate) 
                {
                    terminate();
                }
            }
        }
    };

    _postInitThread = new Thread (postInitRunnable, "WlsController.postInit");

    _postInitThread.start();
  }

  /**
   * Wait for embedded WLS to finish deploying the application.
   */
  protected int waitForWlsInit (boolean isNewServerProcess) 
  {
      if (isNewServerProcess) 
      {
          getPrintWriter()
              .println(RunMgrArb.getString(63));
      }

      // The server is up once its nodemanager pid file names a live process. An interrupt, as
      // when the server finishes or is terminated first, gives 0, which is not a completion
      // status.
      URL pidFileURL = _wlsAdmin.getPidFileURL();
      try
      {
          while (!namesLiveProcess(pidFileURL))
          {
              Thread.sleep(200);
          }
      }
      catch (InterruptedException e)
      {
          return 0;
      }
      return 1;
  }

  private static boolean namesLiveProcess(URL pidFileURL)
  {
      if (!URLFileSystem.exists(pidFileURL))
      {
          return false;
      }
      try (BufferedReader reader = new BufferedReader(
             new InputStreamReader(URLFileSystem.openInputStream(pidFileURL))))
      {
          long pid = Long.parseLong(reader.readLine().trim());
          return ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false);
      }
      catch (IOException | RuntimeException e)
      {
          return false;
      }
  }

  protected void interruptStartup ()
  {
    // Read once, as the post-init thread clears the field when its wait ends.
    Thread postInitThread = _postInitThread;
    if (postInitThread != null)
    {
      postInitThread.interrupt();
    }
  }

  /**
   * Perform any preliminary setup before starting the server.
   */
  protected void preStartImpl (boolean isNewStarter)
    throws Exception
  {
  }

  /**
   * Run after WLS is initialized and deploy is complete.
   */
  protected void postInitImpl(boolean isNewServerProcess, 
                              int oc4jInitStatus, JRunProcess jrunProcess) 
  {
  }
  
  private void runEjbSanityCheck() 
  {
      if (getEmbeddedServerOptions().getLookupAllEJBsAtStartup() && 
          !jrunProcess.hasFinished()) 
      {
      }
  }
  
  private class ShutdownHookThread extends Thread {
      ShutdownHookThread () {
          super ("RunnerShutdownHook");
      }

      /**
       * The process field is read once into a local so a concurrent change cannot null it between
       * the check and destroy().
       */
      public void run () {
          shutdownHookThread = null;  // don't remove self as already running

          if (exitCode == null) {
              // process is still running, so try to destroy it
              Process p = process;  // make copy to reduce race possibility
              if (p != null) {
                  p.destroy ();
              }
          }
      }

      private void clear () {
          try {
              Runtime.getRuntime().removeShutdownHook (shutdownHookThread);
          }
          catch (IllegalStateException e) {}  // ignore if already shutting down
          start ();
      }
  }
  
  private volatile ShutdownHookThread shutdownHookThread;
  private volatile Integer exitCode;

  
  /**
   * Does nothing when no instance controller is attached to the context. A LifecycleException is
   * printed and not propagated.
   */
  void setControllerStatus(Object status) {
    Context context = runProcess.getContext();
    InstanceController controller =
      (InstanceController) context.getProperty(DefaultInstanceController.DATA_KEY);
    if (controller != null) {
      try {
        controller.updateCurrentStatus(status, context);
      } catch (LifecycleException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Returns null when there is no controller or the lookup fails. Null never matches STARTING, so
   * callers treat it as not starting.
   */
  Object getControllerStatus() {
    Context context = runProcess.getContext();
    InstanceController controller =
      (InstanceController) context.getProperty(DefaultInstanceController.DATA_KEY);
    if (controller != null) {
      try {
        return controller.getCurrentStatus();
      } catch (LifecycleException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

}
