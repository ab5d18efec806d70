// Stand-in for the IDE's utility library: runs code on the Swing event thread and waits for it.
package oracle.javatools.util;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public abstract class SwingClosure
{
  protected abstract void runImpl();

  /**
   * Runs runImpl on the Swing event thread and waits; what it throws becomes a
   * ClosureException.
   */
  public void run() throws ClosureException
  {
    try
    {
      if (SwingUtilities.isEventDispatchThread())
        runImpl();
      else
        SwingUtilities.invokeAndWait(this::runImpl);
    }
    catch (InvocationTargetException e)
    {
      throw new ClosureException(e.getCause());
    }
    catch (InterruptedException | RuntimeException e)
    {
      throw new ClosureException(e);
    }
  }
}
