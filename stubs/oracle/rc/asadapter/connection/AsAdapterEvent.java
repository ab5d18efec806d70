// Stand-in for the IDE's app-server adapter extension: a change of an app-server provider.
package oracle.rc.asadapter.connection;

import java.util.EventObject;

public class AsAdapterEvent extends EventObject
{
  public AsAdapterEvent(Object source)
  {
    super(source);
  }
}
