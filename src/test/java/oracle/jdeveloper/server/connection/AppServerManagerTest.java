/*
 * Exercises the connection managers from the JNDI-bound factory. It covers adding appservers to
 * the IDE's store and to a workspace store, look-up and labels, listing by platform, removal with
 * store-listener notices, the console-driven wizards, and failure cases. Each test starts the IDE
 * and takes a manager for a new workspace. Wizard tests replace System.in, and the after-hook puts
 * the real stream back.
 */
package oracle.jdeveloper.server.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import oracle.ide.Ide;
import oracle.ide.model.Workspace;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.jndi.Names;
import oracle.jdeveloper.deploy.meta.Platform;
import oracle.jdeveloper.deploy.meta.PlatformType;
import oracle.rc.asadapter.AppServerException;
import oracle.rc.asadapter.connection.AppServerProviderStore;
import oracle.rc.asadapter.connection.ConnectionDescriptor;
import oracle.rc.asadapter.connection.ConnectionException;
import oracle.rc.asadapter.connection.Oc4jDescriptor;
import oracle.rc.asadapter.connection.StoreListener;
import oracle.rc.asadapter.connection.WebLogicDescriptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 2 to 6: app-server connections through the factory the extension binds in JNDI.
 */
public class AppServerManagerTest
{
  private static final Platform WLS = new Platform(PlatformType.WEBLOGIC);
  private static final Platform OC4J = new Platform(PlatformType.OC4J);

  private AppServerManagerFactory factory_;
  private Workspace workspace_;
  private AppServerManager manager_;
  /**
   * The real input stream is saved at construction so restoreInput can undo setIn. Without that,
   * later tests would read leftover wizard input.
   */
  private final InputStream stdin_ = System.in;

  @Before
  public void loadExtension() throws Exception
  {
    Ide.startup();
    factory_ = (AppServerManagerFactory)Names.newInitialContext()
                 .lookup(AppServerManager.APPSERVERCONNECTIONMGRFACTORY);
    workspace_ = new Workspace("app");
    // A new Workspace gives this test its own empty store, so list() comparisons can expect
    // exactly the names the test added.
    manager_ = factory_.getInstance(workspace_);
  }

  @After
  public void restoreInput()
  {
    System.setIn(stdin_);
  }

  /**
   * SERVER_TYPE holds the descriptor class name, which decides the platform, labels and icon. Any
   * class name is accepted here, and the unknown-type test passes String.
   */
  private static Properties ofType(Class descriptor)
  {
    Properties p = new Properties();
    p.setProperty(ConnectionDescriptor.SERVER_TYPE, descriptor.getName());
    p.setProperty("host", "localhost");
    return p;
  }

  /**
   * The manager keeps creating and adding as two separate steps. The returned object is the one
   * now held in the store.
   */
  private AppServer add(AppServerManager manager, String name, Class descriptor)
  {
    AppServer as = manager.createAppServer(name, ofType(descriptor));
    manager.addAppServer(as);
    return as;
  }

  @Test
  public void createAndAddToTheIdeAndAWorkspaceStore()
  {
    AppServerManager ide = factory_.getInstance();
    assertTrue(ide.isManagingIdeServers());
    // getInstance() returns one shared manager for the IDE store each time.
    assertSame(ide, factory_.getInstance());
    add(ide, "ide-wls", WebLogicDescriptor.class);
    assertTrue(ide.list().contains("ide-wls"));

    add(manager_, "ws-wls", WebLogicDescriptor.class);
    add(manager_, "ws-oc4j", Oc4jDescriptor.class);
    assertFalse(manager_.isManagingIdeServers());
    // another manager of the same workspace sees the same store; the IDE's is another
    assertEquals(Arrays.asList("ws-wls", "ws-oc4j"), factory_.getInstance(workspace_).list());
    assertFalse(ide.list().contains("ws-wls"));
  }

