/*
 * Drives the LifecycleManager that the extension binds. It covers choosing and caching controllers
 * per instance, registering and unregistering them, controlling OC4J instances through contexts
 * from the IdeLifecycleManager, stopping them on window close, and the ordering, timeout and error
 * rules of transitions. A ScriptedController, registered before each test and unregistered after,
 * handles ids beginning with scripted- without a real server. Test listeners write into one
 * synchronized list that asserts poll, because statuses can arrive on other threads, and the
 * after-hook removes those listeners.
 */
package oracle.jdeveloper.server.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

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
import oracle.jdeveloper.server.lifecycle.ide.IdeLifecycleManager;
import oracle.jdeveloper.server.lifecycle.spi.Controller;
import oracle.jdeveloper.server.lifecycle.spi.ControllerException;
import oracle.jdeveloper.server.lifecycle.spi.DefaultController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 7, 8 and 11: controllers, instance control and release on close, through the
 * LifecycleManager the extension binds.
 */
public class LifecycleManagerTest
{
  /**
   * Handles the instances whose id starts with "scripted-". A transition reaches the target
   * status, ERROR for an id ending in "-error", or nothing for one ending in "-hang".
   */
  static class ScriptedController extends DefaultController
  {
    public boolean canHandle(InstanceInfo instance)
    {
      // Only the scripted- prefix counts, so every other instance stays with the platform
      // controllers.
      return instance.getInstanceId().startsWith("scripted-");
    }

    /**
     * Sets the status at once and does not use timeout. The -error check comes first, so
     * scripted-start-error ends at ERROR whatever the target. An id ending in -hang sets nothing,
     * which leaves the caller waiting until its limit.
     */
    protected void doTransitionImpl(Object targetStatus, Object errorStatus,
                                    InstanceInfo instance, Context context,
                                    long timeout, HashMap hash)
    {
      String id = instance.getInstanceId();
      if (!id.endsWith("-hang"))
        setStatus(id.endsWith("-error") ? InstanceStatus.ERROR : targetStatus, context, hash);
    }
  }

  private final ScriptedController scripted_ = new ScriptedController();
  /**
   * Synchronized because listeners may add from server threads while the test thread reads.
   */
  private final List<String> heard_ = Collections.synchronizedList(new ArrayList<String>());
  /**
   * Kept so the after-hook can remove them. Otherwise they would stay in the shared manager and
   * hear later tests' changes.
   */
  private final List<LifecycleListener> listeners_ = new ArrayList<LifecycleListener>();

  @Before
  public void loadExtension()
  {
    Ide.startup();
    // Registering makes this the most recently registered controller, so it is chosen first for
    // scripted- ids.
    LifecycleManager.registerController(scripted_);
  }

  @After
  public void unregister()
  {
    LifecycleManager.unregisterController(scripted_);
    for (LifecycleListener l : listeners_)
      LifecycleManager.removeLifecycleListener(l);
  }

  private void listen(final String name, final String instanceId)
  {
    // Filters by id because every listener hears the changes of every instance.
    LifecycleListener l = e -> {
      if (e.getInstanceInfo().getInstanceId().equals(instanceId))
        heard_.add(name + e.getStatus());
    };
    listeners_.add(l);
    LifecycleManager.addLifecycleListener(l);
  }

  /**
   * Waits for the listeners to hear the statuses: a transition ends when the transition's own
   * listener, added last and so told first, hears its status.
   */
  private void assertHeard(String... statuses) throws InterruptedException
  {
    assertEquals(Arrays.asList(statuses), awaitHeard(statuses.length));
  }

  private List<String> awaitHeard(int count) throws InterruptedException
  {
    // Polls up to 50 times at 100 ms, about five seconds, and stops once count entries are in. It
    // returns a copy so the check does not see later additions.
    for (int i = 0; i < 50 && heard_.size() < count; i++)
      Thread.sleep(100);
    return new ArrayList<String>(heard_);
  }

  private static InstanceInfo instance(PlatformType type, String id) throws Exception
  {
    // A fresh temporary directory serves as the server home on each call.
    File home = Files.createTempDirectory("server").toFile();
    return new InstanceInfo(new ServerInfo(new Platform(type), home.toURI().toURL()), id);
  }

