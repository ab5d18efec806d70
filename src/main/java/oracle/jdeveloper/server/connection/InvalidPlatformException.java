package oracle.jdeveloper.server.connection;

import oracle.rc.asadapter.AppServerException;

/**
 * Raised when the platform of an appserver can't be determined.
 */
public class InvalidPlatformException extends AppServerException
{
  public InvalidPlatformException(String msg)
  {
    super(msg);
  }
}
