// Stand-in for the IDE's naming helper: JNDI contexts of simple-jndi's shared in-memory
// factory, with "/" as separator so that dotted names stay flat.
package oracle.javatools.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public final class Names
{
  private Names()
  {
  }

  public static Context newInitialContext()
  {
    Hashtable<String, String> env = new Hashtable<String, String>();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
    env.put("org.osjava.sj.jndi.shared", "true");
    env.put("jndi.syntax.separator", "/");
    try
    {
      return new InitialContext(env);
    }
    catch (NamingException e)
    {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Binds obj under name, replacing what was bound there.
   */
  public static void bind(Context context, String name, Object obj)
  {
    try
    {
      context.rebind(name, obj);
    }
    catch (NamingException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
