// Stand-in for the IDE's app-server adapter extension: the store of app-server providers kept under
// a name in a catalog context.
package oracle.jdeveloper.rcasadapter.rescat2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.jdeveloper.rescat2.nodes.RescatContext;
import oracle.rc.asadapter.connection.AppServerProvider;
import oracle.rc.asadapter.connection.AppServerProviderStore;

public class RescatContextStore extends AppServerProviderStore
{
  public RescatContextStore(RescatContext context, String storeName)
  {
    entries_ = context.getEntries(storeName);
  }

  /**
   * @throws IllegalArgumentException when the store holds the name already
   */
  public void add(String name, AppServerProvider provider)
  {
    synchronized (entries_)
    {
      if (entries_.putIfAbsent(name, provider) != null)
        throw new IllegalArgumentException("'" + name + "' is in the store already");
    }
    fireProviderAdded(name);
  }

  public void remove(String name) throws StoreException
  {
    synchronized (entries_)
    {
      if (entries_.remove(name) == null)
        throw new StoreException("'" + name + "' is not in the store");
    }
    fireProviderRemoved(name);
  }

  public List<Map.Entry<String, AppServerProvider>> getAppServerProviderList()
  {
    synchronized (entries_)
    {
      List<Map.Entry<String, AppServerProvider>> list =
        new ArrayList<Map.Entry<String, AppServerProvider>>();
      for (Map.Entry<String, AppServerProvider> e : entries_.entrySet())
        list.add(Map.entry(e.getKey(), e.getValue()));
      return list;
    }
  }

  private final Map<String, AppServerProvider> entries_;
}