  @Test
  public void lookUpByName()
  {
    add(manager_, "wls", WebLogicDescriptor.class);
    AppServer as = manager_.getAppServer("wls");
    assertEquals("wls", as.getName());
    // WebLogicDescriptor as SERVER_TYPE yields the WEBLOGIC platform.
    assertEquals(WLS, as.getPlatform());
    // The short label is the bare name. The long label appends the type's label in brackets.
    assertEquals("wls", as.getShortLabel());
    assertEquals("wls[WebLogic]", as.getLongLabel());
    assertSame(OracleIcons.getIcon("weblogic.png"), as.getIcon());
    assertEquals("WebLogic Server", as.getToolTipText());
    // A new connection shares the appserver's provider, so it sees the properties set at creation,
    // such as host.
    assertSame(as.getAppServerProvider(), as.getConnection().getAppServerProvider());
    assertEquals("localhost", as.getAppServerProvider().getProperty("host"));
  }

  @Test
  public void aLookedUpAppServerIsNotHeldByItsProvider() throws Exception
  {
    add(manager_, "wls", WebLogicDescriptor.class);
    // Only a weak reference is kept. If the store or provider held the looked-up appserver, it
    // would never be collected.
    WeakReference<AppServer> ref = new WeakReference<AppServer>(manager_.getAppServer("wls"));
    // This makes up to 50 rounds of System.gc with 20 ms pauses, about one second, because gc is
    // only a request. The loop stops as soon as the reference clears.
    for (int i = 0; i < 50 && ref.get() != null; i++)
    {
      System.gc();
      Thread.sleep(20);
    }
    assertNull(ref.get());
  }

  @Test
  public void listAllAndByPlatform()
  {
    add(manager_, "a", WebLogicDescriptor.class);
    add(manager_, "b", Oc4jDescriptor.class);
    add(manager_, "c", WebLogicDescriptor.class);
    assertEquals(Arrays.asList("a", "b", "c"), manager_.list());
    // A null platform array means no filter, while an empty array matches nothing.
    assertEquals(Arrays.asList("a", "b", "c"), manager_.list(null));
    assertEquals(Collections.emptyList(), manager_.list(new Platform[0]));
    // Filtering keeps store order, so a and c stay in place around the dropped b.
    assertEquals(Arrays.asList("a", "c"), manager_.list(new Platform[] { WLS }));
    // a repeated platform lists each name once
    assertEquals(Arrays.asList("b"), manager_.list(new Platform[] { OC4J, OC4J }));
  }

  @Test
  public void removeByNameOrObjectTellsTheListeners()
  {
    // Notices are recorded as + for added and - for removed, so one list shows their order.
    final List<String> told = new ArrayList<String>();
    manager_.addStoreListener(new StoreListener()
      {
        public void providerAdded(AppServerProviderStore store, String name)
        {
          told.add("+" + name);
        }

        public void providerRemoved(AppServerProviderStore store, String name)
        {
          told.add("-" + name);
        }
      });
    add(manager_, "a", WebLogicDescriptor.class);
    add(manager_, "b", Oc4jDescriptor.class);
    manager_.removeAppServer("a");
    manager_.removeAppServer(manager_.getAppServer("b"));
    assertEquals(Collections.emptyList(), manager_.list());
    assertEquals(Arrays.asList("+a", "+b", "-a", "-b"), told);
    // Removing a name that is already gone fails with ConnectionException instead of doing
    // nothing.
    try
    {
      manager_.removeAppServer("a");
      fail();
    }
    catch (ConnectionException e)
    {
      // removed already
    }
  }

  @Test
  public void newAndEditWizards()
  {
    // The console wizard reads a name, a type number, key=value property lines and a closing blank
    // line. Here type 2 picks OC4J, as the assertion below shows, and finishing adds the appserver
    // to the store.
    System.setIn(new ByteArrayInputStream("dev\n2\nhost=example\nport=23791\n\n".getBytes()));
    AppServer as = manager_.runNewAppServerWizardDialog();
    assertEquals("dev", as.getName());
    assertEquals(OC4J, as.getPlatform());
    assertEquals("23791", as.getAppServerProvider().getProperty("port"));
    assertEquals(Arrays.asList("dev"), manager_.list());

    // The edit wizard reads only property lines and the closing blank line. It replaces port and
    // returns true.
    System.setIn(new ByteArrayInputStream("port=7001\n\n".getBytes()));
    assertTrue(manager_.runEditAppServerWizardDialog("dev"));
    assertEquals("7001", manager_.getAppServer("dev").getAppServerProvider().getProperty("port"));
  }

