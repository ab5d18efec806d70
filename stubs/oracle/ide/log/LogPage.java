// Stand-in for the IDE: a page of the IDE's log window; here it writes to standard output.
package oracle.ide.log;

public class LogPage
{
  public LogPage(String name)
  {
    name_ = name;
  }

  public String getName()
  {
    return name_;
  }

  public void log(String msg)
  {
    System.out.print("[" + name_ + "] " + msg);
    System.out.flush();
  }

  private final String name_;
}
