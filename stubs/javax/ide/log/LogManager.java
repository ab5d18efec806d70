// Stand-in for the IDE: the IDE's log manager and its message page.
package javax.ide.log;

import oracle.ide.log.LogPage;

public class LogManager
{
  private static final LogManager INSTANCE = new LogManager();

  private final LogPage msgPage_ = new LogPage("Messages");

  public static LogManager getLogManager()
  {
    return INSTANCE;
  }

  public LogPage getMsgPage()
  {
    return msgPage_;
  }
}
