package oracle.jdeveloper.server.lifecycle.ide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.naming.NamingException;

import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.runner.RunProcess;
import oracle.javatools.jndi.Names;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.server.InstanceInfo;
import oracle.jdeveloper.server.lifecycle.InstanceController;
import oracle.jdeveloper.server.lifecycle.InstanceStatus;
import oracle.jdeveloper.server.lifecycle.LifecycleException;
import oracle.jdeveloper.server.lifecycle.LifecycleManager;

/**
 * Tracks one ServerInstanceInfo per instance started through this manager. The status queries
 * remove an entry as soon as they see the instance is no longer running, so the map shrinks
 * without an explicit stop.
 */
class IdeLifecycleManagerImpl extends IdeLifecycleManager implements Addin {

    // ----------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------

    IdeLifecycleManagerImpl() {
    }

    public boolean isStarted(InstanceInfo instanceInfo) throws LifecycleException {
        ServerInstanceInfo sii = getServerInstanceInfo(instanceInfo);
        return (sii != null && isRunning(sii));
    }
    
    /**
     * A missing controller, or any status other than STARTED (STARTING and UNKNOWN included),
     * drops the entry. A later getServerInstanceInfo for this instance then returns null until
     * start creates a new entry.
     */
    protected boolean isRunning(ServerInstanceInfo sii) throws LifecycleException {
        InstanceController controller = sii.getController();
        if (controller == null) {
            removeServerInstanceInfo(sii.getInstanceInfo());
            return false;
        }
        
        Object status = controller.getCurrentStatus();
        if (status != InstanceStatus.STARTED) {
            removeServerInstanceInfo(sii.getInstanceInfo());
            return false;
        }
        return true;
    }

    /**
     * Tells whether the running instance was started with a client run configuration equal to the
     * one in aContext. The entry is read again after isStarted, which has already dropped it
     * unless the status is STARTED. Both contexts must hold a client run configuration.
     */
    public boolean isStartedWithContext (final InstanceInfo instanceInfo, final Context aContext)
        throws LifecycleException {
        if (!isStarted(instanceInfo)) {
            return false;
        }
        ServerInstanceInfo info = getServerInstanceInfo(instanceInfo);
        RunContext oldRun = RunContext.getInstance(info.getContext());
        RunConfiguration oldrc = oldRun.getClientRunConfiguration();
        RunContext newRun = RunContext.getInstance(aContext);
        RunConfiguration newrc = newRun.getClientRunConfiguration();
        return oldrc.equals(newrc);
    }

    public ServerInstanceInfo createServerInstanceInfo(InstanceInfo instanceInfo) {
        ServerInstanceInfo sii = new ServerInstanceInfoImpl(instanceInfo);
        instanceInfos_.put(instanceInfo.getInstanceId(), sii);
        return sii;
    }

    public ServerInstanceInfo getServerInstanceInfo(InstanceInfo instanceInfo) {
        return instanceInfos_.get(instanceInfo.getInstanceId());
    }

    private void removeServerInstanceInfo(InstanceInfo instanceInfo) {
        instanceInfos_.remove(instanceInfo.getInstanceId());
    }

    /**
     * Check to see if the specified serverInstance has transition to inactive
     * state; if so , it returns true, otherwise, it returns false. When the
     * instance is inactive or its controller cannot be obtained, the
     * ServerInstanceInfo between that instance and this
     * IdeLifecycleManager is removed.
     */
    public boolean isStopped(InstanceInfo instanceInfo)  throws LifecycleException {
        ServerInstanceInfo sii = getServerInstanceInfo(instanceInfo);

        // If there is no ServerInstanceInfo for this instance,
        // it may be on a different machine, any anyway, it is not currently
        // being managed by the in-vm jdev environment, so it is
        // considered to be inactive as far as this mgr is concerned.

        if (sii == null) {
            return true;
        }

        // The controller comes from findOrCreateController, not from the one stored in the entry.
        // Only STOPPED and ERROR count as stopped; STARTING, STOPPING and UNKNOWN keep the entry
        // and give false.
        try {
            InstanceController controller =
                LifecycleManager.findOrCreateController(instanceInfo);
            Object status = controller.getCurrentStatus();

            // Check to see if the server instance in the inactive status; if so,
            // remove the sii; otherwise keep it there because it is still active.

            if (!isInactive(status)) {
                return false;
            }
            removeServerInstanceInfo(instanceInfo);
            return true;
        } catch (LifecycleException e) {
            // The entry is dropped before the exception is rethrown, so a failed controller lookup
            // also ends management of this instance here.
            removeServerInstanceInfo(instanceInfo);
            LifecycleManager.getLogger().log(Level.SEVERE, "Unable to get controller", e);
            throw e;
        }
    }

