// Stand-in for the IDE: an element of the IDE's model.
package oracle.ide.model;

public class Node
{
  public Node(String shortLabel)
  {
    shortLabel_ = shortLabel;
  }

  public String getShortLabel()
  {
    return shortLabel_;
  }

  private final String shortLabel_;
}