  private static InstanceController scripted(String id, Object status) throws Exception
  {
    // The controller is cached by id, so a later call with the same id reuses it and its status.
    InstanceController c =
      LifecycleManager.findOrCreateController(instance(PlatformType.OC4J, "scripted-" + id));
    // Sets the status directly with no context, and listeners hear it like any other change.
    c.updateCurrentStatus(status, null);
    return c;
  }

  /**
   * A context to start an OC4J instance in, as the IdeLifecycleManager makes it.
   */
  private static Context oc4jContext(InstanceInfo instance) throws Exception
  {
    IdeLifecycleManager ide =
      (IdeLifecycleManager)Names.newInitialContext().lookup(IdeLifecycleManager.class.getName());
    Context base = new Context();
    base.setWorkspace(new Workspace("app"));
    base.setProject(new Project("project"));
    Context context = ide.createInstanceContext(base, instance, new RunningProcess(base));
    // Records the context for the instance in the IDE manager, alongside making it.
    ide.createServerInstanceInfo(instance).setContext(context);
    return context;
  }

  @Test
  public void findOrCreateGivesTheCachedControllerOfTheRegisteredController() throws Exception
  {
    InstanceInfo wls = instance(PlatformType.WEBLOGIC, "job7-wls");
    InstanceController c = LifecycleManager.findOrCreateController(wls);
    // A new InstanceInfo with the same id finds the cached controller, because InstanceInfo
    // equality and hash use only the id.
    assertSame(c, LifecycleManager.findOrCreateController(
                    new InstanceInfo(wls.getServerInfo(), "job7-wls")));
    assertEquals("WlsController", ((DefaultInstanceController)c).getController()
                                    .getClass().getSimpleName());
    InstanceController oc4j =
      LifecycleManager.findOrCreateController(instance(PlatformType.OC4J, "job7-oc4j"));
    assertEquals("Oc4jController", ((DefaultInstanceController)oc4j).getController()
                                     .getClass().getSimpleName());
    // Release drops the cache entry, so the next look-up builds a new controller.
    LifecycleManager.releaseController(wls);
    assertNotSame(c, LifecycleManager.findOrCreateController(wls));
  }

  @Test
  public void noControllerForThePlatformOnceUnregistered() throws Exception
  {
    Controller wls = ((DefaultInstanceController)LifecycleManager.findOrCreateController(
                        instance(PlatformType.WEBLOGIC, "unregister-1"))).getController();
    LifecycleManager.unregisterController(wls);
    try
    {
      LifecycleManager.findOrCreateController(instance(PlatformType.WEBLOGIC, "unregister-2"));
      fail();
    }
    catch (LifecycleException e)
    {
      // With no controller able to handle the instance, the look-up throws LifecycleException
      // instead of returning null.
      assertEquals("A controller could not be located for this ADRS platform", e.getMessage());
    }
    finally
    {
      // Re-registered in finally so a failed assertion cannot leave later tests without a
      // controller for the platform.
      LifecycleManager.registerController(wls);
    }
    LifecycleManager.findOrCreateController(instance(PlatformType.WEBLOGIC, "unregister-2"));
  }

  @Test
  public void controlAnInstance() throws Exception
  {
    InstanceInfo instance = instance(PlatformType.OC4J, "job8-oc4j");
    Context context = oc4jContext(instance);
    InstanceController c = LifecycleManager.findOrCreateController(instance);
    listen("", "job8-oc4j");
    // A controller that has not run yet reports UNKNOWN.
    assertEquals(InstanceStatus.UNKNOWN, c.getCurrentStatus());
    c.start(context, 30000);
    assertEquals(InstanceStatus.STARTED, c.getCurrentStatus());
    // canStop and canStart follow the current status: true and false while STARTED, the reverse
    // after stop.
    assertTrue(c.canStop(context));
    assertFalse(c.canStart(context));
    // Start, restart and stop together give two of each of the four statuses, eight in all, which
    // awaitHeard(8) waits for below.
    c.restart(context, 60000);
    assertEquals(InstanceStatus.STARTED, c.getLastKnownStatus());
    c.stop(30000);
    assertEquals(InstanceStatus.STOPPED, c.getCurrentStatus());
    assertTrue(c.canStart(context));
    // The server's threads report STARTED and STOPPED, and the transition's own listener, told
    // first, lets the caller go on before this one hears them: the order across threads varies.
    List<String> heard = awaitHeard(8);
    Collections.sort(heard);
    assertEquals(Arrays.asList("STARTED", "STARTED", "STARTING", "STARTING", "STOPPED", "STOPPED",
                               "STOPPING", "STOPPING"), heard);
  }