    public boolean isActive(InstanceInfo instanceInfo) throws LifecycleException {
        return !isStopped(instanceInfo);
    }

    /**
     * Unlike isStarted, a STARTING or UNKNOWN instance keeps its entry and is returned. Only a
     * missing controller, STOPPED or ERROR remove it and give null.
     */
    public ServerInstanceInfo getActiveServerInfo(InstanceInfo instanceInfo) throws LifecycleException {
        ServerInstanceInfo sii = getServerInstanceInfo(instanceInfo);
        if (sii == null) {
            return null;
        }
        
        InstanceController controller = sii.getController();
        if (controller == null) {
            removeServerInstanceInfo(instanceInfo);
            return null;
        }
        
        Object status = controller.getCurrentStatus();
        if (isInactive(status)) {
            removeServerInstanceInfo(instanceInfo);
            return null;
        }
        return sii;
    }

    private boolean isInactive(Object status) {
        return status == InstanceStatus.STOPPED ||
               status == InstanceStatus.ERROR;
    }

    private boolean isStarted(Object status) {
        return status == InstanceStatus.STARTED;
    }
    
    /**
     * The entry and its context are registered before the controller starts, because
     * Oc4jController.startProcess finds the ServerInstanceInfo only through the context property
     * that setContext sets. Any earlier entry for the same instance id is replaced. The result is
     * always true; failures arrive as a LifecycleException or later as an ERROR status.
     */
    public boolean start(InstanceInfo instanceInfo, final Context context)
            throws LifecycleException {
        // create the ServerInstanceInfo
        ServerInstanceInfo instanceInfoInfo = createServerInstanceInfo(instanceInfo);
        instanceInfoInfo.setContext(context);

        // find the controller
        InstanceController instanceController = LifecycleManager.findOrCreateController(instanceInfo);
        instanceInfoInfo.setController(instanceController);

        // start
        instanceController.start(context, 0);
        return true;
    }

    public boolean stop(InstanceInfo instanceInfo) throws LifecycleException {
        ServerInstanceInfo instanceInfoInfo = getServerInstanceInfo(instanceInfo);
        if (instanceInfoInfo == null) {
            // return true because there is no instance to stop
            return true;
        }
        // isStarted has already removed the entry when the status is not STARTED, so this early
        // return leaves no stale entry behind.
        if (!isStarted(instanceInfo)) {
            // return true because it is not started (can happen if stopped with Stop button in the console for example)
            return true;
        }
        // The entry is removed only after stop returns, so if stop throws, the entry stays
        // registered.
        instanceInfoInfo.getController().stop(0);
        removeServerInstanceInfo(instanceInfo);
        return true;
    }

    /**
     * Keyed by InstanceInfo.getInstanceId(). There is one entry per instance, and a newer entry
     * replaces the older one.
     */
    Map<Object, ServerInstanceInfo> instanceInfos_ = Collections.synchronizedMap(new HashMap<Object, ServerInstanceInfo>());

    public static class ServerInstanceInfoImpl implements ServerInstanceInfo {
        public ServerInstanceInfoImpl(InstanceInfo instanceInfo) {
            this.instanceInfo = instanceInfo;
        }

        static final String INSTANCEINFO_KEY = ServerInstanceInfo.class.getName();

        /**
         * Stores this object in the context under INSTANCEINFO_KEY, so code holding only the
         * context can reach it through findServerInstanceInfo. The context must not be null.
         */
        public void setContext(Context context) {
            instanceInfoContext = context;
            context.setProperty(INSTANCEINFO_KEY, this);
        }

