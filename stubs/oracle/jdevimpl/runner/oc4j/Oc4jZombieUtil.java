// Stand-in for the IDE's OC4J runner: finds a server left running from an earlier start.
package oracle.jdevimpl.runner.oc4j;

import java.io.PrintWriter;

import oracle.jdeveloper.xml.oc4j.Oc4jConfigAdmin;

public class Oc4jZombieUtil
{
  public Oc4jZombieUtil(Oc4jConfigAdmin admin, PrintWriter printWriter)
  {
    admin_ = admin;
    printWriter_ = printWriter;
  }

  /**
   * @return false when something answers on the HTTP port already
   */
  public boolean okToProceed()
  {
    if (Oc4jAdmin.answers(admin_.getHttpPort()))
    {
      printWriter_.println("A server answers on HTTP port " + admin_.getHttpPort() +
                           " already; stop it first.");
      return false;
    }
    return true;
  }

  private final Oc4jConfigAdmin admin_;
  private final PrintWriter printWriter_;
}
