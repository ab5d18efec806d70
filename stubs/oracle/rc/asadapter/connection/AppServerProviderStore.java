// Stand-in for the IDE's app-server adapter extension: a named store of app-server providers. Its
// listeners are told after each addition and removal.
package oracle.rc.asadapter.connection;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AppServerProviderStore
{
  /**
   * Adds the provider under name.
   */
  public abstract void add(String name, AppServerProvider provider);

  /**
   * Removes the provider of name.
   *
   * @throws StoreException when the store holds no such name
   */
  public abstract void remove(String name) throws StoreException;

  /**
   * The names and providers of the store, in the order they were added.
   */
  public abstract List<Map.Entry<String, AppServerProvider>> getAppServerProviderList();

  public void addStoreListener(StoreListener listener)
  {
    listeners_.add(listener);
  }

  public void removeStoreListener(StoreListener listener)
  {
    listeners_.remove(listener);
  }

  protected void fireProviderAdded(String name)
  {
    for (StoreListener l : listeners_)
      l.providerAdded(this, name);
  }

  protected void fireProviderRemoved(String name)
  {
    for (StoreListener l : listeners_)
      l.providerRemoved(this, name);
  }

  private final List<StoreListener> listeners_ = new CopyOnWriteArrayList<StoreListener>();

  /**
   * A failure of a store operation.
   */
  public static class StoreException extends Exception
  {
    public StoreException(String msg)
    {
      super(msg);
    }
  }
}
