// Stand-in for the IDE: the IDE's preferences, one set for the whole IDE.
package oracle.ide.config;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class Preferences
{
  private static final Preferences INSTANCE = new Preferences();

  private final Map<String, String> properties_ = new ConcurrentHashMap<String, String>();

  public static Preferences getPreferences()
  {
    return INSTANCE;
  }

  public String getProperty(String key, String defaultValue)
  {
    return properties_.getOrDefault(key, defaultValue);
  }

  /**
   * Sets the preference; a null value unsets it.
   */
  public void setProperty(String key, String value)
  {
    if (value == null)
      properties_.remove(key);
    else
      properties_.put(key, value);
  }
}
