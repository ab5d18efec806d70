package oracle.jdeveloper.server;

/**
 * One named instance of a server. Two instances are equal when their ids are equal, so
 * controllers cached per instance are found again from a new InstanceInfo of the same id.
 */
public class InstanceInfo
{
  public InstanceInfo(ServerInfo serverInfo, String instanceId)
  {
    serverInfo_ = serverInfo;
    instanceId_ = instanceId;
  }

  public ServerInfo getServerInfo()
  {
    return serverInfo_;
  }

  /**
   * The instance's name.
   */
  public String getInstanceId()
  {
    return instanceId_;
  }

  public boolean equals(Object other)
  {
    return other instanceof InstanceInfo &&
           instanceId_.equals(((InstanceInfo)other).instanceId_);
  }

  public int hashCode()
  {
    return instanceId_.hashCode();
  }

  public String toString()
  {
    return instanceId_;
  }

  private final ServerInfo serverInfo_;
  private final String     instanceId_;
}
