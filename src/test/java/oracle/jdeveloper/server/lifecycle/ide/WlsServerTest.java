/*
 * Runs the WebLogic server instance through the IDE lifecycle manager against a temporary domain
 * that holds a copy of a start script. It checks status, the pid file the server writes, the
 * process behind it and the managed-instance list. Each test starts through a context made by
 * createInstanceContext from a client process. tearDown releases the controller and unsets the
 * shutdown-policy preference so tests stay independent. Other tests build WlsStarterImpl directly
 * to check its environment and class path. The rest cover mirroring the client's process kind,
 * graceful stop, restart and start failures.
 */
package oracle.jdeveloper.server.lifecycle.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.jndi.Names;
import oracle.jdeveloper.deploy.meta.Platform;
import oracle.jdeveloper.deploy.meta.PlatformType;
import oracle.jdeveloper.runner.EmbeddedServerOptions;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.RunMgrArb;
import oracle.jdeveloper.runner.RunningProcess;
import oracle.jdeveloper.server.InstanceInfo;
import oracle.jdeveloper.server.ServerInfo;
import oracle.jdeveloper.server.lifecycle.InstanceStatus;
import oracle.jdeveloper.server.lifecycle.LifecycleException;
import oracle.jdeveloper.server.lifecycle.LifecycleManager;
import oracle.jdeveloper.server.lifecycle.spi.ControllerException;
import oracle.jdevimpl.profiler.ProfilerProcess;
import oracle.jdevimpl.runner.debug.DebuggingProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 9: the WLS server run from the IDE, on a copy of the stand-in domain stubs/wls-domain.
 */
public class WlsServerTest
{
  private IdeLifecycleManager ide_;
  private File domain_;
  private InstanceInfo instance_;
  private final Context base_ = new Context();

  @Before
  public void setUp() throws Exception
  {
    Ide.startup();
    ide_ = (IdeLifecycleManager)Names.newInitialContext().lookup(IdeLifecycleManager.class.getName());
    // The domain is a fresh temporary directory holding only bin/startWebLogic.sh, copied from the
    // stubs folder and made executable so the starter can run it.
    domain_ = Files.createTempDirectory("wls-domain").toFile();
    Path script = new File(domain_, "bin/startWebLogic.sh").toPath();
    Files.createDirectories(script.getParent());
    Files.copy(new File("stubs/wls-domain/bin/startWebLogic.sh").toPath(), script);
    script.toFile().setExecutable(true);
    // the stand-in names its server DefaultServer
    instance_ = new InstanceInfo(new ServerInfo(new Platform(PlatformType.WEBLOGIC),
                                                domain_.toURI().toURL()), "DefaultServer");
    base_.setWorkspace(new Workspace("app"));
    base_.setProject(new Project("project"));
  }

  @After
  public void tearDown()
  {
    // Releasing the controller lets the next test get a new one from findOrCreateController. Null
    // unsets the policy that gracefulStopUnderShutdownPolicy1 sets.
    LifecycleManager.releaseController(instance_);
    Preferences.getPreferences().setProperty(EmbeddedServerOptions.SHUTDOWN_POLICY, null);
  }

  private Context context(JRunProcess client)
  {
    return ide_.createInstanceContext(base_, instance_, client);
  }

  private Object status() throws LifecycleException
  {
    return LifecycleManager.findOrCreateController(instance_).getCurrentStatus();
  }

  private File pidFile()
  {
    // The server writes its process id to this file under the domain; pid() reads it and the stop
    // test waits for it to go.
    return new File(domain_, "servers/DefaultServer/data/nodemanager/DefaultServer.pid");
  }

  private long pid() throws Exception
  {
    // Reads the first line, trimmed, as the process id; an empty file makes get(0) throw.
    return Long.parseLong(Files.readAllLines(pidFile().toPath()).get(0).trim());
  }

