// Stand-in for the IDE's app-server adapter extension: a failure of an app-server operation.
package oracle.rc.asadapter;

public class AppServerException extends RuntimeException
{
  public AppServerException(String msg)
  {
    super(msg);
  }
}
