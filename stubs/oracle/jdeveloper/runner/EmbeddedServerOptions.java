// Stand-in for the IDE's Java runner: the embedded server's options, read from the preferences.
package oracle.jdeveloper.runner;

import oracle.ide.config.Preferences;

public class EmbeddedServerOptions
{
  public static final String SHUTDOWN_POLICY = "EmbeddedServerOptions.shutdownPolicy";
  public static final String LOOKUP_ALL_EJBS = "EmbeddedServerOptions.lookupAllEJBsAtStartup";

  private EmbeddedServerOptions(Preferences preferences)
  {
    preferences_ = preferences;
  }

  public static EmbeddedServerOptions getInstance(Preferences preferences)
  {
    return new EmbeddedServerOptions(preferences);
  }

  /**
   * How the server is stopped: 1 gracefully once, 2 gracefully each time, else killed; 0
   * unless set.
   */
  public int getShutdownPolicy()
  {
    return Integer.parseInt(preferences_.getProperty(SHUTDOWN_POLICY, "0"));
  }

  public boolean getLookupAllEJBsAtStartup()
  {
    return Boolean.parseBoolean(preferences_.getProperty(LOOKUP_ALL_EJBS, "false"));
  }

  private final Preferences preferences_;
}
