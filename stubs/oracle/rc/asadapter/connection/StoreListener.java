// Stand-in for the IDE's app-server adapter extension: told after each addition to and removal from
// a store.
package oracle.rc.asadapter.connection;

import java.util.EventListener;

public interface StoreListener extends EventListener
{
  void providerAdded(AppServerProviderStore store, String name);

  void providerRemoved(AppServerProviderStore store, String name);
}
