package oracle.jdeveloper.server.lifecycle;

/**
 * Raised when a lifecycle operation on a server instance fails.
 */
public class LifecycleException extends Exception
{
  public LifecycleException(String msg)
  {
    super(msg);
  }
}
