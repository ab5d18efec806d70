// Stand-in for the IDE: a project of the IDE's model, with its properties.
package oracle.ide.model;

import java.util.HashMap;
import java.util.Map;

public class Project extends Node
{
  public Project(String shortLabel)
  {
    super(shortLabel);
  }

  public String getProperty(String key)
  {
    return properties_.get(key);
  }

  public void setProperty(String key, String value)
  {
    properties_.put(key, value);
  }

  private final Map<String, String> properties_ = new HashMap<String, String>();
}