        public Context getContext() {
            return instanceInfoContext;
        }

        public static ServerInstanceInfo findServerInstanceInfo(Context context) {
            return (ServerInstanceInfo) context.getProperty(INSTANCEINFO_KEY);
        }

        public InstanceController getController() {
            return controller;
        }

        public void setController(InstanceController instanceInfoController) {
            controller = instanceInfoController;
        }

        public InstanceInfo getInstanceInfo() {
            return instanceInfo;
        }
        
        public void setInstanceJRunProcess (JRunProcess startingProcess) {
            this.instanceInfoJRunProcess = startingProcess;
        }
        
        public JRunProcess getInstanceJRunProcess () {
            return this.instanceInfoJRunProcess;
        }

        InstanceInfo instanceInfo;
        Context instanceInfoContext;
        Context ideContext;
        InstanceController controller;
        JRunProcess instanceInfoJRunProcess;
    }

    /**
     * Creates the instance context.
     * The new context is a copy of the given one whose node is its workspace,
     * and it holds the client run process and a copy of its run configuration.
     * @param parentContext the context to copy
     * @param instanceInfo the server instance
     * @param clientRunProcess the client run process
     * @return {Context}
     */
    public Context createInstanceContext (Context parentContext, InstanceInfo instanceInfo, JRunProcess clientRunProcess) {

        // The copied run configuration does not compile before running and
        // does not use remote debugging or profiling; the run process takes
        // the node from this context and does not consider the default.
        
        Context clientContext = new Context(parentContext);
        clientContext.setNode(clientContext.getWorkspace());
        clientContext.setProperty(RunProcess.RUN_PROCESS_USE_NODE_FROM_CONTEXT,
                                      Boolean.TRUE);
        clientContext.setProperty(RunProcess.RUN_PROCESS_DO_NOT_CONSIDER_DEFAULT,
                                       Boolean.TRUE); 
        RunContext adapter = RunContext.getInstance(clientContext);
        adapter.setClientJRunProcess(clientRunProcess);
        // The configuration is copied so that the settings changed below apply only to the
        // server's client context, not to the client run process itself.
        RunConfiguration runConfig =
                (RunConfiguration)clientRunProcess.getRunConfiguration().copyTo(null);
        runConfig.setCompileBeforeRun(false);
        runConfig.setRunActiveFile(true);
        runConfig.setTargetURL(null);
        runConfig.setRemoteDebuggingProfiling(false);
        adapter.setClientRunConfiguration(runConfig);
    
        return clientContext; 
    
    }

    /**
     * A new instance, not this addin object, is bound under the IdeLifecycleManager class name. A
     * naming failure is only printed, so the binding is then absent while the IDE keeps running.
     * The OC4J and WLS controllers are registered with the LifecycleManager.
     */
    public void initialize() {
        IdeLifecycleManagerImpl ideImpl = new IdeLifecycleManagerImpl();
        try {
            Names.newInitialContext().bind(IdeLifecycleManager.class.getName(), ideImpl);
        } catch (NamingException e) {
            e.printStackTrace();
        }
        LifecycleManager.registerController(new Oc4jController());
        LifecycleManager.registerController(new WlsController());
    }

    public boolean restart(InstanceInfo instanceInfo, final Context context)
            throws LifecycleException {
        if (isStarted(instanceInfo)) {
            if(!stop(instanceInfo))
                return false;
        }
        return start(instanceInfo, context);
    }

    /**
     * Iterates over a new list of InstanceInfo values, so later changes to the map do not affect
     * the returned iterator.
     */
    public Iterator getManagedInstances() {
        List<InstanceInfo> instanceInfoList = new ArrayList<InstanceInfo>();
        // The map is locked while it is copied, as other threads add and remove entries.
        synchronized (instanceInfos_) {
            for (Iterator<ServerInstanceInfo> iter = instanceInfos_.values().iterator(); iter.hasNext();) {
               ServerInstanceInfo sii  = iter.next();
               instanceInfoList.add(sii.getInstanceInfo());
            }
        }
        return instanceInfoList.iterator();
    }
}
