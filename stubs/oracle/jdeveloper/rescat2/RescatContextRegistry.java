// Stand-in for the IDE's resource catalog extension: the catalog contexts: one of the resource
// palette (the IDE's own) and one per workspace.
package oracle.jdeveloper.rescat2;

import java.util.IdentityHashMap;
import java.util.Map;

import oracle.ide.model.Workspace;
import oracle.jdeveloper.rescat2.nodes.RescatContext;

public class RescatContextRegistry
{
  private static final RescatContextRegistry INSTANCE = new RescatContextRegistry();

  private final RescatContext paletteContext_ = new RescatContext();
  private final Map<Workspace, RescatContext> workspaceContexts_ =
    new IdentityHashMap<Workspace, RescatContext>();

  public static RescatContextRegistry getInstance()
  {
    return INSTANCE;
  }

  public RescatContext getResourcePaletteContext()
  {
    return paletteContext_;
  }

  public synchronized RescatContext getWorkspaceContext(Workspace workspace)
  {
    return workspaceContexts_.computeIfAbsent(workspace, w -> new RescatContext());
  }
}