  @Test
  public void wizardOverPlatformsOffersTheirTypesOnly()
  {
    // With only OC4J offered, type 1 is OC4J.
    System.setIn(new ByteArrayInputStream("o\n1\n\n".getBytes()));
    assertEquals(OC4J, manager_.runNewAppServerWizardDialog(new Platform[] { OC4J }).getPlatform());
  }

  @Test
  public void cancelledWizards()
  {
    // A blank name cancels at once. The next input ends before the closing blank line, which also
    // cancels, and neither case adds anything.
    System.setIn(new ByteArrayInputStream(" \n".getBytes()));
    assertNull(manager_.runNewAppServerWizardDialog());
    System.setIn(new ByteArrayInputStream("dev\n1\nhost=x\n".getBytes()));
    assertNull(manager_.runNewAppServerWizardDialog());
    assertEquals(Collections.emptyList(), manager_.list());

    add(manager_, "wls", WebLogicDescriptor.class);
    // Empty input makes the edit wizard return false.
    System.setIn(new ByteArrayInputStream(new byte[0]));
    assertFalse(manager_.runEditAppServerWizardDialog("wls"));
  }

  @Test
  public void anAppServerInAStoreIsRefused()
  {
    AppServer as = add(manager_, "wls", WebLogicDescriptor.class);
    // Both the added object and a fresh look-up of it belong to this workspace's store, so another
    // store refuses each one with IllegalStateException.
    for (AppServer again : new AppServer[] { as, manager_.getAppServer("wls") })
    {
      try
      {
        factory_.getInstance(new Workspace("other")).addAppServer(again);
        fail();
      }
      catch (IllegalStateException e)
      {
        // part of another store
      }
    }
  }

  @Test(expected = ConnectionException.class)
  public void unknownNameIsNotFound()
  {
    manager_.getAppServer("nothing");
  }

  @Test
  public void aTypeNoRegisteredTypeMatches()
  {
    // java.lang.String matches no registered descriptor, yet the appserver is still created and
    // added.
    Properties p = ofType(String.class);
    manager_.addAppServer(manager_.createAppServer("odd", p));
    AppServer as = manager_.getAppServer("odd");
    // An unknown type drops out of every platform filter instead of failing the listing.
    assertEquals(Collections.emptyList(), manager_.list(new Platform[] { WLS, OC4J }));
    try
    {
      // The label needs the type, so it fails with AppServerException quoting the type name.
      // getPlatform fails with the same message as InvalidPlatformException.
      as.getLongLabel();
      fail();
    }
    catch (AppServerException e)
    {
      assertEquals("Unknown AppServer type: java.lang.String", e.getMessage());
    }
    try
    {
      as.getPlatform();
      fail();
    }
    catch (InvalidPlatformException e)
    {
      assertEquals("Unknown AppServer type: java.lang.String", e.getMessage());
    }
  }

  @Test
  public void theTypeIsReadAgainAfterTheProviderChanges()
  {
    AppServer as = add(manager_, "s", WebLogicDescriptor.class);
    assertEquals(WLS, as.getPlatform());
    // Changing SERVER_TYPE on the provider changes both platform and long label, so the type is
    // read again on each call, not kept from creation.
    as.getAppServerProvider().setProperty(ConnectionDescriptor.SERVER_TYPE,
                                          Oc4jDescriptor.class.getName());
    assertEquals(OC4J, as.getPlatform());
    assertEquals("s[OC4J]", as.getLongLabel());
  }
}
