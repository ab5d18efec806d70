// Stand-in for the IDE's OC4J configuration extension: the ports an OC4J server is configured
// with.
package oracle.jdeveloper.xml.oc4j;

public class Oc4jConfigAdmin
{
  public Oc4jConfigAdmin(int httpPort, int rmiPort, int jmsPort)
  {
    httpPort_ = httpPort;
    rmiPort_ = rmiPort;
    jmsPort_ = jmsPort;
  }

  public int getHttpPort()
  {
    return httpPort_;
  }

  public int getRmiPort()
  {
    return rmiPort_;
  }

  public int getJmsPort()
  {
    return jmsPort_;
  }

  private final int httpPort_;
  private final int rmiPort_;
  private final int jmsPort_;
}
