// Stand-in for the IDE's OC4J runner: holds the server's HTTP, RMI and JMS ports while it is
// configured.
package oracle.jdevimpl.runner.oc4j;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import oracle.jdeveloper.xml.oc4j.Oc4jConfigAdmin;

public class Oc4jPortConflictUtil
{
  public Oc4jPortConflictUtil(Oc4jConfigAdmin admin, PrintWriter printWriter)
  {
    admin_ = admin;
    printWriter_ = printWriter;
  }

  /**
   * @return false when one of the ports is taken
   */
  public boolean acquirePorts()
  {
    for (int port : new int[] { admin_.getHttpPort(), admin_.getRmiPort(), admin_.getJmsPort() })
    {
      try
      {
        sockets_.add(new ServerSocket(port));
      }
      catch (IOException e)
      {
        printWriter_.println("Port " + port + " is in use: " + e.getMessage());
        return false;
      }
    }
    return true;
  }

  public void releasePorts()
  {
    for (ServerSocket socket : sockets_)
    {
      try
      {
        socket.close();
      }
      catch (IOException e)
      {
        // closed already
      }
    }
    sockets_.clear();
  }

  private final Oc4jConfigAdmin admin_;
  private final PrintWriter printWriter_;
  private final List<ServerSocket> sockets_ = new ArrayList<ServerSocket>();
}