  @Test
  public void closingTheMainWindowStopsRunningServers() throws Exception
  {
    InstanceInfo instance = instance(PlatformType.OC4J, "job11-oc4j");
    Context context = oc4jContext(instance);
    InstanceController c = LifecycleManager.findOrCreateController(instance);
    c.start(context, 30000);
    // Listening starts only after start, so only the stop caused by closing is heard.
    listen("", "job11-oc4j");
    Ide.closeMainWindow();
    assertHeard("STOPPING", "STOPPED");
    assertTrue(((DefaultInstanceController)c).isReleased());
    assertNotSame(c, LifecycleManager.findOrCreateController(instance));
  }

  @Test
  public void listenersHearTheLastAddedFirst() throws Exception
  {
    listen("first:", "scripted-order");
    listen("second:", "scripted-order");
    scripted("order", InstanceStatus.STOPPED);
    // One change gives one entry per listener, and the newer listener's entry comes first.
    assertHeard("second:STOPPED", "first:STOPPED");
  }

  @Test
  public void aTransitionWithNoAnswerTimesOut() throws Exception
  {
    InstanceController c = scripted("start-hang", InstanceStatus.STOPPED);
    try
    {
      // A -hang id never reports, so the 300 ms limit runs out with TimeoutException, and the
      // status stays at the STOPPED set before.
      c.start(new Context(), 300);
      fail();
    }
    catch (DefaultController.TimeoutException e)
    {
      assertEquals(InstanceStatus.STOPPED, c.getCurrentStatus());
    }
  }

  @Test
  public void aWaitWithNoLimitOutlastsAnotherTransitionOfTheInstance() throws Exception
  {
    final InstanceController c = scripted("wait-hang", InstanceStatus.STOPPED);
    final List<Object> ended = Collections.synchronizedList(new ArrayList<Object>());
    // A limit of 0 means this start waits with no time limit on its own thread.
    Thread waiter = new Thread(() -> {
      try
      {
        c.start(new Context(), 0);
        ended.add("returned");
      }
      catch (Exception e)
      {
        ended.add(e);
      }
    });
    waiter.start();
    // The 200 ms pause lets the waiter enter its wait before the second start.
    Thread.sleep(200);
    try
    {
      c.start(new Context(), 300);
      fail();
    }
    catch (DefaultController.TimeoutException e)
    {
      // the other transition ends, and wakes whatever waits on the instance
    }
    waiter.join(500);
    // The waiter has no limit, so it is still waiting 500 ms after the other start timed out.
    assertTrue(waiter.isAlive());
    // Setting STARTED from outside is what ends the unlimited wait, and start then returns
    // normally.
    c.updateCurrentStatus(InstanceStatus.STARTED, null);
    waiter.join(5000);
    assertEquals(Arrays.asList("returned"), ended);
  }

  @Test
  public void anErrorDuringATransitionIsAControllerException() throws Exception
  {
    InstanceController c = scripted("start-error", InstanceStatus.STOPPED);
    try
    {
      // The -error id sets ERROR, which start reports as a ControllerException carrying this
      // controller. The status stays ERROR.
      c.start(new Context(), 5000);
      fail();
    }
    catch (ControllerException e)
    {
      assertSame(c, e.getInstanceController());
      assertEquals(InstanceStatus.ERROR, c.getCurrentStatus());
    }
  }

  @Test
  public void restartDoesNothingWhenTheInstanceCannotStop() throws Exception
  {
    listen("", "scripted-restart");
    InstanceController c = scripted("restart", InstanceStatus.STOPPED);
    // From STOPPED the instance cannot stop, so restart changes nothing. The only status heard is
    // the STOPPED that scripted set.
    c.restart(new Context(), 5000);
    assertEquals(InstanceStatus.STOPPED, c.getCurrentStatus());
    assertHeard("STOPPED");
  }
}
