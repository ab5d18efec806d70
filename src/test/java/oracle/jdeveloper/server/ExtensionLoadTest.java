/*
 * Checks that starting the IDE binds three objects in JNDI under the names the rest of the code
 * looks up. The two lifecycle managers sit under their class names, and the connection factory
 * sits under APPSERVERCONNECTIONMGRFACTORY.
 */
package oracle.jdeveloper.server;

import static org.junit.Assert.assertTrue;

import javax.naming.Context;

import oracle.ide.Ide;
import oracle.javatools.jndi.Names;
import oracle.jdeveloper.server.connection.AppServerManager;
import oracle.jdeveloper.server.connection.AppServerManagerFactory;
import oracle.jdeveloper.server.lifecycle.LifecycleManager;
import oracle.jdeveloper.server.lifecycle.ide.IdeLifecycleManager;

import org.junit.Test;

/**
 * Job 1: the IDE loads the extension from its manifest, and its addins bind the managers.
 */
public class ExtensionLoadTest
{
  @Test
  public void addinsBindTheManagersInJndi() throws Exception
  {
    // This must run before the lookups, which rely on the extension's addins having bound the
    // managers.
    Ide.startup();
    Context jndi = Names.newInitialContext();
    assertTrue(jndi.lookup(LifecycleManager.class.getName()) instanceof LifecycleManager);
    assertTrue(jndi.lookup(IdeLifecycleManager.class.getName()) instanceof IdeLifecycleManager);
    assertTrue(jndi.lookup(AppServerManager.APPSERVERCONNECTIONMGRFACTORY)
               instanceof AppServerManagerFactory);
  }
}
