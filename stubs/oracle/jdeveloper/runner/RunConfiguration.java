// Stand-in for the IDE's Java runner: the settings a project is run with.
package oracle.jdeveloper.runner;

import java.net.URL;
import java.util.Objects;

public class RunConfiguration
{
  /**
   * Copies these settings to target, or to a new configuration when target is null.
   *
   * @return the copy
   */
  public Object copyTo(Object target)
  {
    RunConfiguration copy = target == null ? new RunConfiguration() : (RunConfiguration)target;
    copy.compileBeforeRun_ = compileBeforeRun_;
    copy.runActiveFile_ = runActiveFile_;
    copy.targetURL_ = targetURL_;
    copy.remoteDebuggingProfiling_ = remoteDebuggingProfiling_;
    return copy;
  }

  public void setCompileBeforeRun(boolean compileBeforeRun)
  {
    compileBeforeRun_ = compileBeforeRun;
  }

  public void setRunActiveFile(boolean runActiveFile)
  {
    runActiveFile_ = runActiveFile;
  }

  public void setTargetURL(URL targetURL)
  {
    targetURL_ = targetURL;
  }

  public void setRemoteDebuggingProfiling(boolean remoteDebuggingProfiling)
  {
    remoteDebuggingProfiling_ = remoteDebuggingProfiling;
  }

  public boolean equals(Object other)
  {
    if (!(other instanceof RunConfiguration))
      return false;
    RunConfiguration rc = (RunConfiguration)other;
    return compileBeforeRun_ == rc.compileBeforeRun_ && runActiveFile_ == rc.runActiveFile_ &&
           Objects.equals(String.valueOf(targetURL_), String.valueOf(rc.targetURL_)) &&
           remoteDebuggingProfiling_ == rc.remoteDebuggingProfiling_;
  }

  public int hashCode()
  {
    return Objects.hash(compileBeforeRun_, runActiveFile_, String.valueOf(targetURL_),
                        remoteDebuggingProfiling_);
  }

  private boolean compileBeforeRun_ = true;
  private boolean runActiveFile_ = false;
  private URL targetURL_;
  private boolean remoteDebuggingProfiling_ = false;
}
