// Stand-in for the IDE: the context of an action, with its workspace, project, node and
// properties.
package oracle.ide;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;

public class Context
{
  public Context()
  {
  }

  /**
   * A copy of the given context.
   */
  public Context(Context context)
  {
    workspace_ = context.workspace_;
    project_ = context.project_;
    node_ = context.node_;
    properties_.putAll(context.properties_);
  }

  /**
   * The context of the IDE's active view; here a new, empty one.
   */
  public static Context newIdeContext()
  {
    return new Context();
  }

  public Workspace getWorkspace()
  {
    return workspace_;
  }

  public void setWorkspace(Workspace workspace)
  {
    workspace_ = workspace;
  }

  public Project getProject()
  {
    return project_;
  }

  public void setProject(Project project)
  {
    project_ = project;
  }

  public Node getNode()
  {
    return node_;
  }

  public void setNode(Node node)
  {
    node_ = node;
  }

  public Object getProperty(String key)
  {
    return properties_.get(key);
  }

  public void setProperty(String key, Object value)
  {
    properties_.put(key, value);
  }

  private Workspace workspace_;
  private Project project_;
  private Node node_;
  private final Map<String, Object> properties_ = new HashMap<String, Object>();
}
