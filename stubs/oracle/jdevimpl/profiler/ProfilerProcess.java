// Stand-in for the IDE's profiler: a process run under the profiler.
package oracle.jdevimpl.profiler;

import oracle.ide.Context;
import oracle.jdeveloper.runner.JRunProcess;

public class ProfilerProcess extends JRunProcess
{
  /**
   * @param client the profiled process this one is started for, or null
   */
  public ProfilerProcess(Context context, ProfilerProcess client)
  {
    super(context, "Profiling");
  }
}
