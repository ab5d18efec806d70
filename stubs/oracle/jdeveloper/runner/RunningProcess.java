// Stand-in for the IDE's Java runner: a process run without a debugger or profiler.
package oracle.jdeveloper.runner;

import oracle.ide.Context;

public class RunningProcess extends JRunProcess
{
  public RunningProcess(Context context)
  {
    super(context, "Running");
  }
}
