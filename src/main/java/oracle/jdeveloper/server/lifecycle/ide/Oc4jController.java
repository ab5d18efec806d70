/*
 * Starts and stops an OC4J server inside the IDE on behalf of the lifecycle framework, reporting
 * each stage back to the instance controller. Oc4jController decides whether a transition is
 * allowed and, for a start, builds a run process of the same kind as the client's (run, debug or
 * profile) and attaches an EmbeddedOc4jStarter to it. That starter forwards every call to an
 * EmbeddedOc4jStarterImpl and turns a false result or an exception into an ERROR status. The impl
 * moves the status through STARTING, STARTED or UNKNOWN, STOPPING and STOPPED as the server
 * process progresses. Starter and process are shared between calls through the per-instance hash,
 * and the controller through the context property DefaultInstanceController.DATA_KEY, which
 * startProcess sets before the process is started.
 */
package oracle.jdeveloper.server.lifecycle.ide;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.log.LogPage;
import oracle.ide.model.Node;
import oracle.ide.net.URLFileSystem;
import oracle.ide.runner.RunLogPage;
import oracle.ide.runner.RunProcess;
import oracle.javatools.icons.OracleIcons;
import oracle.jdeveloper.deploy.meta.Platform;
import oracle.jdeveloper.deploy.meta.PlatformType;
import oracle.jdeveloper.runner.EmbeddedServerCallback;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.JStarter;
import oracle.jdeveloper.runner.RunMgrArb;
import oracle.jdeveloper.runner.RunningProcess;
import oracle.jdeveloper.server.InstanceInfo;
import oracle.jdeveloper.server.lifecycle.DefaultInstanceController;
import oracle.jdeveloper.server.lifecycle.InstanceController;
import oracle.jdeveloper.server.lifecycle.InstanceStatus;
import oracle.jdeveloper.server.lifecycle.LifecycleException;
import oracle.jdeveloper.server.lifecycle.spi.DefaultController;
import oracle.jdeveloper.xml.oc4j.Oc4jConfigAdmin;
import oracle.jdevimpl.profiler.ProfilerProcess;
import oracle.jdevimpl.runner.debug.DebuggingProcess;
import oracle.jdevimpl.runner.oc4j.Oc4jAdmin;
import oracle.jdevimpl.runner.oc4j.Oc4jPortConflictUtil;
import oracle.jdevimpl.runner.oc4j.Oc4jStarter;
import oracle.jdevimpl.runner.oc4j.Oc4jWorkspaceConfig;
import oracle.jdevimpl.runner.oc4j.Oc4jZombieUtil;

public class Oc4jController extends DefaultController {

    /**
     * Key under which startProcess keeps the starter in the per-instance hash; stopProcess removes
     * it, which changes what canTransitionImpl answers next.
     */
    static final String STARTER_KEY = "Oc4jController.OC4JSTARTER";
    private static final String OC4J_HOME = "j2ee/home";
    private static final String CONFIG_DIR = "config";

    /**
     * Adapts EmbeddedOc4jStarterImpl to the JStarter the run process calls, so a failed check,
     * preparation, start or termination is shown as ERROR on the controller rather than only in
     * the log.
     */
    public static class EmbeddedOc4jStarter extends JStarter {

        public EmbeddedOc4jStarter(RunProcess pr, Node node, Object owner,
                                   Oc4jAdmin admin) {
            super((JRunProcess)pr, new String[] { "OC4J" });
            // startProcess passes null here, so in that path an Oc4jAdmin is always built from the
            // new process and the context node.
            if (admin == null) {
                admin = new Oc4jAdmin((JRunProcess)pr, node);
            }

            delegate = new EmbeddedOc4jStarterImpl((JRunProcess)pr, admin);
            process = pr;
        }

        public boolean canStart(List errors) {
            boolean result = delegate.canStart(errors);
            // A refusal also marks the instance ERROR, so a canTransitionImpl check that fails
            // leaves the controller in that state.
            if (!result)
                setControllerStatus(InstanceStatus.ERROR);
            return result;
        }

        public boolean canTerminate() {
            return delegate.canTerminate();
        }

        public boolean canTerminateGracefully() {
            return delegate.canTerminateGracefully();
        }

