// Stand-in for the IDE's debugger: a process run under the debugger.
package oracle.jdevimpl.runner.debug;

import oracle.ide.Context;
import oracle.jdeveloper.runner.JRunProcess;

public class DebuggingProcess extends JRunProcess
{
  public DebuggingProcess(Context context)
  {
    super(context, "Debugging");
  }
}
