// Stand-in for the IDE's app-server adapter extension: told of each change of an app-server
// provider.
package oracle.rc.asadapter.connection;

import java.util.EventListener;

public interface StateListener extends EventListener
{
  void stateChanged(AsAdapterEvent event);
}
