// Stand-in for the IDE's Java runner: starts the operating-system process of a run process,
// writes its output to the run process's log page, and calls finished() when it ends.
package oracle.jdeveloper.runner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import oracle.ide.runner.RunLogPage;

public abstract class JStarter
{
  /**
   * @param kinds the kinds of server the starter serves, as "WLS"
   */
  protected JStarter(JRunProcess jrunProcess, String[] kinds)
  {
    this.jrunProcess = jrunProcess;
  }

  /**
   * The command that start() runs.
   */
  public abstract String[] getStartCommand();

  public String[] getTerminateCommand()
  {
    return null;
  }

  /**
   * The directory start() runs in; null for the IDE's own.
   */
  public File getStartDirectory()
  {
    return null;
  }

  /**
   * The environment of the started process, as name=value; null for the IDE's own.
   */
  public String[] getStartEnvironmentParams()
  {
    return null;
  }

  /**
   * Adds the options that go first on the java command line.
   */
  protected void addFirstJavaCommandOptions(List list)
  {
  }

  /**
   * Adds the JVM options of the java command line.
   */
  protected void addJavaOptions(List list)
  {
  }

  /**
   * Refuses while the started process runs.
   */
  public boolean canStart(List errors)
  {
    if (process != null && process.isAlive())
    {
      errors.add("The process is running already.");
      return false;
    }
    return true;
  }

  public boolean mustPrepareToStart()
  {
    return false;
  }

  public boolean prepareToStart()
  {
    return true;
  }

  /**
   * Runs getStartCommand() in getStartDirectory() with getStartEnvironmentParams().
   *
   * @return false when the process could not be started
   */
  public boolean start()
  {
    ProcessBuilder pb = new ProcessBuilder(getStartCommand()).directory(getStartDirectory())
                                                             .redirectErrorStream(true);
    String[] env = getStartEnvironmentParams();
    if (env != null)
    {
      Map<String, String> environment = pb.environment();
      environment.clear();
      for (String param : env)
      {
        int eq = param.indexOf('=');
        environment.put(param.substring(0, eq), param.substring(eq + 1));
      }
    }
    final Process p;
    try
    {
      p = pb.start();
    }
    catch (IOException e)
    {
      jrunProcess.getLogPage().log(e.getMessage() + "\n");
      return false;
    }
    process = p;
    Thread output = new Thread(() -> {
      try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream())))
      {
        for (String line = r.readLine(); line != null; line = r.readLine())
          jrunProcess.getLogPage().log(line + "\n");
      }
      catch (IOException e)
      {
        // the process is gone
      }
    }, "JStarter.output");
    output.setDaemon(true);
    output.start();
    p.onExit().thenRun(this::finished);
    return true;
  }

  public boolean canTerminate()
  {
    return process != null && process.isAlive();
  }

  public boolean canTerminateGracefully()
  {
    return false;
  }

  public void terminate()
  {
    if (process != null)
      process.destroyForcibly();
  }

  public void terminateGracefully()
  {
    if (process != null)
      process.destroy();
  }

  /**
   * Called when the started process has ended.
   */
  public void finished()
  {
    jrunProcess.finished_ = true;
    jrunProcess.getLogPage().log("Process exited with code " + process.exitValue() + ".\n");
  }

  /**
   * Waits for the started process to end.
   *
   * @return its exit code, or -1 when none was started or the wait was interrupted
   */
  public int waitForProcess()
  {
    try
    {
      return process == null ? -1 : process.waitFor();
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      return -1;
    }
  }

  /**
   * Whether the run process's log page can be used again for this start; null leaves it to
   * the run process.
   */
  public Boolean reuseLogPage(RunLogPage runLogPage)
  {
    return null;
  }

  protected final JRunProcess jrunProcess;
  protected volatile Process process;
}
