// Stand-in for the IDE's OC4J runner: starts the embedded OC4J server, the stand-in Oc4jServer,
// on the admin's HTTP port: prepareToStart runs preStart, start launches it, then runPostInit.
package oracle.jdevimpl.runner.oc4j;

import java.io.File;
import java.io.PrintWriter;

import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.JStarter;
import oracle.jdeveloper.xml.oc4j.Oc4jConfigAdmin;

public abstract class Oc4jStarter extends JStarter
{
  protected Oc4jStarter(Oc4jAdmin admin)
  {
    super(admin.getJRunProcess(), new String[] { "OC4J" });
    _oc4jAdmin = admin;
  }

  protected Oc4jConfigAdmin getAdmin()
  {
    return _oc4jAdmin;
  }

  protected PrintWriter getPrintWriter()
  {
    return _oc4jAdmin.getPrintWriter();
  }

  public boolean mustPrepareToStart()
  {
    return true;
  }

  public boolean prepareToStart()
  {
    return preStart(true);
  }

  /**
   * Readies the server to start.
   *
   * @return false when it can't start
   */
  protected abstract boolean preStart(boolean isNewStarter);

  public boolean start()
  {
    long waitStart = System.currentTimeMillis();
    if (!super.start())
      return false;
    runPostInit(true, _oc4jAdmin, waitStart);
    return true;
  }

  /**
   * Follows the launched server until it is ready.
   */
  protected abstract void runPostInit(boolean isNewServerProcess, Oc4jAdmin oc4jAdmin,
                                      long waitStart);

  /**
   * Run once the server is ready.
   */
  protected void postInitImpl(boolean isNewServerProcess, int oc4jInitStatus,
                              JRunProcess jrunProcess)
  {
  }

  /**
   * Whether a waitForReady result is a completed startup.
   */
  protected static boolean embeddedOc4jStartupComplete(int status)
  {
    return status == 1 || status == 2 || status == 5;
  }

  public String[] getStartCommand()
  {
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    String classes = Oc4jServer.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    return new String[] { java, "-cp", classes, Oc4jServer.class.getName(),
                          Integer.toString(_oc4jAdmin.getHttpPort()) };
  }

  protected final Oc4jAdmin _oc4jAdmin;
}
