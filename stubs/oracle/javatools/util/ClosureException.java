// Stand-in for the IDE's utility library: what a SwingClosure threw.
package oracle.javatools.util;

public class ClosureException extends Exception
{
  public ClosureException(Throwable cause)
  {
    super(cause);
  }
}