  private static boolean alive(long pid)
  {
    // ProcessHandle.of is empty when no process has that id, which counts as not alive.
    return ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false);
  }

  private static List<Object> managed(IdeLifecycleManager ide)
  {
    List<Object> list = new ArrayList<Object>();
    for (Iterator it = ide.getManagedInstances(); it.hasNext(); )
      list.add(it.next());
    return list;
  }

  @Test
  public void startQueryAndStopTheServer() throws Exception
  {
    RunningProcess client = new RunningProcess(base_);
    Context context = context(client);
    assertTrue(ide_.start(instance_, context));
    assertEquals(InstanceStatus.STARTED, status());
    assertTrue(ide_.isStarted(instance_));
    assertTrue(ide_.isActive(instance_));
    assertFalse(ide_.isStopped(instance_));
    assertSame(context, ide_.getActiveServerInfo(instance_).getContext());
    // A second context built from the same client still matches the one the server started with.
    assertTrue(ide_.isStartedWithContext(instance_, context(client)));
    assertTrue(managed(ide_).contains(instance_));
    long pid = pid();
    assertTrue(alive(pid));

    assertTrue(ide_.stop(instance_));
    assertEquals(InstanceStatus.STOPPED, status());
    assertFalse(alive(pid));
    // Waits up to five seconds, 50 polls of 100 ms, for the pid file to be removed.
    for (int i = 0; i < 50 && pidFile().exists(); i++)
      Thread.sleep(100);
    assertFalse(pidFile().exists());
    assertTrue(ide_.isStopped(instance_));
    assertFalse(managed(ide_).contains(instance_));
    // the stopped server's starter is gone, so it can start again
    assertTrue(LifecycleManager.findOrCreateController(instance_).canStart(context));
  }

  @Test
  public void javaOptionsFromTheProjectTemplate() throws Exception
  {
    // The template yields a JAVA_OPTIONS value with the node manager flag first, then -Dlog.dir=a
    // b with its quotes removed, then a trailing space, as the assert spells out.
    base_.getProject().setProperty("oc4j.cmd.line.template", "${java.options} \"-Dlog.dir=a b\"");
    WlsStarterImpl starter = new WlsStarterImpl(new WlsAdmin(new RunningProcess(base_),
      domain_.toURI().toURL(), "domain", "DefaultServer", null, null));
    List<String> env = Arrays.asList(starter.getStartEnvironmentParams());
    assertTrue(env.contains("JAVA_OPTIONS=-Dweblogic.nodemanager.ServiceEnabled=true -Dlog.dir=a b "));
    // Building the environment also creates the directory the pid file goes in.
    assertTrue(pidFile().getParentFile().isDirectory());
  }

  @Test
  public void theServerProcessMirrorsTheClientKind() throws Exception
  {
    ProfilerProcess cpu = new ProfilerProcess(base_, null);
    // A profiler whose icon is the CPU working-set icon gets the CPU-profile server icon; one
    // without an override gets the memory-profile server icon.
    cpu.setIconOverride(OracleIcons.getIcon("cpuprofileworkingset.png"));
    Object[][] cases = { { new DebuggingProcess(base_), "debugserver.png" },
                         { cpu, "cpuprofileserver.png" },
                         { new ProfilerProcess(base_, null), "memoryprofileserver.png" } };
    for (Object[] c : cases)
    {
      ide_.start(instance_, context((JRunProcess)c[0]));
      JRunProcess server = ide_.getServerInstanceInfo(instance_).getInstanceJRunProcess();
      // The server process is of the client's own class, debugger or profiler.
      assertSame(c[0].getClass(), server.getClass());
      assertSame(OracleIcons.getIcon((String)c[1]), server.getIcon());
      ide_.stop(instance_);
    }
  }

  @Test
  public void gracefulStopUnderShutdownPolicy1() throws Exception
  {
    // Under policy 1 the stop must be graceful: the captured output shows RunMgrArb message 62 and
    // no kill -9.
    Preferences.getPreferences().setProperty(EmbeddedServerOptions.SHUTDOWN_POLICY, "1");
    ide_.start(instance_, context(new RunningProcess(base_)));
    long pid = pid();
    PrintStream out = System.out;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // System.out is swapped for a buffer to capture what the stop prints; finally restores it even
    // if stop throws.
    System.setOut(new PrintStream(log, true));
    try
    {
      ide_.stop(instance_);
    }
    finally
    {
      System.setOut(out);
    }
    assertEquals(InstanceStatus.STOPPED, status());
    assertFalse(alive(pid));
    assertTrue(log.toString().contains(RunMgrArb.getString(62)));
    assertFalse(log.toString().contains("kill -9"));
  }

  @Test
  public void restartRunsANewServer() throws Exception
  {
    RunningProcess client = new RunningProcess(base_);
    ide_.start(instance_, context(client));
    long first = pid();
    // Restart with a new context on the same client must end the first process and run one with a
    // different pid.
    assertTrue(ide_.restart(instance_, context(client)));
    assertEquals(InstanceStatus.STARTED, status());
    assertFalse(alive(first));
    assertNotEquals(first, pid());
    assertTrue(alive(pid()));
    ide_.stop(instance_);
  }

  @Test
  public void aServerThatEndsDuringStartFailsTheStart() throws Exception
  {
    // Replacing the script with one that exits with code 3 after a second makes the server end
    // during the start, so start throws this LifecycleException and the instance counts as
    // stopped.
    Files.write(new File(domain_, "bin/startWebLogic.sh").toPath(),
                "#!/bin/sh\nsleep 1\nexit 3\n".getBytes());
    try
    {
      ide_.start(instance_, context(new RunningProcess(base_)));
      fail();
    }
    catch (LifecycleException e)
    {
      assertEquals("Server Instance was terminated.", e.getMessage());
    }
    assertTrue(ide_.isStopped(instance_));
  }

  @Test
  public void aClientOfNoKindTheServerMirrorsFailsTheStart() throws Exception
  {
    try
    {
      // An anonymous JRunProcess subclass is none of the kinds the server copies, so start throws
      // ControllerException and the server stays stopped.
      ide_.start(instance_, context(new JRunProcess(base_, "Other") {}));
      fail();
    }
    catch (ControllerException e)
    {
      assertEquals(InstanceStatus.ERROR, status());
    }
    assertTrue(ide_.isStopped(instance_));
  }

  @Test
  public void theClassPathLiesUnderTheBeaHomeInThisPlatformsForm() throws Exception
  {
    // With bea.home set to the domain, each class path entry, split on the platform path
    // separator, must begin with the domain path and separator. finally clears the property for
    // later tests.
    System.setProperty("bea.home", domain_.getPath());
    try
    {
      WlsStarterImpl starter = new WlsStarterImpl(new WlsAdmin(new RunningProcess(base_),
        domain_.toURI().toURL(), "domain", "DefaultServer", null, null));
      for (String entry : starter.getClassPath().split(File.pathSeparator))
        assertTrue(entry, entry.startsWith(domain_.getPath() + File.separator));
    }
    finally
    {
      System.clearProperty("bea.home");
    }
  }
}
