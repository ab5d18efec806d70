// Stand-in for the IDE's resource catalog extension: a catalog context. It holds the entries of
// each named store, so stores over the same context and name share them.
package oracle.jdeveloper.rescat2.nodes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RescatContext
{
  /**
   * The entries of the named store, in the order they were added.
   */
  public synchronized <T> Map<String, T> getEntries(String storeName)
  {
    return (Map<String, T>)stores_.computeIfAbsent(storeName, n -> new LinkedHashMap<String, T>());
  }

  private final Map<String, Map<String, ?>> stores_ = new HashMap<String, Map<String, ?>>();
}