        public Boolean reuseLogPage(RunLogPage runLogPage) {
            return delegate.reuseLogPage(runLogPage);
        }

        public boolean prepareToStart() {
            try {
                boolean result = delegate.prepareToStart();
                if (!result)
                    setControllerStatus(InstanceStatus.ERROR);
                return result;
            } catch (Exception e) {
                setControllerStatus(InstanceStatus.ERROR);
                getLogPage().log(e.getMessage() + "\n");
                return false;
            }
        }

        public boolean mustPrepareToStart() {
            return delegate.mustPrepareToStart();
        }

        public boolean start() {
            try {
                boolean result = delegate.start();
                if (!result)
                    setControllerStatus(InstanceStatus.ERROR);
                return result;
            } catch (Exception e) {
                setControllerStatus(InstanceStatus.ERROR);
                getLogPage().log(e.getMessage() + "\n");
                return false;
            }
        }

        public void terminate() {
            try {
                delegate.terminate();
            } catch (Exception e) {
                setControllerStatus(InstanceStatus.ERROR);
                getLogPage().log(e.getMessage() + "\n");
            }
        }

        public void terminateGracefully() {
            try {
                delegate.terminateGracefully();
            } catch (Exception e) {
                setControllerStatus(InstanceStatus.ERROR);
                // Unlike terminate, this logs to the process log page directly instead of through
                // the cached getLogPage.
                process.getLogPage().log(e.getMessage() + "\n");
            }
        }

        public int waitForProcess() {
            return delegate.waitForProcess();
        }

        public String[] getStartCommand() {
            return delegate.getStartCommand();
        }

        protected LogPage getLogPage() {
            // The log page is fetched once from the run process and reused for later messages.
            if (lp == null) {
                lp = process.getLogPage();
            }
            return lp;
        }

        /**
         * The controller is looked up on every call under DATA_KEY in the process context; with no
         * controller stored, the status change is dropped silently.
         */
        protected void setControllerStatus(Object status) {
            Context context = jrunProcess.getContext();
            InstanceController controller =
                (InstanceController)context.getProperty(DefaultInstanceController.DATA_KEY);
            if (controller != null) {
                try {
                    controller.updateCurrentStatus(status, context);
                } catch (LifecycleException e) {
                    e.printStackTrace();
                    process.getLogPage().log(e.getMessage() + "\n");
                }
            }
        }

        protected EmbeddedOc4jStarterImpl delegate;
        protected RunProcess process;
        private LogPage lp = null;
    }

    /**
     * Adds controller status reporting to the Oc4jStarter steps: configuration before launch,
     * termination, completion and the wait for the server to become ready.
     */
    public static class EmbeddedOc4jStarterImpl extends Oc4jStarter {
        protected JRunProcess runProcess;

        public EmbeddedOc4jStarterImpl(JRunProcess process, Oc4jAdmin admin) {
            super(admin);
            runProcess = process;
        }

        /**
         * Runs a fixed order of steps, any of which can abort with false: for a new starter, the
         * zombie check and port reservation; for every starter, configureServer; for a new starter
         * again, the port message and the listener. An existing starter therefore only
         * reconfigures.
         */
        protected boolean preStart(boolean isNewStarter) {
            Oc4jConfigAdmin admin = getAdmin();
            PrintWriter printWriter = getPrintWriter();

            Oc4jPortConflictUtil pcu = null;
            try {
                // check for the Derived PID zombie and inform user we are
                // associated with an existing server instance.
                if (isNewStarter) {
                    Oc4jZombieUtil zombieUtil =
                        new Oc4jZombieUtil(admin, printWriter);
                    if (!zombieUtil.okToProceed()) {
                        return false;
                    }
                }

                // Reserve the configured ports while the server is configured.
                pcu = new Oc4jPortConflictUtil(admin, printWriter);
                // A port that cannot be taken aborts before any configuration is written; the
                // finally block still releases what was reserved.
                if (isNewStarter) {
                    if (!pcu.acquirePorts())
                        return false;
                }

                // configure the server.

                if (!configureServer()) {
                    // Returning here still runs the finally block, so the ports are freed on every
                    // exit path, successful or not.
                    return false;
                }

                if (isNewStarter) {
                    // If there were no errors, go ahead and launch a new server.
                    // Print a message to the Oc4j tab.
                    printWriter.println(RunMgrArb.format(22,
                                                         new Object[] { _oc4jAdmin.getInstanceName(),
                                                                        Integer.toString(admin.getHttpPort()),
                                                                        Integer.toString(admin.getRmiPort()),
                                                                        Integer.toString(admin.getJmsPort()) }));
                    // Launch the Oc4j listener, which handles communication
                    // from the server, including the startup rendezvous.
                    _oc4jAdmin.startOc4jListener();
                }
            } catch (Exception e) {
                // Any exception in these steps is written with its stack trace to the server's
                // print writer and reported as false, never rethrown.
                e.printStackTrace(printWriter);
                // log error to the oc4j tab
                printWriter.println(RunMgrArb.format(47,
                                                     _oc4jAdmin.getInstanceName()));
                return false;
            } finally {
                // Release the port sockets specified by this starter (if any).
                if (pcu != null)
                    pcu.releasePorts();
            }
            return true;
        }

