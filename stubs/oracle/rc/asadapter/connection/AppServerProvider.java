// Stand-in for the IDE's app-server adapter extension: the connection properties of an app server.
// Its state listeners are told of each property change.
package oracle.rc.asadapter.connection;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServerProvider
{
  public String getProperty(String key)
  {
    return properties_.getProperty(key);
  }

  public void setProperty(String key, String value)
  {
    properties_.setProperty(key, value);
    AsAdapterEvent event = new AsAdapterEvent(this);
    for (StateListener l : listeners_)
      l.stateChanged(event);
  }

  public void addStateListener(StateListener listener)
  {
    listeners_.add(listener);
  }

  public void removeStateListener(StateListener listener)
  {
    listeners_.remove(listener);
  }

  private final Properties properties_ = new Properties();
  private final List<StateListener> listeners_ = new CopyOnWriteArrayList<StateListener>();
}
