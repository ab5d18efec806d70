// Stand-in for the IDE's OC4J runner: the administration of the embedded OC4J server of a run
// process. Its ports come from the preferences; a port not set there is a free local one.
package oracle.jdevimpl.runner.oc4j;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.ide.config.Preferences;
import oracle.ide.log.LogPrintWriter;
import oracle.ide.model.Node;
import oracle.jdeveloper.runner.EmbeddedServerAdmin;
import oracle.jdeveloper.runner.EmbeddedServerCallback;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.xml.oc4j.Oc4jConfigAdmin;

public class Oc4jAdmin extends Oc4jConfigAdmin implements EmbeddedServerAdmin
{
  public static final String HTTP_PORT = "Oc4jAdmin.httpPort";
  public static final String RMI_PORT = "Oc4jAdmin.rmiPort";
  public static final String JMS_PORT = "Oc4jAdmin.jmsPort";

  /**
   * @param node the node the server is run for
   */
  public Oc4jAdmin(JRunProcess jrunProcess, Node node)
  {
    super(port(HTTP_PORT), port(RMI_PORT), port(JMS_PORT));
    jrunProcess_ = jrunProcess;
  }

  private static int port(String key)
  {
    String value = Preferences.getPreferences().getProperty(key, null);
    if (value != null)
      return Integer.parseInt(value);
    try (ServerSocket free = new ServerSocket(0))
    {
      return free.getLocalPort();
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  public JRunProcess getJRunProcess()
  {
    return jrunProcess_;
  }

  public String getInstanceName()
  {
    return "Embedded OC4J Server";
  }

  public synchronized PrintWriter getPrintWriter()
  {
    if (printWriter_ == null)
      printWriter_ = new LogPrintWriter(jrunProcess_.getLogPage());
    return printWriter_;
  }

  /**
   * Starts listening for the server's startup rendezvous.
   */
  public void startOc4jListener()
  {
    listening_ = true;
  }

  /**
   * Waits until the server answers on its HTTP port.
   *
   * @return 1 once it answers; 0 when the listener was not started, the server ended first or
   *         the wait was interrupted
   */
  public int waitForReady()
  {
    while (listening_ && !jrunProcess_.hasFinished())
    {
      if (answers(getHttpPort()))
        return 1;
      try
      {
        Thread.sleep(100);
      }
      catch (InterruptedException e)
      {
        return 0;
      }
    }
    return 0;
  }

  /**
   * Whether something on this machine answers on the port.
   */
  public static boolean answers(int port)
  {
    try (Socket s = new Socket())
    {
      s.connect(new InetSocketAddress("localhost", port), 500);
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }

  public Iterator getEmbeddedServerCallbacks()
  {
    return callbacks_.iterator();
  }

  private final JRunProcess jrunProcess_;
  private final List<EmbeddedServerCallback> callbacks_ = new ArrayList<EmbeddedServerCallback>();
  private PrintWriter printWriter_;
  private volatile boolean listening_ = false;
}
