// The example: does the IDE's part for the server extension. It loads the extension, listens
// to status changes, makes two connections, then starts and stops the server instance named on
// its command line: wls <domain home> or oc4j <server home>.
import java.io.File;
import java.util.Properties;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.javatools.jndi.Names;
import oracle.jdeveloper.deploy.meta.Platform;
import oracle.jdeveloper.deploy.meta.PlatformType;
import oracle.jdeveloper.runner.RunningProcess;
import oracle.jdeveloper.server.InstanceInfo;
import oracle.jdeveloper.server.ServerInfo;
import oracle.jdeveloper.server.connection.AppServerManager;
import oracle.jdeveloper.server.connection.AppServerManagerFactory;
import oracle.jdeveloper.server.lifecycle.LifecycleManager;
import oracle.jdeveloper.server.lifecycle.ide.IdeLifecycleManager;
import oracle.rc.asadapter.connection.ConnectionDescriptor;
import oracle.rc.asadapter.connection.Oc4jDescriptor;
import oracle.rc.asadapter.connection.WebLogicDescriptor;

/**
 * Builds everything main needs in one run, in order, and keeps no state between calls.
 */
public class ServerExample
{
  /**
   * The order of the steps matters. Ide.startup must come before any JNDI lookup or
   * LifecycleManager call, because those find their managers in JNDI. A failed lookup inside
   * LifecycleManager surfaces as IllegalStateException.
   */
  public static void main(String[] args) throws Exception
  {
    // Exactly two arguments are accepted, and the first must be wls or oc4j. Anything else, such
    // as a lone wls, prints the usage and exits with status 2 before the IDE is started.
    if (args.length != 2 || !(args[0].equals("wls") || args[0].equals("oc4j")))
    {
      System.err.println("usage: ServerExample wls <domain home> | oc4j <server home>");
      System.exit(2);
    }
    Ide.startup();
    // The listener is added before any start, so each status change of the instance in this run is
    // printed. The instance prints as its id, e.g. DefaultServer, through InstanceInfo.toString.
    LifecycleManager.addLifecycleListener(
      e -> System.out.println("Status of " + e.getInstanceInfo() + ": " + e.getStatus()));

    // createInstanceContext copies this workspace and project context, and the client
    // RunningProcess is built from it.
    Context context = new Context();
    context.setWorkspace(new Workspace("ExampleApp"));
    context.setProject(new Project("ExampleProject"));
    RunningProcess client = new RunningProcess(context);

    javax.naming.Context jndi = Names.newInitialContext();
    AppServerManager connections = ((AppServerManagerFactory)jndi.lookup(
      AppServerManager.APPSERVERCONNECTIONMGRFACTORY)).getInstance();
    // Both connections go into the IDE's own store from getInstance(). Each carries only a server
    // type and host=localhost.
    connections.addAppServer(connections.createAppServer("local-wls", serverType(WebLogicDescriptor.class)));
    connections.addAppServer(connections.createAppServer("local-oc4j", serverType(Oc4jDescriptor.class)));
    // list gives names in the order they were added, so a store that started empty prints
    // local-wls, then local-oc4j.
    for (String name : connections.list())
      System.out.println("Connection " + connections.getAppServer(name).getLongLabel());

    // The argument check above leaves only wls or oc4j, so any value that is not wls maps to OC4J.
    PlatformType type = args[0].equals("wls") ? PlatformType.WEBLOGIC : PlatformType.OC4J;
    // The server home must be a URL. Making the path absolute first resolves a relative argument
    // such as ./domain against the working directory.
    InstanceInfo instance = new InstanceInfo(
      new ServerInfo(new Platform(type), new File(args[1]).getAbsoluteFile().toURI().toURL()),
      "DefaultServer");
    IdeLifecycleManager ide = (IdeLifecycleManager)jndi.lookup(IdeLifecycleManager.class.getName());
    ide.start(instance, ide.createInstanceContext(context, instance, client));
    // findOrCreateController returns the controller cached for the id DefaultServer, so this reads
    // the status that start moved.
    System.out.println("Started: " + LifecycleManager.findOrCreateController(instance).getCurrentStatus());
    ide.stop(instance);
    System.out.println("Stopped: " + LifecycleManager.findOrCreateController(instance).getCurrentStatus());
    // Closing the main window also stops any instance still running and releases its controller,
    // as the lifecycle test checks. Here the instance is already stopped.
    Ide.closeMainWindow();
  }

  /**
   * Builds the properties createAppServer reads. The descriptor's class name goes under
   * SERVER_TYPE, and the appserver's platform and labels follow from it. A fixed host is added.
   */
  private static Properties serverType(Class descriptor)
  {
    Properties p = new Properties();
    p.setProperty(ConnectionDescriptor.SERVER_TYPE, descriptor.getName());
    p.setProperty("host", "localhost");
    return p;
  }
}