        /**
         * Writes the server configuration for the run process's workspace and project; an
         * IOException propagates to preStart, which reports it as a failed start.
         */
        protected boolean configureServer() throws IOException {
            // configure the server.
            Oc4jWorkspaceConfig workspaceConfig =
                new Oc4jWorkspaceConfig(jrunProcess.getWorkspace(),
                                        jrunProcess.getProject(), getAdmin(),
                                        getPrintWriter());
            return workspaceConfig.configureServer();
        }

        public void terminateGracefully() {
            Object currentStatus = getControllerStatus();
            // STOPPING is set only from another state, so a repeated terminate after the process
            // has finished does not move STOPPED back to STOPPING.
            if (currentStatus != InstanceStatus.STOPPING &&
                currentStatus != InstanceStatus.STOPPED) {
                setControllerStatus(InstanceStatus.STOPPING);
            }
            super.terminateGracefully();
        }

        public void terminate() {
            Object currentStatus = getControllerStatus();
            if (currentStatus != InstanceStatus.STOPPING &&
                currentStatus != InstanceStatus.STOPPED) {
                setControllerStatus(InstanceStatus.STOPPING);
            }
            super.terminate();
        }

        public void finished() {
            // STOPPED is recorded before the superclass finishes, so the status is already final
            // when its completion handling runs.
            setControllerStatus(InstanceStatus.STOPPED);
            super.finished();
        }

