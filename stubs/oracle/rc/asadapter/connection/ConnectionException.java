// Stand-in for the IDE's app-server adapter extension: a failure to find or reach a connection.
package oracle.rc.asadapter.connection;

import oracle.rc.asadapter.AppServerException;

public class ConnectionException extends AppServerException
{
  public ConnectionException(String msg)
  {
    super(msg);
  }
}
