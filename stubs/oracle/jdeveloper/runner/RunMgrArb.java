// Stand-in for the IDE's Java runner: the runner's messages, by number.
package oracle.jdeveloper.runner;

import java.text.MessageFormat;
import java.util.Map;

public final class RunMgrArb
{
  private static final Map<Integer, String> MESSAGES = Map.of(
    22, "Starting {0} on HTTP port {1}, RMI port {2}, JMS port {3}...",
    45, "{0} is ready.",
    46, "{0} failed to start.",
    47, "Could not prepare {0} to start.",
    52, "Stopping {0}...",
    53, "Deployment to {0} failed.",
    62, "Stopping the server gracefully...",
    63, "Waiting for the server to start...",
    96, "{0} started in {1} ms.");

  private RunMgrArb()
  {
  }

  public static String getString(int id)
  {
    return MESSAGES.get(id);
  }

  public static String format(int id, Object... args)
  {
    return MessageFormat.format(getString(id), args);
  }
}
