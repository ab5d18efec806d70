// Stand-in for the IDE: a workspace (application) of the IDE's model.
package oracle.ide.model;

public class Workspace extends Node
{
  public Workspace(String shortLabel)
  {
    super(shortLabel);
  }
}
