// Stand-in for the IDE's OC4J runner: configures the server for the workspace it runs.
package oracle.jdevimpl.runner.oc4j;

import java.io.IOException;
import java.io.PrintWriter;

import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.jdeveloper.xml.oc4j.Oc4jConfigAdmin;

public class Oc4jWorkspaceConfig
{
  public Oc4jWorkspaceConfig(Workspace workspace, Project project, Oc4jConfigAdmin admin,
                             PrintWriter printWriter)
  {
    workspace_ = workspace;
    admin_ = admin;
    printWriter_ = printWriter;
  }

  /**
   * @return false when there is no workspace to configure the server for
   */
  public boolean configureServer() throws IOException
  {
    if (workspace_ == null)
    {
      printWriter_.println("No workspace to configure the server for.");
      return false;
    }
    printWriter_.println("Configured the server for " + workspace_.getShortLabel() +
                         " on HTTP port " + admin_.getHttpPort() + ".");
    return true;
  }

  private final Workspace workspace_;
  private final Oc4jConfigAdmin admin_;
  private final PrintWriter printWriter_;
}
