/*
 * Starts, stops and restarts the OC4J server instance through the IDE lifecycle manager. It checks
 * the controller status and whether the HTTP port answers. setUp picks three free ports and
 * publishes them as preferences. It also builds a temporary server directory and a context whose
 * client is a plain RunningProcess. tearDown releases the controller and unsets the ports. The
 * failure tests hold a port, or pass a client of another kind, and expect ControllerException with
 * status ERROR.
 */
package oracle.jdeveloper.server.lifecycle.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.nio.file.Files;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.javatools.jndi.Names;
import oracle.jdeveloper.deploy.meta.Platform;
import oracle.jdeveloper.deploy.meta.PlatformType;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.RunningProcess;
import oracle.jdeveloper.server.InstanceInfo;
import oracle.jdeveloper.server.ServerInfo;
import oracle.jdeveloper.server.lifecycle.InstanceStatus;
import oracle.jdeveloper.server.lifecycle.LifecycleException;
import oracle.jdeveloper.server.lifecycle.LifecycleManager;
import oracle.jdeveloper.server.lifecycle.spi.ControllerException;
import oracle.jdevimpl.runner.oc4j.Oc4jAdmin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 10: the embedded OC4J server run from the IDE, on ports the test chooses.
 */
public class Oc4jServerTest
{
  /**
   * Index i pairs with ports_[i]: 0 is HTTP, 1 RMI and 2 JMS, which the tests rely on when they
   * hold ports_[0] or ports_[1].
   */
  private static final String[] PORT_KEYS = { Oc4jAdmin.HTTP_PORT, Oc4jAdmin.RMI_PORT,
                                              Oc4jAdmin.JMS_PORT };
  private final int[] ports_ = new int[3];
  private IdeLifecycleManager ide_;
  private InstanceInfo instance_;
  private Context context_;

  @Before
  public void setUp() throws Exception
  {
    Ide.startup();
    ide_ = (IdeLifecycleManager)Names.newInitialContext().lookup(IdeLifecycleManager.class.getName());
    for (int i = 0; i < 3; i++)
    {
      // Binding to port 0 lets the system pick a free port. The socket closes at once so the
      // server can bind that port later.
      try (ServerSocket free = new ServerSocket(0))
      {
        ports_[i] = free.getLocalPort();
      }
      Preferences.getPreferences().setProperty(PORT_KEYS[i], Integer.toString(ports_[i]));
    }
    instance_ = new InstanceInfo(new ServerInfo(new Platform(PlatformType.OC4J),
      Files.createTempDirectory("oc4j").toUri().toURL()), "EmbeddedOc4j");
    Context base = new Context();
    base.setWorkspace(new Workspace("app"));
    base.setProject(new Project("project"));
    // The instance context carries the plain RunningProcess client that the server process is made
    // to match.
    context_ = ide_.createInstanceContext(base, instance_, new RunningProcess(base));
  }

  @After
  public void tearDown()
  {
    // Releasing the controller makes the next test's findOrCreateController start from a new one.
    // Setting null unsets each port preference.
    LifecycleManager.releaseController(instance_);
    for (String key : PORT_KEYS)
      Preferences.getPreferences().setProperty(key, null);
  }

  private Object status() throws LifecycleException
  {
    return LifecycleManager.findOrCreateController(instance_).getCurrentStatus();
  }

  @Test
  public void startAndStopTheServer() throws Exception
  {
    assertTrue(ide_.start(instance_, context_));
    assertEquals(InstanceStatus.STARTED, status());
    assertTrue(ide_.isStarted(instance_));
    assertTrue(Oc4jAdmin.answers(ports_[0]));

    assertTrue(ide_.stop(instance_));
    assertEquals(InstanceStatus.STOPPED, status());
    assertTrue(ide_.isStopped(instance_));
    // Polls up to 50 times at 100 ms, five seconds in all, for the HTTP port to stop answering
    // after stop returns.
    for (int i = 0; i < 50 && Oc4jAdmin.answers(ports_[0]); i++)
      Thread.sleep(100);
    assertFalse(Oc4jAdmin.answers(ports_[0]));
  }

  @Test
  public void aTakenPortFailsTheStart() throws Exception
  {
    // Holding the RMI port, ports_[1], makes the start fail with ControllerException and leaves
    // the status ERROR.
    try (ServerSocket taken = new ServerSocket(ports_[1]))
    {
      ide_.start(instance_, context_);
      fail();
    }
    catch (ControllerException e)
    {
      assertEquals(InstanceStatus.ERROR, status());
    }
    // nothing was launched, and the ports held for the start were released
    new ServerSocket(ports_[0]).close();
    new ServerSocket(ports_[2]).close();
  }

  @Test
  public void aServerAnsweringOnTheHttpPortAlreadyIsRefused() throws Exception
  {
    // A listening socket on the HTTP port looks like a server already answering there, so the
    // start is refused.
    try (ServerSocket zombie = new ServerSocket(ports_[0]))
    {
      ide_.start(instance_, context_);
      fail();
    }
    catch (ControllerException e)
    {
      assertEquals(InstanceStatus.ERROR, status());
    }
  }

  @Test
  public void aClientOfNoKindTheServerMirrorsFailsTheStart() throws Exception
  {
    try
    {
      // An anonymous JRunProcess subclass is none of the client kinds the server process can copy,
      // so the start throws.
      ide_.start(instance_, ide_.createInstanceContext(context_, instance_,
                                                       new JRunProcess(context_, "Other") {}));
      fail();
    }
    catch (ControllerException e)
    {
      assertEquals(InstanceStatus.ERROR, status());
    }
  }

  @Test
  public void restartRunsTheServerAgain() throws Exception
  {
    ide_.start(instance_, context_);
    assertTrue(ide_.restart(instance_, context_));
    assertEquals(InstanceStatus.STARTED, status());
    assertTrue(Oc4jAdmin.answers(ports_[0]));
    ide_.stop(instance_);
  }
}
