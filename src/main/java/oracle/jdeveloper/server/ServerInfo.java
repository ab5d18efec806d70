package oracle.jdeveloper.server;

import java.net.URL;

import oracle.jdeveloper.deploy.meta.Platform;

/**
 * Describes an installed server: its platform and the URL of its home.
 */
public class ServerInfo
{
  public ServerInfo(Platform platform, URL serverHome)
  {
    platform_   = platform;
    serverHome_ = serverHome;
  }

  public Platform getPlatform()
  {
    return platform_;
  }

  public URL getServerHome()
  {
    return serverHome_;
  }

  private final Platform platform_;
  private final URL      serverHome_;
}
