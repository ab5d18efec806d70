// Stand-in for the OC4J server: listens on the HTTP port it is given, answering each
// connection with a short page, until it is killed.
package oracle.jdevimpl.runner.oc4j;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class Oc4jServer
{
  private Oc4jServer()
  {
  }

  public static void main(String[] args) throws IOException
  {
    int port = Integer.parseInt(args[0]);
    try (ServerSocket server = new ServerSocket(port))
    {
      System.out.println("OC4J stand-in listening on HTTP port " + port);
      while (true)
      {
        try (Socket client = server.accept(); OutputStream out = client.getOutputStream())
        {
          out.write("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\nOC4J\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
        }
      }
    }
  }
}