        void setControllerStatus(Object status) {
            Context context = runProcess.getContext();
            InstanceController controller =
                (InstanceController)context.getProperty(DefaultInstanceController.DATA_KEY);
            if (controller != null) {
                try {
                    controller.updateCurrentStatus(status, context);
                } catch (LifecycleException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns null when no controller is stored or reading the status fails; null matches
         * neither STOPPING nor STOPPED, so terminate then tries to set STOPPING.
         */
        Object getControllerStatus() {
            Context context = runProcess.getContext();
            InstanceController controller =
                (InstanceController)context.getProperty(DefaultInstanceController.DATA_KEY);
            if (controller != null) {
                try {
                    return controller.getCurrentStatus();
                } catch (LifecycleException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void runPostInit(boolean isNewServerProcess,
                                   final Oc4jAdmin oc4jAdmin,
                                   final long waitStart) {
            // STARTING is set on the calling thread, so it is visible before the wait below
            // begins.
            setControllerStatus(InstanceStatus.STARTING);
            // start a thread that waits for OC4J to become ready.
            Runnable postInitRunnable = new Runnable() {
                public void run() {

                    int oc4jInitStatus =
                        waitForOc4jInit(isNewServerProcess);

                    // Only code 1 gives STARTED, codes 2 and 5 give UNKNOWN, and any other value
                    // leaves the status as it was, STARTING unless something else changed it.
                    // UNKNOWN is the state from which canTransitionImpl allows a start when the
                    // server home exists.
                    switch (oc4jInitStatus) {
                    case 1:
                        setControllerStatus(InstanceStatus.STARTED);
                        break;
                    case 2:
                        setControllerStatus(InstanceStatus.UNKNOWN);
                        break;

                    case 5:
                        setControllerStatus(InstanceStatus.UNKNOWN);
                        break;

                    default:
                        break;
                    }

                    if (embeddedOc4jStartupComplete(oc4jInitStatus)) {
                        long waitStop = System.currentTimeMillis();
                        // The elapsed time is taken from waitStart passed in by the caller; for
                        // example waitStart 1000 and waitStop 4500 print "3500".
                        getPrintWriter().println(RunMgrArb.format(96,
                                                                  new Object[] { oc4jAdmin.getInstanceName(),
                                                                                 Long.toString(waitStop -
                                                                                               waitStart) }));

                        // Print a message saying the Oc4j is
                        // ready, after the startup timing message.
                        getPrintWriter().println(RunMgrArb.format(45,
                                                                  oc4jAdmin.getInstanceName()));

                        postInitImpl(isNewServerProcess, oc4jInitStatus,
                                     jrunProcess);

                        // For code 2 the post-init steps above still run, but the embedded server
                        // callbacks are not notified.
                        if (oc4jInitStatus != 2) {
                            // Notify the embedded server callbacks
                            Iterator iter =
                                oc4jAdmin.getEmbeddedServerCallbacks();
                            while (iter.hasNext()) {
                                EmbeddedServerCallback callback =
                                    (EmbeddedServerCallback)iter.next();
                                try {
                                    // A failing callback is printed to the admin's writer and the
                                    // loop goes on, so one callback cannot keep the rest from
                                    // being notified.
                                    callback.postInitEmbeddedServer(isNewServerProcess);
                                } catch (Exception e) {
                                    e.printStackTrace(oc4jAdmin.getPrintWriter());
                                }
                            }
                        }
                    } else {
                        // Print a message to Log saying the Oc4j is not ready.
                        getPrintWriter().println(RunMgrArb.format(46,
                                                                  oc4jAdmin.getInstanceName()));
                    }
                }

                private int waitForOc4jInit(boolean isNewServerProcess) {
                    if (isNewServerProcess) {
                        // Write progress message
                        getPrintWriter().println(RunMgrArb.getString(63));
                    }
                    // Blocks until the admin reports readiness; this is why the whole wait runs on
                    // its own thread.
                    return _oc4jAdmin.waitForReady();
                }

            };

            // Wait for the server in a separate thread so the caller
            // is not blocked.
            new Thread(postInitRunnable).start();
        }
    }

    // ----------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------

    public Oc4jController() {
        super();
    }

    /**
     * Selects this controller only for instances whose server platform type is OC4J;
     * IdeLifecycleManagerImpl.initialize registers it with the LifecycleManager.
     */
    public boolean canHandle(InstanceInfo instance) {
        Platform platform = instance.getServerInfo().getPlatform();
        return platform.getType() == PlatformType.OC4J;
    }

    /**
     * Decides in two stages: first a shortcut for starting from UNKNOWN, then the superclass rule
     * refined by the stored starter. Any target other than STARTED or STOPPED is refused even when
     * the superclass allows it.
     */
    protected boolean canTransitionImpl(Object targetStatus,
                                        InstanceInfo instance,
                                        Context context, HashMap hash) {
        // Special case is for when an integrated Oc4j is starting!
        if ((targetStatus == InstanceStatus.STARTED) &&
            (getCurrentStatus(instance, hash) == InstanceStatus.UNKNOWN) &&
            URLFileSystem.exists(instance.getServerInfo().getServerHome())) {
            // This path skips both the superclass check and the starter, so an instance left
            // UNKNOWN by runPostInit can be started again as long as its server home exists on
            // disk.
            return true;
        }

        if (super.canTransitionImpl(targetStatus, instance, context, hash)) {
            EmbeddedOc4jStarter starter = getStarter(hash);
            if (targetStatus == InstanceStatus.STARTED) {
                // With no starter yet, as before the first start or after stopProcess, a start is
                // allowed and startProcess will create one.
                if (starter == null) return true;

                ArrayList errors = new ArrayList();
                // canStart on the wrapper also sets ERROR on a refusal, so a false here leaves the
                // instance in that status.
                if (!starter.canStart(errors)) {
                    // print the errors reported by the starter
                    System.out.println(Arrays.toString(errors.toArray()));
                    return false;
                }
                return true;
            } else if (targetStatus == InstanceStatus.STOPPED) {
                // Without a starter there is no process to stop, so stopping is refused.
                if (starter == null) return false;
                return starter.canTerminate();
            }
        }
        return false;
    }

    protected EmbeddedOc4jStarter getStarter(HashMap hash) {
        return (EmbeddedOc4jStarter)hash.get(STARTER_KEY);
    }

    protected void doTransitionImpl(Object targetStatus, Object errorStatus,
                                    InstanceInfo instance, Context context,
                                    long timeout, HashMap hash) {
        // Only STARTED and STOPPED have an action here; any other target status does nothing.
        if (InstanceStatus.STARTED == targetStatus) {
            // Construct the run process and start it.
            startProcess(instance, context, timeout, hash);
        } else if (InstanceStatus.STOPPED == targetStatus) {
            stopProcess(instance, context, timeout, hash);
        }
    }

    /**
     * Mirrors the client's run process kind so the server runs, debugs or profiles the same way as
     * the client, then stores the starter and process in the hash and the controller in the
     * context before starting.
     */
    void startProcess(InstanceInfo instance, Context context, long timeout,
                      HashMap hash) {
        RunContext clientContext = RunContext.getInstance(context);
        JRunProcess runProcess = clientContext.getClientJRunProcess();
        JRunProcess newProcess = null;
        if (runProcess instanceof RunningProcess) {
            newProcess = new RunningProcess(context);
            newProcess.setIconOverride(OracleIcons.getIcon("startserver.png"));
        } else if (runProcess instanceof DebuggingProcess) {
            newProcess = new DebuggingProcess(context);
            newProcess.setIconOverride(OracleIcons.getIcon("debugserver.png"));
        } else if (runProcess instanceof ProfilerProcess) {
            newProcess = new ProfilerProcess(context,
                                             (ProfilerProcess)runProcess);
            // The icons are compared by reference: a client whose icon is cpuprofileapp or
            // cpuprofileworkingset gets cpuprofileserver, and any other profiler icon gives
            // memoryprofileserver.
            newProcess.setIconOverride((runProcess.getIcon()    != OracleIcons.getIcon("cpuprofileapp.png")) &&
                                       (runProcess.getIcon()    != OracleIcons.getIcon("cpuprofileworkingset.png")) ?
                                        OracleIcons.getIcon("memoryprofileserver.png") :
                                        OracleIcons.getIcon("cpuprofileserver.png") );
        }
        // A client process of no other kind leaves nothing to mirror, and the start fails.
        if (newProcess == null) {
            setStatus(InstanceStatus.ERROR, context, hash);
            return;
        }

        EmbeddedOc4jStarter starter =
            new EmbeddedOc4jStarter(newProcess, context.getNode(), this, null);
        set(hash, STARTER_KEY, starter);
        newProcess.setStarter(starter);

        // Relies on IdeLifecycleManagerImpl.start having called setContext on this context, which
        // stores the info under INSTANCEINFO_KEY before the controller starts.
        ServerInstanceInfo info =
            IdeLifecycleManagerImpl.ServerInstanceInfoImpl.findServerInstanceInfo(context);

        info.setInstanceJRunProcess(newProcess);
        set(hash, JRunProcess.class, newProcess);
        // Set before start so the starters, which read the controller from the process context
        // under DATA_KEY, can report status from the first step of the launch.
        context.setProperty(DefaultInstanceController.DATA_KEY,
                            getInstanceController(hash));
        newProcess.start();
    }

    /**
     * Terminates the process that startProcess stored in the hash under JRunProcess.class, and
     * drops its starter, since a terminated starter refuses to start again.
     */
    void stopProcess(InstanceInfo instance, Context context, long timeout,
                     HashMap hash) {
        // Relies on startProcess having stored the process under JRunProcess.class in this same
        // hash.
        JRunProcess startingProcess = (JRunProcess)get(hash, JRunProcess.class);
        startingProcess.terminate();
        // With the starter gone, the next canTransitionImpl allows a start and refuses a stop,
        // until startProcess stores a new starter.
        hash.remove(STARTER_KEY);
    }
}
